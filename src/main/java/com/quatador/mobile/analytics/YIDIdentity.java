package com.quatador.mobile.analytics;

class YIDIdentity {
    private YIDIdentity() {
    }

    /**
     * Flushes pending YI13N events before the current user changes
     */
    static void currentUserWillChange() {
        // Flushing first keeps queued events tagged with the outgoing user.
        YSNYI13NUtil.getYI13NInstance().flush();
    }
}
