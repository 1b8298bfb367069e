/*
 * Two static helpers with no shared state. One scans the running processes to tell whether a
 * foreground process hosts this package. The other opens MainActivity with a push message's fields
 * as extras.
 */
package com.meltenex.driver.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.meltenex.driver.MainActivity;

import java.util.List;

public class NotificationUtils {

    /**
     * True unless one of this app's processes is running in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null; the app then counts as in the background.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only IMPORTANCE_FOREGROUND counts, so a process that is merely visible leaves
                // the result true.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        if (pkg.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Opens MainActivity as a new task with the notification's type, body, request id and title,
     * the extras MainActivity reads.
     */
    public static void startActivityFromBackground(Context context, String type, String body, String reqId, String title) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed because the messaging service calls this from a context that is not
        // an Activity. CLEAR_TASK finishes the current task, so MainActivity starts afresh with
        // these extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("NOTIFICATION_TYPE", type);
        intent.putExtra("MSG_BODY", body);
        intent.putExtra("REQ_ID", reqId);
        intent.putExtra("TITLE", title);
        context.startActivity(intent);
    }
}
