/*
 * Runs three demos in turn. First it sets a run's parameters and prints its output files. Next it
 * steps two occupants through the Engine; the occupants share one behavior, and a kiosk attractor
 * may draw them. Last it pastes three objects into an editor model and prints the model's trees
 * after each paste. Goal serves as both the goal template and its per-occupant instance: begin
 * copies the template and gives the copy an end time.
 */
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
import inferno.sim.ai.DefaultAiCore;
import inferno.sim.steering.ISteeringBehavior;

import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import merlin.MerlinApp;
import merlin.actions.copypaste.FloorPasteHandler;
import merlin.actions.copypaste.GeomPasteHandler;
import merlin.actions.copypaste.OccSourceObjPasteHandler;
import merlin.actions.copypaste.PasteHandler;
import merlin.data.Composite;
import merlin.data.MerlinData;
import merlin.data.OccSourceObj;
import merlin.data.egress.Floor;
import merlin.data.egress.FloorComposite;
import merlin.data.egress.agents.EgressAgentComp;
import merlin.data.egress.geom.EgressRoom;
import merlin.data.material.Material;

import thunderheadeng.gui.IDomainObject;
import thunderheadeng.util.Pair;
import thunderheadeng.util.Warning;

/**
 * Uses the library as a caller would: a run's parameters, two occupants stepped by the Engine, and
 * three pastes into an editor's model.
 */
public class Example {

	/** A spot an occupant walks to. */
	static class Spot implements ISeekArea {
		private static final long serialVersionUID = 1L;
		final double x, y;

		Spot(double x, double y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public String toString() {
			// The seek-area record prints as a list, and this gives each spot in that list.
			return "(" + x + ", " + y + ")";
		}
	}

	/**
	 * This example's goal: walk to a spot at 1.2 m/s, or, without a spot, idle for a while. An
	 * interrupted idle resumes with the idle time it had left; an interrupted walk starts again.
	 */
	static class Goal implements IGoal, IGoalInstance {
		private static final long serialVersionUID = 1L;
		/**
		 * Used only as the label in log lines.
		 */
		final String what;
		/**
		 * Null makes the goal an idle that ends at end; otherwise the goal is a walk to this spot.
		 */
		final Spot spot;
		final double duration;
		/**
		 * Set only on instances, by begin and resume; the template keeps 0.
		 */
		double end;

		Goal(String what, Spot spot, double duration) {
			this.what = what;
			this.spot = spot;
			this.duration = duration;
		}

		static void log(KB kb, OccAgent agent, String text) {
			System.out.printf("  t=%5.1f occupant %d %s%n", kb.getCurrentSimTime(), agent.getOcc().id, text);
		}

		/**
		 * Returns a fresh copy, so occupants sharing one BehaviorSim never share an end time.
		 * Example: the 30 s wait begun at t=0 gets end=30.
		 */
		public IGoalInstance begin(KB kb, OccAgent agent) {
			log(kb, agent, "begins to " + what);
			Goal g = new Goal(what, spot, duration);
			g.end = kb.getCurrentSimTime() + duration;
			return g;
		}

		public ISeekArea getSeekArea(KB kb, OccAgent agent) { return spot; }
		public ISeekArea update(KB kb, OccAgent agent) { return null; }
		public boolean isAlwaysTerminal() { return false; }
		public boolean wasImmediate() { return false; }
		/**
		 * Both walks and idles can be interrupted, so an attractor may draw an occupant from
		 * either.
		 */
		public boolean canInterrupt(KB kb, OccAgent agent) { return true; }
		public boolean needsNewSteeringBehavior(KB kb, OccAgent agent) { return false; }
		public IProgressNote getProgress(KB kb, OccAgent agent) { return null; }
		public void doorCrossed(OccAgent agent, DoorQueue door) {}
		public void processLost() {}

		public boolean isReached(KB kb, OccAgent agent) {
			Occupant occ = agent.getOcc();
			// A walk counts as reached within 0.1 of its spot. An idle counts as reached once the
			// clock passes its end time.
			return spot != null ? Math.hypot(spot.x - occ.x, spot.y - occ.y) < 0.1 : kb.getCurrentSimTime() >= end;
		}

		public ISeekArea end(KB kb, OccAgent agent) {
			log(kb, agent, "is done: " + what);
			return spot;
		}

