/*
 * Builds an explicit Intent that starts AuthActivity with the action the Builder was given.
 */
package com.evnolin.portkey.ui;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the Intent used to start the Portkey sign-in activity.
 */
public class AuthIntent {
    public static final String RESULT_EXTRA_GUID = "guid";

    /**
     * Builder used to construct an AuthIntent.
     */
    public static class Builder {
        public static final String ACTION_SIGN_IN = "action_sign_in";

        @Action
        private final String action;

        @Action
        public String getAction() { return this.action; }

        public Builder(@Action String action) {
            this.action = action;
        }

        public Intent build(Context context) {
            // Each call returns a new Intent, so one Builder can be reused; the application
            // context is used to resolve the target component.
            Intent newIntent = new Intent(context.getApplicationContext(), AuthActivity.class);
            newIntent.setAction(this.getAction());

            return newIntent;
        }
    }
}
