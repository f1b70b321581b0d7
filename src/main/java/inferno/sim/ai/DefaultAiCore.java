package inferno.sim.ai;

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
import inferno.sim.steering.ISteeringBehavior;

import java.io.Serializable;
import java.util.Collection;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.IntConsumer;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import thunderheadeng.util.Filters;
import thunderheadeng.util.IdentityHashSet;
import thunderheadeng.util.LinkedIdentityHashMap;
import thunderheadeng.util.Pair;
import thunderheadeng.util.Predicates;
import thunderheadeng.util.theUtil;

/**
 * Runs the occupant's behavior stack one goal at a time. A goal can be interrupted to visit an
 * attractor: the attractor's behavior is pushed, and when it is popped the interrupted goal
 * resumes or restarts.
 */
public class DefaultAiCore extends AGoalAiCore {

	private static final long serialVersionUID = 1L;

	public DefaultAiCore() {
		d_steer = null;
	}

	/**
	 * Steering is set only by initGoalInst, so this is false until init has run once.
	 */
	private boolean isInitialized() {
		return d_steer != null;
	}

	@Override
	public ISeekArea getCurrentSeekArea(KB kb, OccAgent agent) {
		return d_currSeekArea;
	}

	@Override
	public Optional<AttractorSim> getAttractorInUse(KB kb, OccAgent agent) {
		return d_currAttractor != null ? Optional.ofNullable(d_currAttractor.attractor) : Optional.empty();
	}

	@Override
	public IGoalInstance getCurrentGoalInstance(OccAgent agent) {
		// Before the first goal starts, the default goal from AiUtil stands in.
		return d_goalInst != null ? d_goalInst : AiUtil.getDefaultCurrGoal(agent);
	}

	@Override
	public ISteeringBehavior getSteering(OccAgent agent) {
		assert isInitialized();
		return d_steer;
	}

	@Override
	public IProgressNote getProgress(KB kb, OccAgent agent) {
		return getCurrentGoalInstance(agent).getProgress(kb, agent);
	}
	
	@Override
	public void doorCrossed(double t, OccAgent agent, DoorQueue door) {
		assert isInitialized();
		getCurrentGoalInstance(agent).doorCrossed(agent, door);
		d_steer.doorCrossed(t, agent, door);
	}

	@Override
	public void init(KB kb, OccAgent agent) {
		assert !isInitialized();
		initGoal(kb, agent, agent.getGoalIx());
	}

	private void initGoal(KB kb, OccAgent agent, int goalIx) {
		// Goals come from the behavior on top of the stack; goalIx must index into its goal list.
		List<IGoal> goalSequence = agent.getOcc().behaviorStack.peek().behavior.goals;
		IGoal currentGoal = goalSequence.get(goalIx);
		IGoalInstance ginst = currentGoal.begin(kb, agent);
		initGoalInst(kb, agent, ginst);
	}
	
	private void initGoalInst(KB kb, OccAgent agent, IGoalInstance ginst) {
		d_goalInst = ginst;
		// The seek area is first computed without a goal, then recomputed by updateState once the
		// goal instance and steering are in place.
		d_currSeekArea = IGoalAiCore.calcCurrentSeekArea(this, kb, agent, /*currGoal*/null);
		d_steer = ginst.generateSteeringBehavior(kb, agent);
		updateState(kb, agent);
	}

	@Override
	protected void updateState(KB kb, OccAgent agent) {
		super.updateState(kb, agent);
		d_currSeekArea = IGoalAiCore.calcCurrentSeekArea(this, kb, agent, getCurrentGoalInstance(agent));
	}
	
	/**
	 * Forgets sampled attractors that are neither scheduled nor visible, so they are sampled
	 * afresh when seen again. Removing an idle entry also drops its seek entry.
	 */
	private void clearOldAttractors(KB kb, OccAgent agent, boolean clearGlobal) {
		Occupant occ = agent.getOcc();
		// kill attractors out of processing range
		Predicate<AttractorSim> canRemove = attr -> !d_invFutureAttractor.containsKey(attr) && !attr.isVisible(kb, occ);
		Iterator<AttractorSim> it = d_attractorMemIdle.keySet().iterator();
		while(it.hasNext()) {
			AttractorSim attr = it.next();
			if(canRemove.test(attr)) {
				it.remove();
				d_attractorMemSeek.remove(attr);
			}
		}
		d_attractorMemSeek.keySet().removeIf(canRemove);
		if(clearGlobal) {
			d_attractorMemSeek.keySet().removeAll(kb.getGlobalAttractors());
			d_attractorMemIdle.keySet().removeAll(kb.getGlobalAttractors());
		}
	}

