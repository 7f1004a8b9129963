/*
 * START is one shared no-op state that returns null for every command and prints as START; managed
 * takes a state class and returns that type.
 */
package gardarel.stateside.noandr;

/**
 * A state machine: it holds the current control state.
 */
public interface Machine {

	/** The control state of a machine that has not been transitioned yet. */
	ControlState START = new ControlState() {
		@Override
		public Object onCommand(Object command, CommandExecution execution) {
			return null;
		}

		@Override
		public String toString() {
			return "START";
		}
	};

	ControlState getCurrentState();

	<T extends ControlState> T managed(Class<T> stateClazz);
}
