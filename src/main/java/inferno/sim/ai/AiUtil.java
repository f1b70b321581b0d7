package inferno.sim.ai;

import inferno.data2.ai.IGoalInstance;
import inferno.data2.ai.IProgressNote;
import inferno.data2.seekarea.ISeekArea;
import inferno.sim.DoorQueue;
import inferno.sim.KB;
import inferno.sim.OccAgent;
import inferno.sim.steering.ISteeringBehavior;

import java.io.Serializable;

import thunderheadeng.util.Pair;

/** Helpers of the AI cores. */
public class AiUtil {

	/**
	 * Stands in before the first goal begins: never reached, cannot be interrupted, seeks no area,
	 * and has no idle info, progress or steering.
	 */
	private enum DefaultGoal implements IGoalInstance {
		INSTANCE;

		public ISeekArea getSeekArea(KB kb, OccAgent agent) { return null; }
		public ISeekArea update(KB kb, OccAgent agent) { return null; }
		public boolean isReached(KB kb, OccAgent agent) { return false; }
		public ISeekArea end(KB kb, OccAgent agent) { return null; }
		public boolean isAlwaysTerminal() { return false; }
		public boolean wasImmediate() { return false; }
		public boolean canInterrupt(KB kb, OccAgent agent) { return false; }
		public Pair<ISeekArea, Serializable> interrupt(KB kb, OccAgent agent) { return new Pair<>(null, null); }
		public boolean resume(KB kb, OccAgent agent, Object packet) { return false; }
		public IdleInfo getIdleInfo(KB kb, OccAgent agent) { return null; }
		public ISteeringBehavior generateSteeringBehavior(KB kb, OccAgent agent) { return null; }
		public boolean needsNewSteeringBehavior(KB kb, OccAgent agent) { return false; }
		public IProgressNote getProgress(KB kb, OccAgent agent) { return null; }
		public void doorCrossed(OccAgent agent, DoorQueue door) {}
		public void preMove(KB kb, OccAgent agent, double dt) {}
		public void processLost() {}
	}

	/** The one shared instance that stands in for a goal before the first goal begins. */
	public static IGoalInstance getDefaultCurrGoal(OccAgent agent) {
		return DefaultGoal.INSTANCE;
	}
}