		public Pair<ISeekArea, Serializable> interrupt(KB kb, OccAgent agent) {
			log(kb, agent, "is drawn away from: " + what);
			// Leaves no area behind. An idle packs its remaining time: a wait ending at 30 and
			// interrupted at t=12 packs 18.0.
			return new Pair<>(null, spot == null ? end - kb.getCurrentSimTime() : null);
		}

		public boolean resume(KB kb, OccAgent agent, Object packet) {
			log(kb, agent, "goes back to " + what);
			// Puts the end time the unpacked remainder past now: 18.0 resumed at t=40 gives
			// end=58.
			end = kb.getCurrentSimTime() + (Double)packet;
			return true;
		}

		public IdleInfo getIdleInfo(KB kb, OccAgent agent) {
			// Only an idle reports idle info, carrying its end time.
			return spot == null ? new IdleInfo(end) : null;
		}

		public ISteeringBehavior generateSteeringBehavior(KB kb, OccAgent agent) {
			// Steering does nothing; all movement happens in preMove.
			return (t, a, door) -> {};
		}

		public void preMove(KB kb, OccAgent agent, double dt) {
			Occupant occ = agent.getOcc();
			if(spot != null) {
				double d = Math.hypot(spot.x - occ.x, spot.y - occ.y);
				// Caps the move at 1.2 m/s times dt but never past the spot. With dt=0.5 the step
				// is 0.6, so going from (0,0) toward (20,0) first reaches x=0.6. The last step
				// lands exactly on the spot.
				double step = Math.min(1.2 * dt, d);
				occ.x += (spot.x - occ.x) * step / d;
				occ.y += (spot.y - occ.y) * step / d;
			}
		}
	}

	public static void main(String[] args) {
		System.out.println("== A run's parameters");
		Param params = new Param("bldg.txt", "out");
		// The Engine stops at the max_time field and steps by the dt_init field. If these take the
		// values set here, a run has at most 600 / 0.5 = 1200 steps.
		params.set("max_time", "600");
		params.set("dt_init", "0.5");
		params.set("path_cleanup", "ALWAYS");
		System.out.println("max_time=" + params.get("max_time") + " path_cleanup=" + params.get("path_cleanup"));
		for(File f : params.getOuputFiles()) {
			System.out.println("  output " + f);
		}

		System.out.println("== Two occupants: wait, then leave; a kiosk draws those near it");
		// Both occupants get this behavior: wait 30 s, then walk to (20,0).
		BehaviorSim leave = new BehaviorSim(List.of(new Goal("wait", null, 30), new Goal("walk to the exit", new Spot(20, 0), 0)));
		BehaviorSim visit = new BehaviorSim(List.of(new Goal("walk to the kiosk", new Spot(3, 0), 0), new Goal("buy a coffee", null, 10)));
		// The kiosk sits at (3,0) with range 5, and it is not global. Its idle probability is 1
		// and its seeking probability is 0. findPotentialAttractors drops attractors with
		// probability 0, so the kiosk can draw only idle occupants within 5 of it. Occupant 1 at
		// (0,0) is 3 away, so it is in range; occupant 2 at (40,0) is 37 away, so it is out.
		AttractorSim kiosk = new AttractorSim(visit, false, 3, 0, 5, 1, 0);
		KB kb = new KB(params, List.of(kiosk));
		List<OccAgent> agents = List.of(new OccAgent(new Occupant(1, 0, 0, leave), new DefaultAiCore()),
				new OccAgent(new Occupant(2, 40, 0, leave), new DefaultAiCore()));
		// run first inits every core, then steps the agents until the stop condition holds.
		new Engine(kb).run(agents);
		for(OccAgent agent : agents) {
			// An agent that never finished prints its finish time as NaN.
			System.out.printf("occupant %d finished at t=%.1f s, active %.1f s, reached %s%n", agent.getOcc().id, agent.getFinishTime(),
					agent.getActiveTime(), ((DefaultAiCore)agent.getAiCore()).getSeekAreaRecord());
		}

		System.out.println("== Pasting into a model");
		MerlinData md = new MerlinData();
		Floor ground = new Floor("Ground", 0);
		Floor upper = new Floor("Upper", 3);
		md.floors.add(ground);
		md.floors.add(upper);
		// getDefaultRoot sends FloorComposite pastes to the current floor. getGeomPasteHints lifts
		// the lowest pasted point to this floor's elevation, 3.
		md.currentFloor = upper;
		// Footprint x 0 to 10, y 0 to 10.
		upper.add(new EgressRoom("Hall", rect(0, 0, 10, 10), 3, null));
		// The name Staff is now taken. If a paste asks translateGeomObjs to rename, it would try
		// Staff1.
		md.agents.add(new EgressAgentComp("Staff"));
		Material concrete = new Material("Concrete");

		// The Office footprint overlaps the Hall. translateGeomObjs cuts nothing, so the Hall
		// keeps its shape.
		paste(md, new EgressRoom("Office", rect(0, 0, 4, 10), 0, concrete), FloorComposite.class.getName());
		paste(md, new EgressAgentComp("Staff"), EgressAgentComp.class.getName());
		EgressRoom lab = new EgressRoom("Lab", rect(20, 0, 5, 5), 0, concrete);
		paste(md, new OccSourceObj("Desk", 22, 2, 0, lab), OccSourceObj.OccSourceComp.class.getName());
	}

