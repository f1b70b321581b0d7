/*
 * Runs DefaultAiCore through an Engine with scripted goals and checks the order of goal events in
 * a shared trace. Each Goal logs "time name.event" at the knowledge base's current time; tests
 * compare trace lines, filtered by grep, with expected lists, and timeOf finds when an event first
 * appears. setUp makes each step one time unit and caps runs at 20, agent builds a behaviour
 * stack, and attractor registers a named attractor the core may send agents to.
 */
package inferno.sim.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import inferno.data2.AttractorSim;
import inferno.data2.Occupant;
import inferno.data2.ai.IGoal;
import inferno.data2.ai.IGoalInstance;
import inferno.data2.ai.IProgressNote;
import inferno.data2.seekarea.ISeekArea;
import inferno.sim.BehaviorSim;
import inferno.sim.DoorQueue;
import inferno.sim.Engine;
import inferno.sim.KB;
import inferno.sim.OccAgent;
import inferno.sim.Param;
import inferno.sim.steering.ISteeringBehavior;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import thunderheadeng.util.Pair;

public class DefaultAiCoreTest {

	private final List<String> trace = new ArrayList<>();
	private final List<AttractorSim> attractors = new ArrayList<>();
	/**
	 * Keyed by reference so two attractors are never merged, whatever AttractorSim's equals does.
	 */
	private final Map<AttractorSim, String> attrNames = new IdentityHashMap<>();
	private final Param params = new Param("t", "out");
	private final KB kb = new KB(params, attractors);
	private final DoorQueue door = new DoorQueue();
	private int nextId = 0;

	@Before
	public void setUp() {
		params.dt_init = 1;
		params.max_time = 20;
	}

	/**
	 * A scripted goal, its own instance: reached at its n-th update since begin, seeks its area or
	 * idles until idleEnd. Traces "time name.event"; preMove adds "@attractor" while one is in use.
	 */
	private class Goal implements IGoal, IGoalInstance {
		private static final long serialVersionUID = 1L;
		final String name;
		final int reachAfter;
		/**
		 * Fresh anonymous instances, so assertSame can tell this goal's area and note from any
		 * other.
		 */
		final ISeekArea area = new ISeekArea() {};
		final IProgressNote note = new IProgressNote() {};
		final ISteeringBehavior steer = (t, agent, d) -> log("steer:" + t + ":" + (d == door));
		boolean seeks, interruptible, resumes = true, terminal;
		/**
		 * Infinity stands for an unknown idle end; the core then falls back to
		 * attr_default_idle_time, as the test setting it to 3 shows.
		 */
		double idleEnd = Double.POSITIVE_INFINITY;
		int updates;

		Goal(String name, int reachAfter) {
			this.name = name;
			this.reachAfter = reachAfter;
		}

		Goal seek() { seeks = true; return this; }
		Goal idleUntil(double t) { idleEnd = t; return this; }
		Goal interruptible() { interruptible = true; return this; }
		Goal refusesResume() { resumes = false; return this; }
		Goal terminal() { terminal = true; return this; }

		void log(String event) {
			// The time is cut to an int so lines read like "3 G.end".
			trace.add((int)kb.getCurrentSimTime() + " " + name + "." + event);
		}

		/**
		 * Resetting the count means a goal begun again after a refused resume needs all its
		 * updates once more.
		 */
		public IGoalInstance begin(KB kb, OccAgent agent) { updates = 0; log("begin"); return this; }
		public ISeekArea getSeekArea(KB kb, OccAgent agent) { return seeks ? area : null; }
		public ISeekArea update(KB kb, OccAgent agent) { updates++; return null; }
		public boolean isReached(KB kb, OccAgent agent) { return updates >= reachAfter; }
		public ISeekArea end(KB kb, OccAgent agent) { log("end"); return null; }
		public boolean isAlwaysTerminal() { return terminal; }
		public boolean wasImmediate() { return false; }
		public boolean canInterrupt(KB kb, OccAgent agent) { return interruptible; }
		/**
		 * The packet is "P" plus the name, which resume logs, giving resume:PG for G.
		 */
		public Pair<ISeekArea, Serializable> interrupt(KB kb, OccAgent agent) { log("interrupt"); return new Pair<>(null, "P" + name); }
		public boolean resume(KB kb, OccAgent agent, Object packet) { log("resume:" + packet); return resumes; }
		public IdleInfo getIdleInfo(KB kb, OccAgent agent) { return seeks ? null : new IdleInfo(idleEnd); }
		public ISteeringBehavior generateSteeringBehavior(KB kb, OccAgent agent) { return steer; }
		public boolean needsNewSteeringBehavior(KB kb, OccAgent agent) { return false; }
		public IProgressNote getProgress(KB kb, OccAgent agent) { return note; }
		public void doorCrossed(OccAgent agent, DoorQueue d) { log("door:" + (d == door)); }
		public void processLost() { log("lost"); }
		public void preMove(KB kb, OccAgent agent, double dt) {
			// Adds "@" and the registered name while the core reports an attractor in use, which
			// grep("@", true) picks out.
			log("preMove" + agent.getAiCore().getAttractorInUse(kb, agent).map(a -> "@" + attrNames.get(a)).orElse(""));
		}
	}

