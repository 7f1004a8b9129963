/*
 * Schedules commands for one state machine. Each delivery is checked, then a scheduling step picks
 * an executor from the command class's annotations and submits a CommandRunner. The step runs on
 * the main looper when the scheduler is bound to the main thread and called from elsewhere;
 * otherwise it runs on the caller's thread under the scheduler's lock. Parallel commands share a
 * two-thread pool, and all others run one at a time in submission order. CancelPrevious commands
 * are tracked per class, so a newer one cancels older pending ones.
 */
package gardarel.stateside.rt;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import gardarel.stateside.noandr.ASystem;
import gardarel.stateside.noandr.CancelPrevious;
import gardarel.stateside.noandr.Commands;
import gardarel.stateside.noandr.ControlState;
import gardarel.stateside.noandr.Parallel;

class SchedulerImpl implements AndroidScheduler, InternalScheduler {

	static final String BACKGROUND_THREAD_NAME = "Stateside-Background-";
	/**
	 * Accessed only inside the scheduling step, which runs on the main thread or under the lock.
	 */
	final Map<Class<?>,LinkedFuture> cancellableFutures = 
			new HashMap<Class<?>, LinkedFuture>();
	final ExecutorService parallelExecutor =
			Executors.newFixedThreadPool(
					2, new ThreadFactory() {
						// Names pool threads with suffixes 1 and 2, leaving 0 for the single
						// executor's thread.
						private int index = 0;
						public Thread newThread(Runnable r) {
							return new Thread(r, BACKGROUND_THREAD_NAME + String.valueOf(++index));
						}
					});
	final ExecutorService singleExecutor =
			Executors.newSingleThreadExecutor(new ThreadFactory() {
						public Thread newThread(Runnable r) {
							return new Thread(r, BACKGROUND_THREAD_NAME + "0");
						}
					});

	/**
	 * Null when not bound to the main thread; scheduling then always runs on the caller's thread.
	 */
	final Handler handler;
	private final SchedulableMachine machine;
	private final Feedback feedback = new SchedulerImpl.Feedback() {
		@Override
		public void enterCommand(@SuppressWarnings("rawtypes") CommandRunner runner) {
		}
		@Override
		public void exitCommand(@SuppressWarnings("rawtypes") CommandRunner runner) {
		}
	};
	private final ASystem system;
	
	SchedulerImpl(SchedulableMachine machine, ASystem system, boolean asMainThread) {
		this.machine = machine;
		this.system = system;
		if (asMainThread) {
			this.handler = new Handler(Looper.getMainLooper());
		} else {
			this.handler = null;
		}
	}

	public <T> void deliverCommand(
			Object command,
			ResultHandler<T> resultHandler) {
		// Captures the state current at scheduling time; a runner started later moves the machine
		// back to it. With no current state, the target check throws a NullPointerException.
		setStateDeliverCommand(
				this.machine.getCurrentState(),
				command,
				resultHandler);
	}
	
	@Override
	public <T> void setStateDeliverCommand(
			Class<? extends ControlState> target,
			Object command,
			ResultHandler<T> resultHandler) {
		setStateDeliverCommand(
				this.machine.managed(target),
				command, 
				resultHandler);
	}
	
	public <T> void setStateDeliverCommand(
			ControlState target,
			Object command,
			ResultHandler<T> resultHandler) {
		setStateDeliverCommand(
				null,
				target,
				command, 
				resultHandler == null ? null : new ResultRouter<T>(resultHandler));
	}
	
	@Override
	public void setState(Class<? extends ControlState> target) {
		setState(
				this.machine.managed(target));
	}

	public void setState(
			ControlState target) {
		// Commands.GENERIC is delivered so the state is entered and its onCommand runs even
		// without a caller command.
		setStateDeliverCommand(
				null,
				target,
				Commands.GENERIC, 
				null);
	}
	
