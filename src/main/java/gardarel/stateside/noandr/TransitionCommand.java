/*
 * Immutable command that carries the control state a requested transition starts from.
 * CommandRunner creates one when no resume command is given, so the target state still receives a
 * non-null command that names its origin.
 */
package gardarel.stateside.noandr;

/**
 * Command delivered to the target control state of a transition requested through a {@link CommandExecution}
 * without an explicit command.
 *  
 * <p>Instances of this class are created by {@link CommandExecution#requestTransitionTo(ControlState)}
 * or {@link CommandExecution#requestTransitionTo(Class)} and carry the control state the transition originates from. 
 * It is not recommended to create instances directly.</p>
 * 
 */
public class TransitionCommand {

	/**
	 * Set once in the constructor and never checked for null, so toString may print null.
	 */
	private final ControlState origin;
	
	/**
	 * Constructor.
	 * @param origin origin control state.
	 */
	public TransitionCommand(ControlState origin) {
		this.origin = origin;
	}
	
	/**
	 * Gets the origin control state.
	 * @return origin control state
	 */
	public ControlState getOrigin() {
		return origin;
	}
	
	@Override
	public String toString() {
		return "Transition from " + origin;
	}
}
