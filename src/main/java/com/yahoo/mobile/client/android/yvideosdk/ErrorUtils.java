/*
 * Computes how long to wait before the next automatic retry, using a delay that grows
 * exponentially with the retry count.
 */
package com.yahoo.mobile.client.android.yvideosdk;

public class ErrorUtils {
    /**
     * For example, with baseInterval 1000, multiplier 2 and retryCount 3, the target is 8000.
     * After 3000 elapsed this returns 5000, and after 9000 elapsed it returns 0.
     */
    public static long calculateAutoRetryDelay(long startTime, int retryCount, long currentTime,
                                        int baseInterval, int multiplier) {
        long elapsedTime = currentTime - startTime;
        // The result of Math.pow is a double and is truncated to long before it is multiplied by
        // the base interval.
        long nextRetryTimeFromBase = (long) baseInterval * (long) Math.pow(multiplier, retryCount);
        return (elapsedTime > nextRetryTimeFromBase) ? 0 : nextRetryTimeFromBase - elapsedTime;
    }
}
