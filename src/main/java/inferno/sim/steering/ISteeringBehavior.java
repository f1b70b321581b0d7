package inferno.sim.steering;

import inferno.sim.DoorQueue;
import inferno.sim.OccAgent;

import java.io.Serializable;

/** How an agent steers; the behavior model implements it. */
public interface ISteeringBehavior extends Serializable {

	void doorCrossed(double t, OccAgent agent, DoorQueue door);
}
