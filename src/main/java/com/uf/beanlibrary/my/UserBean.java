/*
 * Holds a user profile as read-only fields, Serializable and filled only by reflection or
 * deserialization. sex is an int that stays 0 when absent. birthMonth is kept as a string, and
 * pid, cid, did, pname, cname and dname are plain strings whose format is never checked.
 */
package com.uf.beanlibrary.my;

import java.io.Serializable;

public class UserBean implements Serializable {

    private String pic;
    private String nickname;
    private String userTitle;
    private int sex;
    private String birthMonth;
    private String pid;
    private String cid;
    private String did;
    private String pname;
    private String cname;
    private String dname;

    public String getPic() {
        return pic;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public int getSex() {
        return sex;
    }

    public String getBirthMonth() {
        return birthMonth;
    }

    public String getPid() {
        return pid;
    }

    public String getCid() {
        return cid;
    }

    public String getDid() {
        return did;
    }

    public String getPname() {
        return pname;
    }

    public String getCname() {
        return cname;
    }

    public String getDname() {
        return dname;
    }
}
