/*
 * RemoteCall run with a zzv client and a TaskCompletionSource. It passes the owner's zzde to zzb
 * on the client's zzad service, calls connect on that service, and then completes the task with a
 * null result.
 */
package com.google.android.gms.cast;

import android.os.RemoteException;

import com.google.android.gms.cast.internal.zzad;
import com.google.android.gms.cast.internal.zzv;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzai implements RemoteCall {

    public final zzaj zzdd;

    public zzai(zzaj owner) {
        this.zzdd = owner;
    }

    @Override
    public final void accept(Object clientObject, Object sourceObject) throws RemoteException {
        zzaj owner = this.zzdd;
        BaseGmsClient client = (zzv) clientObject;
        ((zzad) client.getService()).zzb(owner.zzde);
        ((zzad) client.getService()).connect();
        ((TaskCompletionSource) sourceObject).setResult(null);
    }
}
