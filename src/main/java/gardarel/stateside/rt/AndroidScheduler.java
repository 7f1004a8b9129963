/*
 * Delivers a command to the current state, or sets a target state by class or instance and
 * delivers a command to it, with results going to the given ResultHandler; setState changes state
 * without a command or handler.
 */
package gardarel.stateside.rt;

import gardarel.stateside.noandr.ControlState;

/**
 * Schedules the delivery of commands to the control states of a machine.
 */
public interface AndroidScheduler {

	<T> void deliverCommand(Object command, ResultHandler<T> resultHandler);

	<T> void setStateDeliverCommand(Class<? extends ControlState> target, Object command, ResultHandler<T> resultHandler);

	<T> void setStateDeliverCommand(ControlState target, Object command, ResultHandler<T> resultHandler);

	void setState(Class<? extends ControlState> target);

	void setState(ControlState target);
}
