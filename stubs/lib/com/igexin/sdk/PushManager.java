// Stand-in for the Getui push SDK (com.igexin.sdk): plays the SDK's push service. Once initialized and
// with an intent service registered it hands that service a client id; deliverTransmitMessage is the
// entry for whoever plays the push server. Callbacks run on the main thread with the application context.
package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {
    /** What the SDK's server round trip takes before the client id arrives. */
    public static final long CLIENT_ID_DELAY_MS = 1000;
    private static final PushManager INSTANCE = new PushManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Random per process here; the SDK's client id comes from its server.
     */
    private final String clientId = UUID.randomUUID().toString().replace("-", "");
    /** Application contexts: push is up when both calls came from the same application. */
    private Context initializedIn;
    private Context context;
    private Class<?> intentServiceClass;
    private int messageCount;

    private final Runnable online = new Runnable() {
        @Override
        public void run() {
            GTIntentService service = newService();
            service.onReceiveServicePid(context, Process.myPid());
            service.onReceiveClientId(context, clientId);
            service.onReceiveOnlineState(context, true);
        }
    };

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class userPushService) {
        // userPushService is ignored here; the SDK starts it as its push service.
        initializedIn = context.getApplicationContext();
        goOnline();
    }

    public void registerPushIntentService(Context context, Class userIntentService) {
        this.context = context.getApplicationContext();
        intentServiceClass = userIntentService;
        goOnline();
    }

    private boolean ready() {
        return initializedIn != null && initializedIn == context;
    }

    private void goOnline() {
        if (ready()) {
            handler.removeCallbacks(online);
            handler.postDelayed(online, CLIENT_ID_DELAY_MS);
        }
    }

    /** Reports an action on a received message; the result comes back through onReceiveCommandResult. */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        if (!ready()) {
            return false;
        }
        final GTCmdMessage result = new FeedbackCmdMessage(context.getPackageName(), taskid,
                String.valueOf(actionid), "0", System.currentTimeMillis(), clientId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                newService().onReceiveCommandResult(PushManager.this.context, result);
            }
        });
        return true;
    }

    /**
     * The push server sends a transmit message: it reaches the registered intent service's
     * onReceiveMessageData (at once when called on the main thread, else posted to it).
     * False when push is not initialized or no intent service is registered.
     */
    public boolean deliverTransmitMessage(byte[] payload) {
        if (!ready()) {
            return false;
        }
        messageCount++;
        final GTTransmitMessage msg = new GTTransmitMessage(context.getPackageName(), "task" + messageCount,
                "msg" + messageCount, payload, context.getPackageName(), clientId);
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                newService().onReceiveMessageData(context, msg);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            handler.post(deliver);
        }
        return true;
    }

    private GTIntentService newService() {
        try {
            // Built with newInstance on every callback, without onCreate; the SDK runs it as a
            // started Android service.
            GTIntentService service = (GTIntentService) intentServiceClass.newInstance();
            service.attach(context);
            return service;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