	@Override
	public void update(Engine e, KB kb, OccAgent agent) {
		assert isInitialized();
		
		// save some needed data
		boolean wasSeeking = isSeeking(kb, agent);
		
		Deque<BehaviorSim.BehaviorInProgress> behaviorStack = agent.getOcc().behaviorStack;
		IGoalInstance currGoal = getCurrentGoalInstance(agent);
		ISeekArea oldArea = currGoal.update(kb, agent);
		if(oldArea != null) {
			recordSeekArea(kb, agent, oldArea);
			updateState(kb, agent);
		}
		if(currGoal.needsNewSteeringBehavior(kb, agent)) {
			d_steer = currGoal.generateSteeringBehavior(kb, agent);
		}
		// lambdas for goal starting
		final IntConsumer startGoal = goalIx -> {
			// The elevator state is reset only when the previous goal was not immediate.
			boolean resetElevState = d_goalInst != null ? !d_goalInst.wasImmediate() : false;
			initGoal(kb, agent, goalIx);
			agent.setGoalIx(goalIx, resetElevState);
		};
		final Runnable startNextGoal = () -> {
			int currentGoalIx = agent.getGoalIx();
			startGoal.accept(currentGoalIx+1);
		};
		clearOldAttractors(kb, agent, false);
		// A finished goal leads to the next goal, pops finished behaviors, or ends an attractor
		// visit.
		if(currGoal.isReached(kb, agent)) {
			ISeekArea areaReached = currGoal.end(kb, agent);
			if(areaReached != null) {
				recordSeekArea(kb, agent, areaReached);
			}
			// Outside an attractor visit, scheduled visits and global attractor memory are
			// dropped.
			if(d_currAttractor == null) {
				d_futureAttractor.clear();
				d_invFutureAttractor.clear();
				clearOldAttractors(kb, agent, true);
			}
			// is behavior finished?
			boolean initNewGoal = true;
			List<IGoal> goalSequence = behaviorStack.peek().behavior.goals;
			if(agent.getGoalIx()+1 >= goalSequence.size()) {
				// goal stack is terminal or not?
				behaviorStack.pop();
				if(currGoal.isAlwaysTerminal()) {
					behaviorStack.clear();
				}
				// pop stack until a valid ptr or empty or stacksize of attractor is reached and current behavior can still be processed
				while(!behaviorStack.isEmpty() && 
						(d_currAttractor == null || behaviorStack.size() > d_currAttractor.stackSize) && 
						agent.getGoalIx()+1 >= behaviorStack.peek().behavior.size()) {
					behaviorStack.pop();
				}
				// stack is empty - quit
				if(behaviorStack.isEmpty()) {
					agent.finish(kb);
					// cannot start new goal
					initNewGoal = false;
				}
				// if attractor popped off, then call object and resume behavior
				if(d_currAttractor != null && behaviorStack.size() == d_currAttractor.stackSize) {
					initNewGoal = false;
					boolean restartGoal = true;
					Runnable recordPrevSeekArea = () -> {
						if(d_currAttractor.prevSeekArea != null) {
							recordSeekArea(kb, agent, d_currAttractor.prevSeekArea);
						}
					};
					// Resume is tried only when the interrupt returned a packet; otherwise, or if
					// resume refuses, the interrupted goal restarts at the agent's current index.
					if(d_currAttractor.goalResumePacket != null && 
							d_currAttractor.interruptedGoal.resume(kb, agent, d_currAttractor.goalResumePacket)) {
						recordPrevSeekArea.run();
						initGoalInst(kb, agent, d_currAttractor.interruptedGoal);
						restartGoal = false;
					}
					if(restartGoal) {
						recordPrevSeekArea.run();
						startGoal.accept(agent.getGoalIx());
					}
					// Cleared last so the next tick may interrupt again.
					d_currAttractor = null;
				}
			}
			// can start new goal
			if(initNewGoal) {
				startNextGoal.run();
			}
		}
		// try to interrupt with microgoal
		updateState(kb, agent);
		currGoal = getCurrentGoalInstance(agent);
		if(d_currAttractor == null && currGoal.canInterrupt(kb, agent)) {
			Occupant occ = agent.getOcc();
			// update state wrt 'seeking' state of occupant: if state changes, then clear all attractor memory
			// and re-sample prob of all attractors being visible
			boolean seeking = isSeeking(kb, agent);
			// While seeking, scheduled idle visits are discarded.
			if(seeking) {
				// clear the attractors
				d_futureAttractor.clear();
				d_invFutureAttractor.clear();
			}
			if(seeking != wasSeeking) {
				// clear potentially visible attractors outside PR
				clearOldAttractors(kb, agent, false);
				// carry idle attractor memory over into seeking memory
				if(seeking) {
					for(Map.Entry<AttractorSim, Double> entry : d_attractorMemIdle.entrySet()) {
						// if prev prob of visibility is less than threshold, then prev answer is good enough,
						// otherwise resample
						double currSusc = entry.getKey().getProbabilityOfInfluence(occ, !seeking);
						// The idle sample carries over only if the current probability is not
						// higher; the current value is stored.
						if(currSusc <= entry.getValue()) {
							d_attractorMemSeek.put(entry.getKey(), currSusc);
						}
					}
				}
			}
			// select attractor (future attractor visited before any others)
			// if empty, then try to check all attractors for visibility
			Set<AttractorSim> closedAttrs = seeking ? d_attractorMemSeek.keySet() : d_attractorMemIdle.keySet();
			// Visited, scheduled and already-sampled attractors are excluded, so each is drawn
			// once until forgotten.
			Collection<AttractorSim> attractors = kb.findPotentialAttractors(occ, !seeking, 
					Predicates.and(Filters.reject(d_closedAttractors), 
					Filters.reject(d_invFutureAttractor.keySet()), 
					Filters.reject(closedAttrs)));
			// if not seeking, 
			// then schedule visits over occupant's idle time
			if(!attractors.isEmpty() && !seeking) {
				// pick off t0 for future attractor visits
				IGoalInstance ginst = getCurrentGoalInstance(agent);
				IGoalInstance.IdleInfo ii = ginst.getIdleInfo(kb, agent);
				double idleEndTime = ii != null ? ii.idleEndTime : Double.POSITIVE_INFINITY;
				// assign idle default if idle time is infinite
				if(Double.isInfinite(idleEndTime)) {
					idleEndTime = kb.getCurrentSimTime() + kb.getParams().attr_default_idle_time;
				}
				double idleTime = idleEndTime-kb.getCurrentSimTime();
				// For example, at t=100 with an infinite idle end, visits are spread uniformly
				// over [100, 100+attr_default_idle_time).
				if(idleTime != 0) {
					Random r = kb.getTimeBasedRandom(occ, 217151353641L);
					for(AttractorSim attr : attractors) {
						assert(!d_invFutureAttractor.containsKey(attr));
						// we need to remember probability sample for this attractor
						double probability = attr.getProbabilityOfInfluence(occ, !seeking);
						// Remembered even when the draw fails, so a rejected attractor is not
						// redrawn while it stays in memory.
						d_attractorMemIdle.put(attr, probability);
						// check threshold
						if(r.nextDouble() > probability) {
							continue;
						}
						// visit attractor will be scheduled during rest of idle time using uniform dist
						double t = kb.getCurrentSimTime() + r.nextDouble()*idleTime;
						// add to sets only if attr is not already there
						if(null == d_futureAttractor.putIfAbsent(t, attr)) {
							d_invFutureAttractor.put(attr, t);
						}
					}
				}
			}
			// pick an attractor to visit
			// if leaving idle - we pick scheduled attractor
			// if already not idle - do usual attractor processing
			Supplier<AttractorSim> pickAttractor = () -> {
				if(!seeking) {
					// While idle, only the earliest scheduled visit whose time has come, within
					// 1e-6, is taken.
					if(!d_futureAttractor.isEmpty() && theUtil.ge(kb.getCurrentSimTime(), d_futureAttractor.firstKey(), 1e-6)) {
						AttractorSim result = d_futureAttractor.pollFirstEntry().getValue();
						d_invFutureAttractor.remove(result);
						return result;
					}
					return null;
				}
				// sample probability of attraction for each attractor
				for(AttractorSim attr : attractors) {
					// sample and cache the result
					d_attractorMemSeek.put(attr, attr.getProbabilityOfInfluence(occ, !seeking));
				}
				// scrutinize the set
				Random r = kb.getTimeBasedRandom(occ, 7913634181690L);
				List<AttractorSim> chosenAttrs = 
						attractors.stream().filter(attr -> r.nextDouble() <= d_attractorMemSeek.get(attr)).collect(Collectors.toList());
				if(chosenAttrs.isEmpty()) {
					return null;
				}
				else if(chosenAttrs.size() == 1) {
					return chosenAttrs.get(0);
				}
				else {
					return chosenAttrs.get(r.nextInt(chosenAttrs.size()));
				}
			};
			AttractorSim attr = pickAttractor.get();
			// if an attractor was picked, then interrupt the goal
			if(attr != null) {
				// Closed attractors are never candidates again, so each is visited at most once.
				d_closedAttractors.add(attr);
				Pair<ISeekArea, Serializable> interrupted = currGoal.interrupt(kb, agent);
				if(interrupted.v1 != null) {
					recordSeekArea(kb, agent, interrupted.v1);
				}
				// The stack size is recorded before the push, and it marks when the visit ends.
				d_currAttractor = new CurrAttractor(attr, behaviorStack.size(), currGoal, interrupted.v2, 
						interrupted.v1 != null ? interrupted.v1 : d_currSeekArea);
				behaviorStack.push(new BehaviorSim.BehaviorInProgress(attr.behavior, -1));
				// now init first goal of behavior
				startNextGoal.run();
			}
		}
		agent.updateStats(kb, e.getCurrentDt());
	}