	private static BehaviorSim beh(IGoal... goals) {
		return new BehaviorSim(List.of(goals));
	}

	/** An agent at (x, 0) with the behaviours stacked, top first; those below start at their first goal. */
	private OccAgent agent(double x, BehaviorSim... topFirst) {
		// Built bottom up: the last behaviour seeds the occupant, and before each higher one is
		// pushed the one beneath gets goalIx -1; ids count from 0 in each test.
		Occupant occ = new Occupant(nextId++, x, 0, topFirst[topFirst.length - 1]);
		for(int i = topFirst.length - 2; i >= 0; i--) {
			occ.behaviorStack.peek().goalIx = -1;
			occ.behaviorStack.push(new BehaviorSim.BehaviorInProgress(topFirst[i], 0));
		}
		return new OccAgent(occ, new DefaultAiCore());
	}

	/** An attractor at (x, 0) with range 5. */
	private void attractor(String name, boolean global, double x, double probIdle, double probSeek, IGoal... goals) {
		// Range 5 from (x, 0): an agent at 0 is within range of x = 2 or 3 but not of x = 6.
		AttractorSim a = new AttractorSim(beh(goals), global, x, 0, 5, probIdle, probSeek);
		attrNames.put(a, name);
		attractors.add(a);
	}

	private void run(OccAgent... agents) {
		new Engine(kb).run(List.of(agents));
	}

	private List<String> grep(String part, boolean keep) {
		return trace.stream().filter(s -> s.contains(part) == keep).collect(Collectors.toList());
	}

	private int timeOf(String event) {
		return trace.stream().filter(s -> s.endsWith(" " + event)).mapToInt(s -> Integer.parseInt(s.split(" ")[0])).findFirst().orElseThrow();
	}

	@Test
	public void initBeginsFirstGoalOfTopBehaviour() {
		// With max_time 0 only the start-up runs, so the trace holds just G's begin; before it the
		// current goal is the default one.
		params.max_time = 0;
		Goal g = new Goal("G", 1).seek();
		OccAgent a = agent(0, beh(g, new Goal("H", 1)), beh(new Goal("L", 1)));
		IGoalAiCore core = a.getAiCore();
		assertSame(AiUtil.getDefaultCurrGoal(a), core.getCurrentGoalInstance(a));
		run(a);
		assertEquals(List.of("0 G.begin"), trace);
		assertSame(g, core.getCurrentGoalInstance(a));
		assertSame(g.steer, core.getSteering(a));
		assertSame(g.area, core.getCurrentSeekArea(kb, a));
	}

	@Test
	public void goalsFollowBehavioursPopAndEngineStopsOnceAllFinished() {
		OccAgent a = agent(0, beh(new Goal("G", 2), new Goal("H", 1)), beh(new Goal("L", 1)));
		OccAgent b = agent(0, beh(new Goal("B", 6)));
		run(a, b);
		// A goal begun at time 0 is also updated then, so G with 2 ends at 1 and B with 6 at 5;
		// goals begun later are first updated a step on, so H and L with 1 end a step after they
		// begin.
		assertEquals(List.of("0 G.begin", "0 B.begin", "1 G.end", "1 H.begin", "2 H.end", "2 L.begin", "3 L.end", "5 B.end"),
				grep("preMove", false));
		assertEquals(List.of("2 L.preMove", "3 L.preMove"), grep("L.preMove", true));
		assertEquals(3, a.getFinishTime(), 0);
		assertEquals(5, b.getFinishTime(), 0);
		assertTrue(a.getOcc().behaviorStack.isEmpty());
		// The clock stops at 6, one step after the last agent finishes at 5.
		assertEquals(6, kb.getCurrentSimTime(), 0);
	}

	@Test
	public void terminalGoalClearsStackAndEngineRunsToMaxTimeWithoutShutdownEmpty() {
		// The terminal goal empties the stack, so M and L never begin, and with shutdown_empty off
		// the clock runs on to max_time 5.
		params.shutdown_empty = false;
		params.max_time = 5;
		OccAgent a = agent(0, beh(new Goal("T", 2).terminal()), beh(new Goal("M", 1)), beh(new Goal("L", 1)));
		run(a);
		assertEquals(List.of("0 T.begin", "1 T.end"), grep("preMove", false));
		assertEquals(List.of("0 T.preMove", "1 T.preMove"), grep("preMove", true));
		assertEquals(1, a.getFinishTime(), 0);
		assertTrue(a.getOcc().behaviorStack.isEmpty());
		assertEquals(5, kb.getCurrentSimTime(), 0);
	}

