/*
 * Wraps the Context used to detect the container type, and defines the container kinds whose
 * lowercase labels become the container type strings attached to events.
 */
package com.quatador.mobile.analytics;

import android.content.Context;

public class YSNContainer {
    public static enum ContainerType {
        APP("app"), INSTANT_APP("instant_app"), WATCH("watch"), NOTIFICATION("notification"), TV("tv"), WIDGET("widget"), UNKNOWN("unknown");

        public String mContainerType;

        ContainerType(String containerType) {
            this.mContainerType = containerType;
        }

        @Override
        public String toString() {
            return mContainerType;
        }
    }

    public Context context;

    public YSNContainer(Context context) {
        this.context = context;
    }
}
