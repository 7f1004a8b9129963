/*
 * Terminal step for a config request. It ignores anything that is not a ConfigRequest and
 * schedules a RemoveCookieTask on the listener owner's executor when a listener is attached. For
 * cacheable requests with a callback, it marks the manager as fetched and no longer fetching,
 * posts completion tasks to the manager's handler, wakes every thread waiting on
 * ConfigManager.fetchLock and calls ConfigManager.completeFetch. The other states pass requests
 * here on success, on failure, on an abandoned retry and when no fetch is needed, so this code
 * runs on all of those paths.
 */
package app.config.fetch.state;

import app.config.fetch.ConfigCallback;
import app.config.fetch.ConfigListenerAdapter;
import app.config.fetch.ConfigManager;
import app.config.fetch.ConfigRequest;
import app.config.fetch.RemoveCookieTask;
import app.config.fetch.SetupCompleteTask;
import app.config.fetch.UpdateCompleteTask;
import app.config.fetch.cache.CacheUtils;

public class DoneState implements q.a.a.c {

    @Override
    public Object a(Object message, q.a.a.b context) {
        if (!(message instanceof ConfigRequest)) {
            return null;
        }
        ConfigRequest configRequest = ConfigRequest.class.cast(message);
        if (configRequest == null) {
            return null;
        }

        if (configRequest.listener != null) {
            // The etag defaults to the empty string when there is no request body; otherwise the
            // body's etag is passed as it is.
            String etag = "";
            if (configRequest.requestBody != null) {
                etag = configRequest.requestBody.etag;
            }
            // The listener is cast to ConfigListenerAdapter, so a listener of any other type
            // throws ClassCastException here.
            ConfigListenerAdapter listenerAdapter = (ConfigListenerAdapter) configRequest.listener;
            listenerAdapter.owner.executor.execute(new RemoveCookieTask(listenerAdapter, etag));
        }

        if (CacheUtils.isCacheable(configRequest)){

            if (configRequest.callback != null) {
                ConfigCallback callback = configRequest.callback;
                ConfigManager.FetchCallback updateCallback = (ConfigManager.FetchCallback) callback;
                ConfigManager manager = updateCallback.manager;
                // Both branches set the same two flags and post UpdateCompleteTask; a setup
                // notification then posts SetupCompleteTask after it on the same handler.
                if (!updateCallback.notifySetup) {
                    manager.hasFetched = true;
                    manager.isFetching = false;
                    manager.handler.post(new UpdateCompleteTask(manager));
                } else {
                    manager.hasFetched = true;
                    manager.isFetching = false;
                    manager.handler.post(new UpdateCompleteTask(manager));
                    ConfigManager setupManager = updateCallback.manager;
                    setupManager.handler.post(new SetupCompleteTask(setupManager));
                }
                // wake up threads waiting for the fetch to finish
                synchronized (ConfigManager.fetchLock) {
                    ConfigManager.fetchLock.notifyAll();
                }
                // completeFetch runs only after the waiters have been notified, and only when the
                // request is cacheable and has a callback.
                ConfigManager.completeFetch(updateCallback.manager);
            }
        }
        return null;
    }

    public String toString() {
        return "DONE";
    }
}
