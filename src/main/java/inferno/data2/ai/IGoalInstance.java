package inferno.data2.ai;

import inferno.data2.seekarea.ISeekArea;
import inferno.sim.DoorQueue;
import inferno.sim.KB;
import inferno.sim.OccAgent;
import inferno.sim.steering.ISteeringBehavior;

import java.io.Serializable;

import thunderheadeng.util.Pair;

/** A goal in progress for one agent; the behavior model implements it. */
public interface IGoalInstance extends Serializable {

	/** Until when the occupant idles. */
	public static class IdleInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		/** Infinite when the end is unknown. */
		public final double idleEndTime;

		public IdleInfo(double idleEndTime) {
			this.idleEndTime = idleEndTime;
		}
	}

	/** The area the goal seeks, or null while the occupant idles. */
	ISeekArea getSeekArea(KB kb, OccAgent agent);

	/** Steps the goal; gives the area left, or null. */
	ISeekArea update(KB kb, OccAgent agent);

	boolean isReached(KB kb, OccAgent agent);

	/** Ends the reached goal; gives the area reached, or null. */
	ISeekArea end(KB kb, OccAgent agent);

	/** Whether reaching this goal ends the occupant's whole behavior stack. */
	boolean isAlwaysTerminal();

	/** Whether the goal took no time. */
	boolean wasImmediate();

	boolean canInterrupt(KB kb, OccAgent agent);

	/** Interrupts the goal; gives the area left (or null) and the packet to resume with (or null). */
	Pair<ISeekArea, Serializable> interrupt(KB kb, OccAgent agent);

	/** Resumes the interrupted goal from its packet; false when it must restart instead. */
	boolean resume(KB kb, OccAgent agent, Object packet);

	/** Null while the occupant does not idle. */
	IdleInfo getIdleInfo(KB kb, OccAgent agent);

	ISteeringBehavior generateSteeringBehavior(KB kb, OccAgent agent);

	boolean needsNewSteeringBehavior(KB kb, OccAgent agent);

	IProgressNote getProgress(KB kb, OccAgent agent);

	void doorCrossed(OccAgent agent, DoorQueue door);

	void preMove(KB kb, OccAgent agent, double dt);

	void processLost();
}
