package inferno.data2;

import inferno.sim.BehaviorSim;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.Deque;

/** An occupant: its position and its stack of behaviors, the one in progress on top. */
public class Occupant implements Serializable {
	private static final long serialVersionUID = 1L;

	public final int id;
	public double x;
	public double y;
	public final Deque<BehaviorSim.BehaviorInProgress> behaviorStack = new ArrayDeque<>();

	public Occupant(int id, double x, double y, BehaviorSim behavior) {
		this.id = id;
		this.x = x;
		this.y = y;
		behaviorStack.push(new BehaviorSim.BehaviorInProgress(behavior, 0));
	}
}
