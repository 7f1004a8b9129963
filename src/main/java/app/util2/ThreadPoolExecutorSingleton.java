/*
 * Provides one shared scheduled thread pool behind the ScheduledExecutorService interface,
 * obtained through getInstance. Every submission path checks for a null task, wraps it in
 * SafeRunnable or SafeCallable and hands it to the ScheduledThreadPoolExecutor, whose threads come
 * from NamedThreadFactory; the lifecycle and query methods forward unchanged. The wrappers catch a
 * task's Exception and post it to Dispatcher so the failure is rethrown outside the pool thread.
 */
package app.util2;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ThreadPoolExecutorSingleton implements ScheduledExecutorService {

	public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	/**
	 * Core pool size is one more than the processor count, for example 5 threads on a 4-core
	 * device.
	 */
	public static final int POOL_SIZE = CPU_COUNT + 1;

	/**
	 * volatile makes the unsynchronized first check in getInstance see a fully constructed object
	 * once another thread has published it.
	 */
	public volatile static ThreadPoolExecutorSingleton instance = null;
	public ScheduledThreadPoolExecutor executor = null;

	public static ThreadPoolExecutorSingleton getInstance() {

		// Double-checked locking: the outer test skips the lock after creation, and the inner test
		// stops two threads that both saw null from each building a pool.
		if (null == instance) {
			synchronized (ThreadPoolExecutorSingleton.class) {
				if (null == instance) {
					instance = new ThreadPoolExecutorSingleton();
				}
			}
		}

		return instance;
	}

	/**
	 * The constructor is public, so each direct call builds its own pool besides the one
	 * getInstance hands out.
	 */
	public ThreadPoolExecutorSingleton() {
		executor = new ScheduledThreadPoolExecutor(POOL_SIZE, new NamedThreadFactory("ThreadPoolExecutorSingleton-ThreadPool"));
	}

	/**
	 * Creates a safe Runnable
	 */
	public class SafeRunnable implements Runnable {
		public Runnable runnable;

		public SafeRunnable(final Runnable r) {
			runnable = r;
		}

		@Override
		public void run() {
			try {
				SystemClock.elapsedRealtime();
				// Exceptions stop here, so the pool sees a normal completion: a Future from submit
				// reports success, and a periodic schedule keeps running instead of being
				// cancelled as ScheduledThreadPoolExecutor does when a run throws. Errors are not
				// caught and propagate as usual.
				runnable.run();
			} catch (final Exception exception) {
				Dispatcher.post(new Runnable() {
					@Override
					public void run() {
						// rethrow the original exception unwrapped
						throw this.<RuntimeException>rethrow(exception);
					}

					@SuppressWarnings("unchecked")
					private <E extends Throwable> RuntimeException rethrow(final Throwable thrown) throws E {
						// The cast to type variable E is erased, so a checked exception leaves
						// unwrapped even though run declares none.
						throw (E) thrown;
					}
				});
			}
		}
	}

	/**
	 * Creates a safe Callable
	 */
	public class SafeCallable<T> implements Callable<T> {
		public Callable<T> callable = null;

		public SafeCallable(final Callable<T> call) {
			callable = call;
		}

		@Override
		public T call() throws Exception {
			try {
				// On failure the exception is reported through Dispatcher and also rethrown, so the
				// caller's Future gets an ExecutionException.
				return callable.call();
			} catch (final Exception exception) {
				Dispatcher.post(new Runnable() {
					@Override
					public void run() {
						// Unlike SafeRunnable, the posted copy is wrapped in a RuntimeException.
						throw new RuntimeException(exception);
					}
				});
				throw exception;
			}
		}
	}

	@Override
	public boolean awaitTermination(final long timeout, final TimeUnit unit) throws InterruptedException {
		return executor.awaitTermination(timeout, unit);
	}

	@Override
	public void execute(final Runnable command) {
		if (command == null) {
			throw new NullPointerException("Runnable null");
		}

		executor.execute(new SafeRunnable(command));
	}

	@Override
	public <T> List<Future<T>> invokeAll(final Collection<? extends Callable<T>> tasks) throws InterruptedException {

		return executor.invokeAll(wrapCallables(tasks));
	}

	public final <T> List<Callable<T>> wrapCallables(final Collection<? extends Callable<T>> tasks) {

		// A null collection yields an empty list; invokeAll then returns no futures, while
		// invokeAny rejects an empty list with IllegalArgumentException.
		if (tasks == null) {
			return new ArrayList<Callable<T>>(0);
		}

		final List<Callable<T>> wrapped = new ArrayList<Callable<T>>(tasks.size());
		for (final Callable<T> callable : tasks) {
			// A null element aborts before any task is submitted, since the executor only receives
			// the finished list.
			if (callable == null) {
				throw new NullPointerException("Callable null");
			}

			wrapped.add(new SafeCallable<T>(callable));
		}

		return wrapped;
	}

	@Override
	public <T> T invokeAny(final Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {

		return executor.invokeAny(wrapCallables(tasks));
	}

	@Override
	public boolean isShutdown() {

		return executor.isShutdown();
	}

	@Override
	public boolean isTerminated() {

		return executor.isTerminated();
	}

	@Override
	public ScheduledFuture<?> schedule(final Runnable command, final long delay, final TimeUnit unit) {

		if (command == null) {
			throw new NullPointerException("Runnable null");
		}

		return executor.schedule(new SafeRunnable(command), delay, unit);
	}

	@Override
	public <V> ScheduledFuture<V> schedule(final Callable<V> callable, final long delay, final TimeUnit unit) {

		if (callable == null) {
			throw new NullPointerException("Callable null");
		}

		return executor.schedule(new SafeCallable<V>(callable), delay, unit);
	}

	@Override
	public ScheduledFuture<?> scheduleAtFixedRate(final Runnable command, final long initialDelay, final long period, final TimeUnit unit) {

		if (command == null) {
			throw new NullPointerException("Runnable null");
		}

		return executor.scheduleAtFixedRate(new SafeRunnable(command), initialDelay, period, unit);
	}

	@Override
	public ScheduledFuture<?> scheduleWithFixedDelay(final Runnable command, final long initialDelay, final long delay, final TimeUnit unit) {
		if (command == null) {
			throw new NullPointerException("Runnable null");
		}

		return executor.scheduleWithFixedDelay(new SafeRunnable(command), initialDelay, delay, unit);
	}

	@Override
	public void shutdown() {
		// After shutdown, getInstance keeps returning this same object, and its executor rejects
		// further tasks with RejectedExecutionException.
		executor.shutdown();
	}

	@Override
	public List<Runnable> shutdownNow() {
		return executor.shutdownNow();
	}

	@Override
	public <T> Future<T> submit(final Callable<T> task) {
		if (task == null) {
			throw new NullPointerException("Callable null");
		}

		return executor.submit(new SafeCallable<T>(task));
	}

	@Override
	public <T> Future<T> submit(final Runnable task, final T result) {
		if (task == null) {
			throw new NullPointerException("Runnable null");
		}

		// Because SafeRunnable swallows exceptions, the returned Future yields result even when
		// the task failed.
		return executor.submit(new SafeRunnable(task), result);
	}

	@Override
	public Future<?> submit(final Runnable task) {
		if (task == null) {
			throw new NullPointerException("Runnable null");
		}

		return executor.submit(new SafeRunnable(task));
	}

	@Override
	public <T> List<Future<T>> invokeAll(final Collection<? extends Callable<T>> tasks, final long timeout, final TimeUnit unit) throws InterruptedException {
		// Same wrapping as wrapCallables, done inline before handing the list to the timed
		// invokeAll.
		final List<Callable<T>> wrapped = new ArrayList<Callable<T>>(tasks.size());
		for (final Callable<T> callable : tasks) {
			if (callable == null) {
				throw new NullPointerException("Callable null");
			}

			wrapped.add(new SafeCallable<T>(callable));
		}

		return executor.invokeAll(wrapped, timeout, unit);
	}

	@Override
	public <T> T invokeAny(final Collection<? extends Callable<T>> tasks, final long timeout, final TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		return executor.invokeAny(wrapCallables(tasks), timeout, unit);
	}
}
