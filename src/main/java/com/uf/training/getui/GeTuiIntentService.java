/*
 * Receives push events from the Getui SDK as a GTIntentService subclass and forwards two of them
 * to the app over RxBus. A pass-through message is acknowledged with a feedback call, logged,
 * decoded to a string and posted as a LabelHolder. A newly assigned client id is stored in
 * AppConfig.clientId and then announced with a SaveSuccessEvent. Command results are split by
 * action into tag-setting and feedback handlers that only log, and online-state changes are only
 * logged.
 */
package com.uf.training.getui;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.uf.basiclibrary.AppConfig;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.training.event.LabelHolder;
import com.uf.training.event.SaveSuccessEvent;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */

public class GeTuiIntentService extends GTIntentService {
    private static final String TAG = "GeTuiIntentService";

    /**
     * Static, so the count is shared across service instances. It advances only for payloads equal
     * to the fixed test text and starts at 0.
     */
    private static int testMessageCount = 0;

    /**
     * Set from the context passed to onReceiveServicePid and null until that callback has run.
     */
    private Context serviceContext = null;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d("GetuiSdkDemo", "onReceiveServicePid -> " + pid);
        this.serviceContext = context;
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {

        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 发送上行消息结果反馈
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Log.d("GetuiSdkDemo", "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Log.d("GetuiSdkDemo", "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid
                + "\npkg = " + pkg + "\ncid = " + cid);

        // A null payload is only logged, and nothing is posted to RxBus in that case.
        if (payload == null) {
            Log.i("GetuiSdkDemo", "receiver payload = null");
        } else {
            // No charset is passed, so the bytes are decoded with the platform default charset.
            String data = new String(payload);

            Log.d("GetuiSdkDemo", "receiver payload = " + data);

            // 测试消息后追加计数
            if (data.equals("收到一条透传测试消息")) {
                // For example, the first matching message is dispatched as the text plus "-0" and
                // the counter moves to 1, so the next one gets "-1".
                data = data + "-" + testMessageCount;
                testMessageCount++;
            }

            dispatchPayload(data, 0);
        }

        Log.d("GetuiSdkDemo", "----------------------------------------------------------------------------------------------");
    }

    private void dispatchPayload(String data, int i) {
        Log.i(TAG, "getui----->" + data);
        // Every subscriber to LabelHolder on RxBus receives the decoded text.
        RxBus.getInstance().post(new LabelHolder(data));
    }


    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.i("GetuiSdkDemo", "onReceiveClientId -> " + "clientid = " + clientid);
        // The id is stored before the event is posted, so subscribers reacting to SaveSuccessEvent
        // can already read the new AppConfig.clientId.
        AppConfig.clientId = clientid;
        RxBus.getInstance().post(new SaveSuccessEvent());

    }


    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d("GetuiSdkDemo", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d("GetuiSdkDemo", "onReceiveCommandResult -> " + cmdMessage);

        int action = cmdMessage.getAction();

        // The action value decides the cast: only SET_TAG_RESULT messages are treated as
        // SetTagCmdMessage and only THIRDPART_FEEDBACK messages as FeedbackCmdMessage. Other
        // actions are logged above and otherwise ignored.
        if (action == PushConsts.SET_TAG_RESULT) {
            handleSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == PushConsts.THIRDPART_FEEDBACK) {
            handleFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    private void handleSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        // Starts with the unknown-error text, so any code that reaches default is logged the same
        // as SETTAG_ERROR_EXCEPTION.
        String text = "设置标签失败, 未知异常";
        // The code arrives as a String and is parsed to an int so it can match the PushConsts case
        // values.
        switch (Integer.valueOf(code)) {
            case PushConsts.SETTAG_SUCCESS:
                text = "设置标签成功";
                break;

            case PushConsts.SETTAG_ERROR_COUNT:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case PushConsts.SETTAG_ERROR_FREQUENCY:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case PushConsts.SETTAG_ERROR_REPEAT:
                text = "设置标签失败, 标签重复";
                break;

            case PushConsts.SETTAG_ERROR_UNBIND:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case PushConsts.SETTAG_ERROR_EXCEPTION:
                text = "设置标签失败, 未知异常";
                break;

            case PushConsts.SETTAG_ERROR_NULL:
                text = "设置标签失败, tag 为空";
                break;

            case PushConsts.SETTAG_NOTONLINE:
                text = "还未登陆成功";
                break;

            case PushConsts.SETTAG_IN_BLACKLIST:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case PushConsts.SETTAG_NUM_EXCEED:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }

        // The outcome is only logged, and this method notifies nothing else of tag-setting
        // results.
        Log.d("GetuiSdkDemo", "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    private void handleFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        // Feedback receipts are only logged, with each field on its own line.
        Log.d("GetuiSdkDemo", "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid
                + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

}
