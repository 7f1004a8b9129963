/*
 * Applies the result of a token request to the provider reached through outerTask.outer.owner.
 * Status 0 stores the new token and secret, clears session, rebuilds the ad identity, reports 0 to
 * the optional listener and resumes syncing.
 */
package app.cookie.sync;

public class CompletionTask implements Runnable {

    public final CookieSessionProvider.Loader.Callback outerTask;
    public final int status;
    public final String value;
    public final String tag;

    public CompletionTask(CookieSessionProvider.Loader.Callback task, int errorCode, String newToken, String newSecret) {
        outerTask = task;
        status = errorCode;
        value = newToken;
        tag = newSecret;
    }

    public void run() {
        if(status == 0){
            outerTask.outer.owner.token = value;
            outerTask.outer.owner.secret = tag;
            outerTask.outer.owner.session = "";

            outerTask.outer.owner.adIdentity = CookieSessionProvider.buildAdIdentity(outerTask.outer.owner, outerTask.outer.owner.adIdentity);
            if(outerTask.outer.listener != null)
                outerTask.outer.listener.onCompleted(0, outerTask.outer.tag);
            CookieSessionProvider.resumeSync(outerTask.outer.owner, null);
        }
        else{
            if(outerTask.outer.listener != null)
                outerTask.outer.listener.onCompleted(4, outerTask.outer.tag);
        }
    }
}
