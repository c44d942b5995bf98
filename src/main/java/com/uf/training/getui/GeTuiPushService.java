package com.uf.training.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service class handed to PushManager.initialize; the push SDK runs inside it.
 */
public class GeTuiPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means binding yields no interface, so the service can only be started.
        return null;
    }
}
