package inferno.sim;

import inferno.data2.Occupant;
import inferno.sim.ai.IGoalAiCore;

/** An occupant in a run, driven by its AI core. */
public class OccAgent {

	private final Occupant d_occ;
	private final IGoalAiCore d_aiCore;
	private double d_finishTime = Double.NaN;
	private double d_activeTime = 0;

	public OccAgent(Occupant occ, IGoalAiCore aiCore) {
		d_occ = occ;
		d_aiCore = aiCore;
	}

	public Occupant getOcc() {
		return d_occ;
	}

	public IGoalAiCore getAiCore() {
		return d_aiCore;
	}

	/** The goal index of the behavior on top of the occupant's stack. */
	public int getGoalIx() {
		return d_occ.behaviorStack.peek().goalIx;
	}

	/** This code holds no elevator state, so resetElevState has nothing to reset. */
	public void setGoalIx(int goalIx, boolean resetElevState) {
		d_occ.behaviorStack.peek().goalIx = goalIx;
	}

	public void finish(KB kb) {
		d_finishTime = kb.getCurrentSimTime();
	}

	public boolean isFinished() {
		return !Double.isNaN(d_finishTime);
	}

	public double getFinishTime() {
		return d_finishTime;
	}

	public void updateStats(KB kb, double dt) {
		d_activeTime += dt;
	}

	public double getActiveTime() {
		return d_activeTime;
	}
}
