package gardarel.stateside.noandr;

/**
 * A control state of a state machine: it receives the commands delivered to it.
 */
public interface ControlState {

	/**
	 * Handles a command delivered to this control state.
	 * @param command the command
	 * @param execution execution context of the command
	 * @return result of the command
	 */
	Object onCommand(Object command, CommandExecution execution);
}
