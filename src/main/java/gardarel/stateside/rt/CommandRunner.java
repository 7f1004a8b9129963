/*
 * Runs one command on a target control state as a Callable submitted by SchedulerImpl, and serves
 * as the CommandExecution the state receives in onCommand. call drops the command when the machine
 * has left the source state or has no state. Otherwise it commits the transition to the target,
 * calls onCommand between the feedback enter and exit hooks, and routes the result or exception.
 * Transition requests made during onCommand go back to the scheduler as a new runner whose source
 * is this target.
 */
package gardarel.stateside.rt;

import java.util.concurrent.Callable;

import gardarel.stateside.noandr.ASystem;
import gardarel.stateside.noandr.CommandExecution;
import gardarel.stateside.noandr.ControlState;
import gardarel.stateside.noandr.TransitionCommand;

class CommandRunner<T> implements Callable<T>, CommandExecution {

		private final SchedulableMachine machine;
		private final SchedulerImpl.Feedback feedbacktoScheduler;
		private final ControlState source;
		private final ControlState target;
		private final Object command;
		private final ResultRouter<T> resultRouter;
		private final ASystem system;
		/**
		 * Set when a transition request resumes with this same command. call then skips routing
		 * the result, because the follow-up runner carries the same router.
		 */
		private boolean commandIsForwarded;
		private InternalScheduler scheduler;
		
		CommandRunner(
				SchedulableMachine machine,
				InternalScheduler scheduler,
				SchedulerImpl.Feedback feedback,
				ASystem system,
				ControlState source, ControlState target, Object command, ResultRouter<T> resultRouter) {
			this.machine = machine;
			this.feedbacktoScheduler = feedback;
			this.scheduler = scheduler;
			this.system = system;
			this.source = source;
			this.target = target;
			this.command = command;
			this.resultRouter = resultRouter;
		}
		
		ResultRouter<T> getResultRouter() {
			return resultRouter;
		}

		public T call() throws Exception {
			// check the state before running
			if (source != null && machine.isDifferentState(source)) {
				String.format(
					"Machine was already transitioned to control state [%s]" +
					", cancelling transition from [%s]" +
					" to [%s] and command [%s]", 
					machine.getCurrentState(),
					source,
					target,
					command);
				return null;
			}
			if (machine.getCurrentState() == null) {
				String.format(
					"Current control state is null, not delivering command [%s]", 
					command);
				return null;
			}
			// Commits only on change, so delivering to the current state does not re-enter it.
			if (machine.isDifferentState(target)) {
				ControlState prev = machine.getCurrentState();
				machine.commitTransitionTo(target);
				String.format(
					"Machine was transitioned from control state [%s] to [%s]", 
					prev, 
					target);
			}
			T result = null;
			// invoke onCommand
			this.feedbacktoScheduler.enterCommand(this);
			try {
				try {
					result = (T) target.onCommand(command, this);
				} catch (Exception e) {
					if (e instanceof ClassCastException) {
						new StringBuilder("ClassCastException, a possible cause is an unexpected command type, actual command type is ").append(command.getClass().getName());
					}
					if (this.resultRouter != null) {
						this.resultRouter.routeException(e);
					}
					// Rethrown after routing so the executor's Future also completes with the
					// exception.
					throw e;
				}
				if (this.resultRouter != null && ! commandIsForwarded) {
					this.resultRouter.routeToHandler(result);
				}
			} finally {
				this.feedbacktoScheduler.exitCommand(this);
			}
			
			return result;
		}

		@Override
		public void publishProgress(float value) {
			if (this.resultRouter != null) {
				this.resultRouter.routeProgress(value);
			}
		}

		@Override
		public ASystem getSystem() {
			return this.system;
		}
		
		@Override
		public void requestTransitionTo(Class<? extends ControlState> state) {
			requestTransitionTo(this.machine.managed(state));
		}

		@Override
		public void requestTransitionTo(ControlState state) {
			requestTransitionTo(state, null);
		}
		
		@Override
		public void requestTransitionTo(Class<? extends ControlState> state, Object resumeCommand) {
			this.requestTransitionTo(
					this.machine.managed(state),
					resumeCommand);
		}

		@Override
		public void requestTransitionTo(ControlState state, Object resumeCommand) {
			// Example: requestTransitionTo(B) without a resume command sends B a TransitionCommand
			// naming this target and no router, so only this command's result reaches the handler.
			// With a resume command, the same router also receives that command's outcome.
			Object finalResumeCommand = // ensure a resume command exists
				resumeCommand == null ?
					new TransitionCommand(this.target) :
					resumeCommand;
			ResultRouter resultRouter = // keep the result router only if a resume command is defined 
				resumeCommand == null ?
					null :
					this.resultRouter;
			// mark command being forwarded if it is the same as this command
			if (finalResumeCommand.equals(this.command)) {
				this.commandIsForwarded = true;
			}
			// This target becomes the new runner's source, so the new runner is dropped if the
			// machine changes state first.
			this.scheduler.changeStateDeliverCommand(this.target, state, finalResumeCommand, resultRouter);
		}
	}
