/*
 * Adds state comparison, committing a transition, and a managed overload that takes a state
 * instance.
 */
package gardarel.stateside.rt;

import gardarel.stateside.noandr.ControlState;
import gardarel.stateside.noandr.Machine;

interface SchedulableMachine extends Machine {

	boolean isDifferentState(ControlState state);

	void commitTransitionTo(ControlState state);

	<T extends ControlState> T managed(T state);
}