	/**
	 * An area covering x to x+w and y to y+h.
	 */
	static Area rect(double x, double y, double w, double h) {
		return new Area(new Rectangle2D.Double(x, y, w, h));
	}

	/** Pastes obj, copied from a root of class rootClassName, as the editor's paste action would. */
	static void paste(MerlinData md, IDomainObject<MerlinData> obj, String rootClassName) {
		// Handlers get the whole map: getGeomPasteHints scans every key for the lowest z.
		// LinkedHashMap keeps paste order.
		Map<IDomainObject, String> pasteObjMap = new LinkedHashMap<>();
		pasteObjMap.put(obj, rootClassName);
		// The occupant source handler goes before the geometry handler, which also takes sources.
		PasteHandler handler = List.of(new OccSourceObjPasteHandler(), new FloorPasteHandler(), new GeomPasteHandler())
				.stream().filter(h -> h.isHandlerFor(obj, rootClassName)).findFirst().get();
		// findFirst().get() above throws if no handler claims obj.
		List<IDomainObject> pasted = new ArrayList<>();
		List<Warning> warnings = new ArrayList<>();
		for(Map.Entry<IDomainObject, String> entry : pasteObjMap.entrySet()) {
			// Hints are computed per entry. The handler adds pasted objects to pasted and problems
			// to warnings. If the two empty lists reach getBestPasteTarget as the selections, it
			// falls back to the default root.
			handler.pasteApply(md, new MerlinApp(), pasteObjMap, entry, handler.getPasteHints(md, pasteObjMap, entry.getKey()),
					pasted, List.of(), List.of(), warnings);
		}
		md.selection.clear();
		// The paste leaves exactly the pasted objects selected.
		md.selection.addAll(pasted);
		// translateGeomObjs closes one undo step per call.
		System.out.println("pasted " + obj.getName() + " with " + handler.getClass().getSimpleName() + "; materials: " + md.materials.stream().map(Material::getName).collect(Collectors.toList())
				+ "; undo steps: " + md.undoSteps.size());
		for(Composite<?> root : List.of(md.floors, md.agents, md.occSources)) {
			print(root, "  ");
		}
		warnings.forEach(w -> System.out.println("  warning: " + w.getMessage()));
	}

	/**
	 * Prints obj's name with rooms' bounds, then each child two spaces deeper. obj must be an
	 * IDomainObject or the cast throws.
	 */
	static void print(Object obj, String indent) {
		String line = indent + ((IDomainObject<?>)obj).getName();
		if(obj instanceof EgressRoom) {
			EgressRoom room = (EgressRoom)obj;
			Rectangle2D b = room.getFootprint().getBounds2D();
			line += String.format(" at z=%.1f, x %.1f to %.1f, y %.1f to %.1f", room.getZ(), b.getMinX(), b.getMaxX(), b.getMinY(), b.getMaxY());
		}
		System.out.println(line);
		if(obj instanceof Composite) {
			for(Object child : ((Composite<?>)obj).getChildren()) {
				print(child, indent + "  ");
			}
		}
	}
}
