package inferno.sim;

import inferno.data2.ai.IGoal;

import java.io.Serializable;
import java.util.List;

/** A behavior: goals taken one after another. */
public class BehaviorSim implements Serializable {
	private static final long serialVersionUID = 1L;

	public final List<IGoal> goals;

	public BehaviorSim(List<IGoal> goals) {
		this.goals = goals;
	}

	public int size() {
		return goals.size();
	}

	/** A behavior on an occupant's stack and the index of its goal in progress (-1: none yet). */
	public static class BehaviorInProgress implements Serializable {
		private static final long serialVersionUID = 1L;
		public final BehaviorSim behavior;
		public int goalIx;

		public BehaviorInProgress(BehaviorSim behavior, int goalIx) {
			this.behavior = behavior;
			this.goalIx = goalIx;
		}
	}
}
