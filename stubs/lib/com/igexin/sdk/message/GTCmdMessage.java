// Stand-in for the Getui push SDK (com.igexin.sdk): the result of a command the app sent.
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    /** PushConsts.SET_TAG_RESULT (SetTagCmdMessage) or PushConsts.THIRDPART_FEEDBACK (FeedbackCmdMessage). */
    public int getAction() {
        return action;
    }
}
