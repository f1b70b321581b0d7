package inferno.sim.ai;

import inferno.data2.AttractorSim;
import inferno.data2.ai.IGoalInstance;
import inferno.data2.ai.IProgressNote;
import inferno.data2.seekarea.ISeekArea;
import inferno.sim.DoorQueue;
import inferno.sim.Engine;
import inferno.sim.KB;
import inferno.sim.OccAgent;
import inferno.sim.steering.ISteeringBehavior;

import java.io.Serializable;
import java.util.Optional;

/** An occupant's AI, which works through the goals of its behaviors. */
public interface IGoalAiCore extends Serializable {

	/** The area currGoal seeks; null without a goal. */
	static ISeekArea calcCurrentSeekArea(IGoalAiCore core, KB kb, OccAgent agent, IGoalInstance currGoal) {
		return currGoal != null ? currGoal.getSeekArea(kb, agent) : null;
	}

	/** Starts the agent on its goal. */
	void init(KB kb, OccAgent agent);

	/** One step of the agent's AI. */
	void update(Engine e, KB kb, OccAgent agent);

	void preMove(KB kb, OccAgent agent, double dt);

	void doorCrossed(double t, OccAgent agent, DoorQueue door);

	void processLost(OccAgent agent);

	ISeekArea getCurrentSeekArea(KB kb, OccAgent agent);

	Optional<AttractorSim> getAttractorInUse(KB kb, OccAgent agent);

	IGoalInstance getCurrentGoalInstance(OccAgent agent);

	ISteeringBehavior getSteering(OccAgent agent);

	IProgressNote getProgress(KB kb, OccAgent agent);
}