	@Override
	public void preMove(KB kb, OccAgent agent, double dt) {
		getCurrentGoalInstance(agent).preMove(kb, agent, dt);
	}

	@Override
	public void processLost(OccAgent agent) {
		getCurrentGoalInstance(agent).processLost();
	}

	private static class CurrAttractor implements Serializable {
		private static final long serialVersionUID = 1L;
		public final AttractorSim attractor;
		public final int stackSize;
		public final IGoalInstance interruptedGoal;
		public final Object goalResumePacket;
		public final ISeekArea prevSeekArea;

		public CurrAttractor(AttractorSim attractor, int stackSize, IGoalInstance interruptedGoal, Object goalResumePacket, ISeekArea prevSeekArea) {
			this.attractor = attractor;
			this.stackSize = stackSize;
			this.interruptedGoal = interruptedGoal;
			this.goalResumePacket = goalResumePacket;
			this.prevSeekArea = prevSeekArea;
		}
	}

	private IGoalInstance d_goalInst;
	private ISteeringBehavior d_steer;

	private ISeekArea d_currSeekArea;
	// Attractors
	private final Set<AttractorSim> d_closedAttractors = new IdentityHashSet<>();
	/**
	 * Kept in step with d_invFutureAttractor: a time-to-attractor map and its reverse.
	 */
	private final NavigableMap<Double, AttractorSim> d_futureAttractor = new TreeMap<>();
	private final Map<AttractorSim, Double> d_invFutureAttractor = new IdentityHashMap<>();
	
	/**
	 * Last sampled probability per attractor, one map for seeking and one for idle, matched by
	 * reference.
	 */
	private final Map<AttractorSim, Double> d_attractorMemSeek = new LinkedIdentityHashMap<>();
	private final Map<AttractorSim, Double> d_attractorMemIdle = new LinkedIdentityHashMap<>();
	private CurrAttractor d_currAttractor = null;
}
