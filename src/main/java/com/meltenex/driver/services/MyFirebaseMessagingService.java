package com.meltenex.driver.services;

import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.meltenex.driver.utility.NotificationUtils;
import com.meltenex.driver.webservice.Constant;

import java.util.Map;

/**
 * Receives the server's push messages. Their data carries NOTIFICATION_TYPE, MSG_BODY, REQ_ID and
 * TITLE, which MainActivity reads as extras: "5" and "6" show its dialogs, and any other type
 * reopens it, so that Home fetches the latest request.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        NotificationUtils.startActivityFromBackground(getApplicationContext(), data.get("NOTIFICATION_TYPE"),
                data.get("MSG_BODY"), data.get("REQ_ID"), data.get("TITLE"));
    }

    /**
     * Keeps the device token as "regId", where MainActivity.takeDeviceToken reads it.
     */
    @Override
    public void onNewToken(String token) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(Constant.SHARED_PREF, MODE_PRIVATE);
        pref.edit().putString("regId", token).apply();
    }
}