	@Test
	public void idleGoalInterruptedAtScheduledVisitResumesWithPacketAndAttractorIsNotRevisited() {
		// X is 50 away yet still visited, unlike the non-global attractor at 6 in the last test.
		attractor("X", true, 50, 1, 0, new Goal("A", 2));
		OccAgent a = agent(0, beh(new Goal("G", 10).idleUntil(6).interruptible(), new Goal("H", 99).idleUntil(16).interruptible()));
		run(a);
		int tv = timeOf("G.interrupt");
		assertTrue("visit at " + tv + " after idle end", tv <= 6);
		// G's updates go on after the resume; H idles long enough to schedule X again if it could be.
		assertEquals(List.of("0 G.begin", tv + " G.interrupt", tv + " A.begin", (tv + 2) + " A.end", (tv + 2) + " G.resume:PG",
				"11 G.end", "11 H.begin"), grep("preMove", false));
		// A's preMove runs at tv and tv + 1 with X in use; A ends at tv + 2.
		assertEquals(List.of(tv + " A.preMove@X", (tv + 1) + " A.preMove@X"), grep("@", true));
		// H cannot reach 99 updates within 20 steps and X is not offered again, so the agent stays
		// unfinished.
		assertFalse(a.isFinished());
	}

	@Test
	public void unknownIdleEndUsesDefaultIdleTimeAndRefusedResumeRestartsGoal() {
		params.attr_default_idle_time = 3;
		// Non-global at 2, within range; G never sets idleEnd, so the visit is timed from the
		// default idle time 3.
		attractor("X", false, 2, 1, 0, new Goal("A", 2));
		OccAgent a = agent(0, beh(new Goal("G", 5).interruptible().refusesResume()));
		run(a);
		int tv = timeOf("G.interrupt");
		assertTrue("visit at " + tv + " after default idle time", tv <= 3);
		// The refused resume begins G afresh at tv + 2, and five new updates end it at tv + 7.
		assertEquals(List.of("0 G.begin", tv + " G.interrupt", tv + " A.begin", (tv + 2) + " A.end", (tv + 2) + " G.resume:PG",
				(tv + 2) + " G.begin", (tv + 7) + " G.end"), grep("preMove", false));
		assertEquals(tv + 7, a.getFinishTime(), 0);
	}

	@Test
	public void seekingGoalIsInterruptedByAttractorDrawingSeekers() {
		// With probSeek 1 the attractor draws a seeking goal, so G is interrupted as soon as it
		// begins, at 0.
		attractor("Y", false, 3, 0, 1, new Goal("A", 1));
		OccAgent a = agent(0, beh(new Goal("G", 5).seek().interruptible()));
		run(a);
		assertEquals(List.of("0 G.begin", "0 G.interrupt", "0 A.begin", "1 A.end", "1 G.resume:PG", "5 G.end"), grep("preMove", false));
		assertEquals(List.of("0 A.preMove@Y"), grep("@", true));
	}

	@Test
	public void doorCrossingPreMoveLossAndProgressReachTheGoal() {
		// The run stops at 1, and the calls after it are made directly on the core at that time.
		params.max_time = 1;
		Goal g = new Goal("G", 9).seek();
		OccAgent a = agent(0, beh(g));
		run(a);
		IGoalAiCore core = a.getAiCore();
		// The goal sees the door first, then the steering behaviour is called with the passed time
		// 2.5 and the same door.
		core.doorCrossed(2.5, a, door);
		core.processLost(a);
		assertEquals(List.of("0 G.begin", "0 G.preMove", "1 G.door:true", "1 G.steer:2.5:true", "1 G.lost"), trace);
		assertSame(g.note, core.getProgress(kb, a));
	}

	@Test
	public void attractorOutOfRangeIsNeverVisited() {
		// Both probabilities are 1, but at 6 the attractor is beyond range 5 of an agent at 0; G
		// ends at 2, and H, begun at 2, ends after four updates at 6.
		attractor("Z", false, 6, 1, 1, new Goal("A", 1));
		OccAgent a = agent(0, beh(new Goal("G", 3).seek().interruptible(), new Goal("H", 4).idleUntil(6).interruptible()));
		run(a);
		assertEquals(List.of("0 G.begin", "2 G.end", "2 H.begin", "6 H.end"), grep("preMove", false));
	}
}
