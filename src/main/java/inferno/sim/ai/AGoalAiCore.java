package inferno.sim.ai;

import inferno.data2.seekarea.ISeekArea;
import inferno.sim.KB;
import inferno.sim.OccAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Keeps whether the occupant is seeking and the areas it has reached or left. */
public abstract class AGoalAiCore implements IGoalAiCore {
	private static final long serialVersionUID = 1L;

	private boolean d_seeking = false;
	private final List<ISeekArea> d_seekAreaRecord = new ArrayList<>();

	/** Seeking: the current goal instance seeks an area. */
	protected void updateState(KB kb, OccAgent agent) {
		d_seeking = IGoalAiCore.calcCurrentSeekArea(this, kb, agent, getCurrentGoalInstance(agent)) != null;
	}

	public boolean isSeeking(KB kb, OccAgent agent) {
		return d_seeking;
	}

	protected void recordSeekArea(KB kb, OccAgent agent, ISeekArea area) {
		d_seekAreaRecord.add(area);
	}

	/** The areas the occupant reached or left, in order. */
	public List<ISeekArea> getSeekAreaRecord() {
		return Collections.unmodifiableList(d_seekAreaRecord);
	}
}
