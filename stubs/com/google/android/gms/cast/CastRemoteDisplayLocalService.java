// Stand-in for Google Cast's CastRemoteDisplayLocalService (not served here): holds a remote Display and stops it
// through a Task whose completion callback (zzaa) reports the outcome with zzdn and clears the display.
package com.google.android.gms.cast;

import android.util.Log;
import android.view.Display;

import com.google.android.gms.tasks.TaskCompletionSource;

public class CastRemoteDisplayLocalService {
    private Display display;
    private String lastMessage;

    public CastRemoteDisplayLocalService(Display display) {
        this.display = display;
    }

    /** The display still held; null once a stop has completed. */
    public Display getDisplay() {
        return display;
    }

    /** The last message reported by zzdn, null before any. */
    public String getLastMessage() {
        return lastMessage;
    }

    /**
     * Stops the remote display: the stop Task succeeds or fails as told, and its callback runs on the main
     * looper (Task's default executor).
     */
    public void stopRemoteDisplay(boolean succeeds) {
        TaskCompletionSource<Void> stop = new TaskCompletionSource<>();
        stop.getTask().addOnCompleteListener(new zzaa(this));
        if (succeeds) {
            stop.setResult(null);
        } else {
            stop.setException(new Exception("remote display did not stop"));
        }
    }

    void zzdn(String message) {
        lastMessage = message;
        Log.d("CastRemoteDisplay", message);
    }

    static void access$4000(CastRemoteDisplayLocalService service, Display display) {
        service.display = display;
    }
}
