/*
 * Completion listener for a Task<Void> on the CastRemoteDisplayLocalService it holds. It passes
 * zza a message about stopping the remote display. On failure it also sends the Callbacks returned
 * by zzf a session error Status, when that reference is not null. In both cases it finally calls
 * zzb with a null Display.
 */
package com.google.android.gms.cast;

import android.view.Display;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class zzac
        implements OnCompleteListener<Void> {

    public final CastRemoteDisplayLocalService zzcj;

    public zzac(CastRemoteDisplayLocalService service) {
        this.zzcj = service;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        if (!task.isSuccessful()) {
            CastRemoteDisplayLocalService.zza(zzcj,
                    "Unable to stop the remote display, result unsuccessful");
            if (CastRemoteDisplayLocalService.zzf(zzcj).get() != null) {
                ((CastRemoteDisplayLocalService.Callbacks)
                        CastRemoteDisplayLocalService
                                .zzf(zzcj).get())
                        .onRemoteDisplaySessionError(new Status(2202));
            }
        } else {
            CastRemoteDisplayLocalService.zza(zzcj,
                    "remote display stopped");
        }
        CastRemoteDisplayLocalService.zzb(zzcj, (Display) null);
    }
}
