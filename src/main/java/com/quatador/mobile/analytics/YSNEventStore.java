/*
 * Contract for an event sink that stores events and takes global parameters given as a String or
 * an Integer.
 */
package com.quatador.mobile.analytics;

interface YSNEventStore {

    void store(YSNEvent ysnEvent);
    void setGlobalParameter(String paramName, String value);
    void setGlobalParameter(String paramName, Integer intValue);
    int getValidReasonCodeForStore();
}
