/*
 * As a SessionManagerListener, it gets every session callback from the Cast framework, and
 * CastManager.castSession is the only state it touches. A failed start or resume and a suspension
 * leave castSession as it was. Only onSessionEnded sets it back to null.
 */
package app.cast.receiver

import com.dratemex.mobile.client.android.player.ui.cast.CastManager
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener

/**
 * Keeps [CastManager]'s current session in step with the Cast framework: set when a session starts
 * or resumes, cleared when it ends.
 */
class CastSessionListener(private val castManager: CastManager) : SessionManagerListener<CastSession> {

    override fun onSessionStarted(session: CastSession, sessionId: String) {
        castManager.castSession = session
    }

    override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
        castManager.castSession = session
    }

    /**
     * The session is cleared whatever the error code, so CastManager cannot tell an ended session
     * with an error from a normal end.
     */
    override fun onSessionEnded(session: CastSession, error: Int) {
        castManager.castSession = null
    }

    override fun onSessionStarting(session: CastSession) {
    }

    override fun onSessionStartFailed(session: CastSession, error: Int) {
    }

    override fun onSessionEnding(session: CastSession) {
    }

    override fun onSessionResuming(session: CastSession, sessionId: String) {
    }

    override fun onSessionResumeFailed(session: CastSession, error: Int) {
    }

    /**
     * A suspended session stays stored in castSession until the session ends or a resume stores
     * the session it is given.
     */
    override fun onSessionSuspended(session: CastSession, reason: Int) {
    }
}
