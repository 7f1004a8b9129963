/*
 * Plain public fields, so a receiver may change them; fromJson, callable only within the package,
 * builds one from config JSON.
 */
package com.yahoo.android.yconfig.killswitch;

import org.json.JSONObject;

/**
 * What the kill switch says: its status and the texts of the screen or notice that shows it.
 */
public class KillSwitchInfo {
    public KillSwitch.Status status;
    public String title;
    public String description;
    public String primaryButton;

    public KillSwitchInfo(KillSwitch.Status status, String title, String description, String primaryButton) {
        this.status = status;
        this.title = title;
        this.description = description;
        this.primaryButton = primaryButton;
    }

    /**
     * Reads the kill switch object of the remote config, e.g.
     * {"status":"NAG","title":"…","description":"…","primaryButton":"…"}; no object means NONE.
     * An unknown status throws IllegalArgumentException.
     */
    static KillSwitchInfo fromJson(JSONObject json) {
        if (json == null) {
            return new KillSwitchInfo(KillSwitch.Status.NONE, null, null, null);
        }
        return new KillSwitchInfo(
                KillSwitch.Status.valueOf(json.optString("status", KillSwitch.Status.NONE.name()).toUpperCase()),
                json.optString("title", null),
                json.optString("description", null),
                json.optString("primaryButton", null));
    }
}
