/*
 * Wraps a single activity lifecycle or memory-trim state for delivery as a data capsule.
 * ActivityState names each state, and its toString gives the text used for it. The no-argument
 * constructor leaves the state null.
 */
package com.yahoo.uda.yi13n.internal;

/**
 * LifeCycleData carries Activity Lifecycle Updates.
 * This class defines the necessary variables to do that.
 */
public class LifeCycleData extends DataCapsuleBase {
  public enum ActivityState {
    ACTIVITY_CREATED, ACTIVITY_PAUSED, ACTIVITY_DESTROYED,
    ACTIVITY_RESUMED, ACTIVITY_STARTED, ACTIVITY_STOPPED,
    ACTIVITY_SAVESTATE, TRIM_MEMORY_BACKGROUND, TRIM_MEMORY_COMPLETE,
    TRIM_MEMORY_MODERATE, TRIM_MEMORY_RUNNING_CRITICAL,
    TRIM_MEMORY_RUNNING_LOW, TRIM_MEMORY_RUNNING_MODERATE,
    TRIM_MEMORY_UI_HIDDEN, UNKNOWN;

    @Override
    public String toString ()
    {
      // Returns a string per constant from this switch rather than from name(), so the text each
      // state produces is fixed here and can differ from the constant's declared name.
      switch(this) {
        case ACTIVITY_CREATED:
          return "ACTIVITY_CREATED";
        case ACTIVITY_PAUSED:
          return "ACTIVITY_PAUSED";
        case ACTIVITY_DESTROYED:
          return "ACTIVITY_DESTROYED";
        case ACTIVITY_RESUMED:
          return "ACTIVITY_RESUMED";
        case ACTIVITY_STARTED:
          return "ACTIVITY_STARTED";
        case ACTIVITY_STOPPED:
          return "ACTIVITY_STOPPED";
        case ACTIVITY_SAVESTATE:
          return "ACTIVITY_SAVESTATE";
        case TRIM_MEMORY_BACKGROUND:
          return "TRIM_MEMORY_BACKGROUND";
        case TRIM_MEMORY_COMPLETE:
          return "TRIM_MEMORY_COMPLETE";
        case TRIM_MEMORY_MODERATE:
          return "TRIM_MEMORY_MODERATE";
        case TRIM_MEMORY_RUNNING_CRITICAL:
          return "TRIM_MEMORY_RUNNING_CRITICAL";
        case TRIM_MEMORY_RUNNING_LOW:
          return "TRIM_MEMOY_RUNNING_LOW";
        case TRIM_MEMORY_RUNNING_MODERATE:
          return "TRIM_MEMORY_RUNNING_MODERATE";
        case TRIM_MEMORY_UI_HIDDEN:
          return "TRIM_MEMORY_UI_HIDDEN";
        case UNKNOWN:
          return "UNKNOWN";
        default:
          return "";
      }
    }
  }

  /**
   * Final, so a capsule's state is fixed at construction; it is null when the object is created
   * through the no-argument constructor, so readers must check for null.
   */
  public final ActivityState mState;

  public LifeCycleData(ActivityState state) {
    mState = state;
  }

  public LifeCycleData () {
    mState = null;
  }
}
