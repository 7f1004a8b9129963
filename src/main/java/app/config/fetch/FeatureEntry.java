package app.config.fetch;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

public class FeatureEntry {

    /**
     * Holds the experiment value.
     */
    @h.g.c.z.b("mExpValue")
    public Object expValue;

    /**
     * Holds the feature flag value.
     */
    @h.g.c.z.b("mFeatureValue")
    public Object featureValue;

    /**
     * Queue of timed updates for this value.
     */
    @h.g.c.z.b("mQueue")
    public PriorityBlockingQueue<TimedValue> queue;

    /**
     * Comparator to sort the queue.
     */
    public static Comparator<TimedValue> queueOrder = new Comparator<TimedValue>() {
        @Override
        public int compare(TimedValue lhs, TimedValue rhs) {
            // Orders by start date ascending, then end date ascending; equal pairs compare as 0.
            if (lhs.effectiveStartDate >= rhs.effectiveStartDate) {
                if (lhs.effectiveStartDate > rhs.effectiveStartDate) {
                    return 1;
                }
                if (lhs.effectiveEndDate < rhs.effectiveEndDate) {
                    return -1;
                }
                if (lhs.effectiveEndDate > rhs.effectiveEndDate) {
                    return 1;
                }
                return 0;
            } else {
                return -1;
            }
        }
    };

    /** Returns the appropriate value, or {@code null} if no value exists. */
    public Object getValue() {
        Object value = null;

        // Check to see if an experiment override value exists.
        if (expValue != null) {
            value = expValue;
        } else {

            long currentTime = System.currentTimeMillis();

            // Check to see if a current timed value exists.
            if (queue != null) {
                while (!queue.isEmpty()) {
                    TimedValue item = queue.peek();
                    if (item.effectiveStartDate <= currentTime && currentTime < item.effectiveEndDate) {
                        return item.value;
                    } else if (currentTime >= item.effectiveStartDate) {
                        queue.poll();
                    } else {
                        // The head has not started yet, so later items cannot be active either.
                        break;
                    }
                }
            }

            // Fallback to feature flag value.
            if (value == null) {
                value = featureValue;
            }
        }

        return value;
    }

    /** Adds a timed value to the queue. */
    public void enqueue(TimedValue timedValue) {
        // If there is an experiment override value then ignore timed values.
        if (expValue != null) {
            return;
        }

        // Handle a null queue by creating one on demand.
        if (queue == null) {
            queue = new PriorityBlockingQueue<>(3, queueOrder);
        }

        // Add the timed value to the queue.
        queue.offer(timedValue);
    }
}
