package inferno.data2;

import inferno.sim.BehaviorSim;
import inferno.sim.KB;

import java.io.Serializable;

/** Something that may draw occupants to it; a visit runs its behavior. */
public class AttractorSim implements Serializable {
	private static final long serialVersionUID = 1L;

	public final BehaviorSim behavior;
	/** A global attractor is visible from everywhere. */
	public final boolean global;
	public final double x;
	public final double y;
	public final double range;
	public final double probIdle;
	public final double probSeek;

	public AttractorSim(BehaviorSim behavior, boolean global, double x, double y, double range, double probIdle, double probSeek) {
		this.behavior = behavior;
		this.global = global;
		this.x = x;
		this.y = y;
		this.range = range;
		this.probIdle = probIdle;
		this.probSeek = probSeek;
	}

	public boolean isVisible(KB kb, Occupant occ) {
		return global || Math.hypot(occ.x - x, occ.y - y) <= range;
	}

	/** The probability that the attractor draws an idle or a seeking occupant. */
	public double getProbabilityOfInfluence(Occupant occ, boolean idle) {
		return idle ? probIdle : probSeek;
	}
}
