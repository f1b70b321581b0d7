package inferno.sim;

import inferno.data2.AttractorSim;
import inferno.data2.Occupant;

import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** What a run knows: its parameters, its attractors and the current time. */
public class KB {

	private final Param d_params;
	private final List<AttractorSim> d_attractors;
	/** Moved on by the Engine. */
	double d_time = 0;

	public KB(Param params, List<AttractorSim> attractors) {
		d_params = params;
		d_attractors = attractors;
	}

	public Param getParams() {
		return d_params;
	}

	public double getCurrentSimTime() {
		return d_time;
	}

	public Collection<AttractorSim> getGlobalAttractors() {
		return d_attractors.stream().filter(a -> a.global).collect(Collectors.toList());
	}

	/**
	 * The attractors visible to occ that pass the filter and may draw it in its state (idle or
	 * seeking).
	 */
	public Collection<AttractorSim> findPotentialAttractors(Occupant occ, boolean idle, Predicate<AttractorSim> filter) {
		return d_attractors.stream()
				.filter(a -> a.isVisible(this, occ) && filter.test(a) && a.getProbabilityOfInfluence(occ, idle) > 0)
				.collect(Collectors.toList());
	}

	/** Random numbers that repeat for the same seed, occupant and time. */
	public Random getTimeBasedRandom(Occupant occ, long seed) {
		return new Random(seed ^ (occ.id * 0x9E3779B97F4A7C15L) ^ Double.doubleToLongBits(d_time));
	}
}
