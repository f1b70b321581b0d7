package inferno.sim;

import java.util.List;

/** Steps the agents of a run: each agent's AI core updates it, then time moves on. */
public class Engine {

	private final KB d_kb;

	public Engine(KB kb) {
		d_kb = kb;
	}

	public double getCurrentDt() {
		return d_kb.getParams().dt_init;
	}

	/**
	 * Runs until max_time, or, where shutdown_empty is set, until every agent has finished.
	 */
	public void run(List<OccAgent> agents) {
		Param params = d_kb.getParams();
		for(OccAgent agent : agents) {
			agent.getAiCore().init(d_kb, agent);
		}
		while(d_kb.d_time < params.max_time &&
				(!params.shutdown_empty || agents.stream().anyMatch(a -> !a.isFinished()))) {
			double dt = getCurrentDt();
			for(OccAgent agent : agents) {
				if(!agent.isFinished()) {
					agent.getAiCore().update(this, d_kb, agent);
					agent.getAiCore().preMove(d_kb, agent, dt);
				}
			}
			d_kb.d_time += dt;
		}
	}
}
