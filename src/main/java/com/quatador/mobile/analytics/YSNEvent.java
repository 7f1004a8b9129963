/*
 * Holds one analytics event as a set of mostly final fields, along with the parameter key names
 * used across the package. One constructor assigns every value directly. The copy constructor
 * gives the copy its own params map and priority list but shares the link views and click info
 * with the source.
 */
package com.quatador.mobile.analytics;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class YSNEvent {

    final YSNSnoopy.YSNEventType mEventType;
    final String mEventName;
    final long mSpaceid;
    /**
     * Not final, unlike the other fields, so the params map can be replaced after construction; it
     * may be null, which toString handles.
     */
    Map<String, Object> mParams;
    final List<String> mParamPriority;
    final boolean mFromUserInteraction;
    final List<Map<String, String>> mLinkViews;
    final YSNSnoopy.YSNEventTrigger mEventTrigger;
    final String mContainerType;
    final String mContainerState;
    final String mSdkName;
    final long mSeqId;
    final Map<String, Object> mClickInfoMap;

    /**
     * Short parameter key names that are written into event params maps, for example the previous
     * screen and lifecycle keys filled in by YSNEventFactory.
     */
    static final String ENVIRONMENT = "at";
    static final String FEATURE_NAME = "featname";
    static final String EVENT_OWNER = "eventown";
    static final String EVENT_TRIGGER_PARAM_NAME = "etrg";
    static final String SNOOPY_VERSION = "snsdkver";
    static final  String SCREENVIEW_EVENT_PARAM_NAME = "screen_name";
    private static final String GLOBAL_PARAM_EVENT_PARAM_NAME = "global_param";
    static final String IS_FIRST_ACT = "firstact";
    static final String IS_FIRST_VISIT = "fvisit";
    static final String FIRST_VISIT_TIMESTAMP = "fvisitts";
    static final String EVENT_TYPE = "eventype";
    static final String IS_USER_INTERACTION = "usergenf";
    static final String PREVIOUS_SCREENVIEW_EVENT = "prsevent";
    static final String PREVIOUS_SCREENVIEW_EVENT_TS = "prsevets";
    static final String PREVIOUS_LIFECYCLE_EVENT = "prlevent";
    static final String PREVIOUS_LIFECYCLE_EVENT_TS = "prlevets";
    static final String SCREEN_VIEW = "scrnname";
    static final String LIFECYCLE_SEQUENCE_NUMBER = "lseq";
    static final String APP_PROCESS = "appproc";
    static final String PROCESS_NAME = "procname";

    @Override
    public String toString() {
        // No separator is added before "usergenf", so an event with params {a=1} and user
        // interaction renders as "<name> <trigger> {a=1}usergenf=1".
        String eventDescription = mEventName + " " + mEventTrigger + " ";
        if (mParams != null) {
            eventDescription += mParams.toString();
        }
        eventDescription += "usergenf=" + (mFromUserInteraction ? 1 : 0);
        return eventDescription;
    }

    YSNEvent(YSNSnoopy.YSNEventType event_type,
             String event_name,
             long spaceId,
             Map<String, Object> params,
             List<Map<String, String>> linkviews,
             boolean from_user_interaction,
             String containerType,
             String containerState,
             String sdkName,
             long seqId,
             YSNSnoopy.YSNEventTrigger event_trigger,
             List<String> paramPriority,
             Map<String, Object> clickInfoMap)
    {
        mEventType = event_type;
        mEventName = event_name;
        mSpaceid = spaceId;
        mParams = params;
        mParamPriority = paramPriority;
        mFromUserInteraction = from_user_interaction;
        mLinkViews = linkviews;
        mContainerType = containerType;
        mContainerState = containerState;
        mSdkName = sdkName;
        mSeqId = seqId;
        mEventTrigger = event_trigger;
        mClickInfoMap = clickInfoMap;

    }

    YSNEvent(@NonNull YSNEvent ysnEvent) {
        // A null source throws UnsupportedOperationException here instead of the
        // NullPointerException it would otherwise hit on the field reads below.
        if (ysnEvent == null) {
            throw new UnsupportedOperationException("Cannot create YSNEvent with a null object");
        }

        mEventType = ysnEvent.mEventType;
        mEventName = ysnEvent.mEventName;
        mSpaceid = ysnEvent.mSpaceid;
        // The HashMap copy constructor throws NullPointerException if the source params are null,
        // so a source event must carry a non-null params map.
        mParams = new HashMap<String, Object>(ysnEvent.mParams);
        mParamPriority = (ysnEvent.mParamPriority != null ? new ArrayList<String>(ysnEvent.mParamPriority) : null);
        mFromUserInteraction = ysnEvent.mFromUserInteraction;
        // Link views and click info are shared by reference, so changing them in one event also
        // changes them in the copy.
        mLinkViews = ysnEvent.mLinkViews;
        mContainerType = ysnEvent.mContainerType;
        mContainerState = ysnEvent.mContainerState;
        mSdkName = ysnEvent.mSdkName;
        mSeqId = ysnEvent.mSeqId;
        mEventTrigger = ysnEvent.mEventTrigger;
        mClickInfoMap = ysnEvent.mClickInfoMap;
    }
}
