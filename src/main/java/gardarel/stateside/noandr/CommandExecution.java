/*
 * A running command publishes float progress, reaches the system, and asks for a transition by
 * state class or instance, optionally with a resume command.
 */
package gardarel.stateside.noandr;

/**
 * Context of one command being run by a control state.
 */
public interface CommandExecution {

	void publishProgress(float value);

	ASystem getSystem();

	void requestTransitionTo(Class<? extends ControlState> state);

	void requestTransitionTo(ControlState state);

	void requestTransitionTo(Class<? extends ControlState> state, Object resumeCommand);

	void requestTransitionTo(ControlState state, Object resumeCommand);
}
