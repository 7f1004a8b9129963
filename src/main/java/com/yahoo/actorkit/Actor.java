package com.yahoo.actorkit;

/**
 * An actor: a serial queue on a target queue, so its own state is only touched by one task at a
 * time.
 */
public class Actor extends Queue {

    public Actor(String name, QueueBase target) {
        super(name, target);
    }

    /** A serial queue on this actor that holds its tasks until resume() is called. */
    public DeferredQueue createDeferredQueue(String name) {
        return new DeferredQueue(name, this);
    }

    public static class DeferredQueue extends Queue {
        DeferredQueue(String name, QueueBase target) {
            super(name, target);
            pause();
        }

        @Override
        public void resume() {
            super.resume();
        }

        @Override
        public void pause() {
            super.pause();
        }
    }
}
