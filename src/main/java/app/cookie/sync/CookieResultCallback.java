/*
 * Passes one asynchronous ACookieData result to a blocked caller. a stores the value in slot 0 of
 * the shared array before opening the ConditionVariable, so the waiting thread sees it once block
 * returns.
 */
package app.cookie.sync;

import android.os.ConditionVariable;

import com.evnolin.mobile.acookieprovider.ACookieData;

public class CookieResultCallback implements h.m.a.a.j_2 {
    public final ACookieData[] results;
    public final ConditionVariable latch;

    public CookieResultCallback(CookieStoreActor parent, ACookieData[] result, ConditionVariable condition) {
        results = result;
        latch = condition;
    }

    @Override
    public void a(ACookieData data) {
        results[0] = data;
        latch.open();
    }
}