	private <T> void setStateDeliverCommand(
			final ControlState source,
			final ControlState target,
			final Object command,
			final ResultRouter<T> resultRouter) {
		checkControlStateCommand(
				target, 
				command);
		String.format(
				"Scheduling command [%s] on target control state [%s]",
				command, 
				target);
		Runnable pushTransitionRunnable = new Runnable() {
			public void run() {
				Class<?> commandClass = command.getClass();
				Parallel parallel =
						commandClass.getAnnotation(Parallel.class);
				CancelPrevious cancelPrevious =
						commandClass.getAnnotation(CancelPrevious.class);
				ExecutorService commandExecutor = 
						parallel != null ?
							parallelExecutor :
							singleExecutor;
				@SuppressWarnings({ "rawtypes", "unchecked" })
				Future<Object> future =
						(Future<Object>) commandExecutor.submit(
								new CommandRunner(
										SchedulerImpl.this.machine,
										SchedulerImpl.this,
										feedback,
										SchedulerImpl.this.system,
										source,
										target,
										command, 
										resultRouter));
				if (cancelPrevious != null) {
					Map<Class<?>,LinkedFuture> cancellableFutures = 
							SchedulerImpl.this.cancellableFutures;
					Future<?> previous = 
							cancellableFutures.get(commandClass);
					if (previous != null) {
						// cancel(false) stops only runners not yet started. Through LinkedFuture,
						// it also reaches older unfinished futures of the chain.
						previous.cancel(false);
					}
					cancellableFutures.put(
							commandClass, 
							new LinkedFuture(previous, future));
				}
			}
		};
		// Example: called from a background thread with the main handler, the step is posted and
		// submission happens later; called on the main thread, it runs at once.
		if (this.handler != null &&
				Thread.currentThread() != this.handler.getLooper().getThread()) {
			// schedule from the handler's looper thread
			this.handler.post(pushTransitionRunnable);
		} else {
			synchronized (SchedulerImpl.this) {
				// schedule directly from the calling thread
				pushTransitionRunnable.run();
			}
		}
	}
	/**
	 * Entry for CommandRunner transition requests; unlike the public paths, it keeps the source
	 * and takes a ready-made router.
	 */
	public <T> void changeStateDeliverCommand(
			ControlState source,
			ControlState target,
			Object command, 
			ResultRouter<T> resultRouter) {
		setStateDeliverCommand(source, target, command, resultRouter);
	}
	private void checkControlStateCommand(ControlState target, Object command) {
		if (target == null) {
			throw new NullPointerException("Target ControlState object is null!");
		}
		if (command == null) {
			throw new NullPointerException("Command object is null!");
		}
	}

	static class LinkedFuture implements Future<Object>{
		
		private Future<?> previous;
		private final Future<Object> inner;

		LinkedFuture(Future<?> previous, Future<Object> inner) {
			this.previous = previous;
			this.inner = inner;
			checkPrevious();
		}
		public boolean cancel(boolean mayInterruptIfRunning) {
			// With no live previous link, the result is the inner cancel alone. Otherwise, because
			// && short-circuits, inner is cancelled only when cancelling previous returns true.
			checkPrevious();
			return
					(this.previous != null ?
							this.previous.cancel(mayInterruptIfRunning) :
							true) &&
					this.inner.cancel(mayInterruptIfRunning);
		}
		public Object get() throws InterruptedException, ExecutionException {
			return this.inner.get();
		}
		public Object get(long timeout, TimeUnit unit)
				throws InterruptedException, ExecutionException,
				TimeoutException {
			return this.inner.get(timeout, unit);
		}
		public boolean isCancelled() {
			checkPrevious();
			return
					(this.previous != null ?
							this.previous.isCancelled() :
							true) &&
					this.inner.isCancelled();
		}
		public boolean isDone() {
			checkPrevious();
			return
					(this.previous != null ?
							this.previous.isDone() :
							true) &&
					this.inner.isDone();
		}
		/**
		 * Drops a finished or cancelled link so old chains can be collected; afterwards the future
		 * reflects only inner.
		 */
		private void checkPrevious() {
			if (this.previous != null &&
					(this.previous.isCancelled() ||
						this.previous.isDone())) {
				this.previous = null;
			}
		}
	}
	
	interface Feedback {
		@SuppressWarnings("rawtypes")
		void enterCommand(CommandRunner runner);
		@SuppressWarnings("rawtypes")
		void exitCommand(CommandRunner runner);
	}
}
