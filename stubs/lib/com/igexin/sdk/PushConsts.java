// Stand-in for the Getui push SDK (com.igexin.sdk): the command actions and set-tag result codes
// that a GTCmdMessage carries.
package com.igexin.sdk;

public class PushConsts {
    public static final int THIRDPART_FEEDBACK = 10006;
    public static final int SET_TAG_RESULT = 10009;

    public static final int SETTAG_SUCCESS = 0;
    public static final int SETTAG_ERROR_COUNT = 20001;
    public static final int SETTAG_ERROR_FREQUENCY = 20002;
    public static final int SETTAG_ERROR_REPEAT = 20003;
    public static final int SETTAG_ERROR_UNBIND = 20004;
    public static final int SETTAG_ERROR_EXCEPTION = 20005;
    public static final int SETTAG_ERROR_NULL = 20006;
    public static final int SETTAG_NOTONLINE = 20008;
    public static final int SETTAG_IN_BLACKLIST = 20009;
    public static final int SETTAG_NUM_EXCEED = 20010;
}
