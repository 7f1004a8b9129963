package androidx.work;

import android.content.Context;

import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Stand-in for work-rxjava2's RxWorker: the registry serves that artifact only at 2.11.2, whose
 * RxWorker calls WorkManager internals that the served work-runtime 2.7.1 lacks. A worker whose
 * work is the Single that createWork() returns, subscribed on the worker's background executor;
 * its value or error completes the work, and stopping the worker disposes it.
 */
public abstract class RxWorker extends ListenableWorker {

    private Disposable disposable;

    public RxWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    public abstract Single<Result> createWork();

    @Override
    public ListenableFuture<Result> startWork() {
        SettableFuture<Result> future = SettableFuture.create();
        // The Single always subscribes on the background executor. The library's RxWorker takes
        // this scheduler from getBackgroundScheduler(), which subclasses can override, and that
        // hook does not exist here.
        disposable = createWork()
                .subscribeOn(Schedulers.from(getBackgroundExecutor()))
                .subscribe(future::set, future::setException);
        return future;
    }

    @Override
    public void onStopped() {
        Disposable running = disposable;
        if (running != null) {
            running.dispose();
        }
    }
}
