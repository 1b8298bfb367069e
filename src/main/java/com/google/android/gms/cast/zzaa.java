/*
 * Completion listener for the task that stops the remote display: it passes a success or failure
 * message to the service's zzdn, then calls access$4000 with the service and null, whatever the
 * task's outcome.
 */
package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzaa implements OnCompleteListener<Void> {
    private CastRemoteDisplayLocalService zzekf;

    zzaa(CastRemoteDisplayLocalService service) {
        this.zzekf = service;
    }

    @Override
    public final void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
            this.zzekf.zzdn("remote display stopped");
        } else {
            this.zzekf.zzdn("Unable to stop the remote display, result unsuccessful");
        }
        CastRemoteDisplayLocalService.access$4000(this.zzekf, null);
    }
}
