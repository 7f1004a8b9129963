/*
 * Holds one current state and a cache keeping one state instance per class. The managed methods
 * return the cached instance for a class, storing one on first request. commitTransitionTo
 * replaces the current state, calling exit on the old state and then enter on the new one when
 * each implements StateHooks.
 */
package gardarel.stateside.rt;

import java.util.HashMap;
import java.util.Map;

import gardarel.stateside.noandr.ControlState;
import gardarel.stateside.noandr.Machine;
import gardarel.stateside.noandr.StateHooks;

/**
 * <p>
 * A State machine: manages its current state and a set of "registered" states (via the {@link #managed(Class)} method)
 * </p>
 * 
 */
class StateMachine implements SchedulableMachine {
	private ControlState currentState = Machine.START;
	private final Map<Class<? extends ControlState>, ControlState> states = new HashMap<Class<? extends ControlState>, ControlState>(); 
	
	@Override
	public ControlState getCurrentState() {
		return this.currentState;
	}
	
	@Override
	public synchronized boolean isDifferentState(ControlState state) {
		// Two null states count as equal; otherwise the current state's equals decides.
		if (currentState == null && state != null)
			return true;
		else if (currentState != null && !currentState.equals(state))
			return true;
		else
			return false;
	}
	@Override
	public synchronized void commitTransitionTo(ControlState currentState) {
		if (this.currentState instanceof StateHooks)
			((StateHooks)this.currentState).exit();
		// Reassigning between the two hook calls makes exit run while the old state is still
		// current and enter run once the new one is.
		this.currentState = currentState;
		if (this.currentState instanceof StateHooks)
			((StateHooks)this.currentState).enter();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public synchronized <T extends ControlState> T managed(Class<T> stateClazz) {
		ControlState state = states.get(stateClazz);
		if (state != null)
			return (T)state;
		else {
			try {
				// Needs an accessible no-argument constructor; reflective failures are rethrown as
				// unchecked exceptions.
				state = stateClazz.newInstance();
				states.put(stateClazz, state);
				return (T)state;
			} catch (IllegalAccessException e) {
				throw new RuntimeException("Error when accessing class " + stateClazz.getName(), e);
			} catch (InstantiationException e) {
				throw new RuntimeException("Error when instantiating class " + stateClazz.getName(), e);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public synchronized <T extends ControlState> T managed(T state) {
		// Keys on the runtime class, so if another instance of that class is already cached, the
		// argument is ignored and the cached one returned.
		Class<? extends ControlState> stateClazz = state.getClass();
		ControlState cached = states.get(stateClazz);
		if (cached != null)
			return (T)cached;
		else {
			states.put(stateClazz, state);
			return state;
		}
	}

}
