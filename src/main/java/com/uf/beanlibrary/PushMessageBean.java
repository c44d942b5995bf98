/*
 * A push message held as two strings: its type and its payload.
 */
package com.uf.beanlibrary;

public class PushMessageBean {

    private String pushType;
    private String pushData;

    public String getPushType() {
        return pushType;
    }

    public String getPushData() {
        return pushData;
    }
}
