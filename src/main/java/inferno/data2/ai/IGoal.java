package inferno.data2.ai;

import inferno.sim.KB;
import inferno.sim.OccAgent;

import java.io.Serializable;

/** One goal of a behavior; the behavior model implements it. */
public interface IGoal extends Serializable {

	/** Starts the goal for the agent. */
	IGoalInstance begin(KB kb, OccAgent agent);
}
