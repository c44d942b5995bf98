/*
 * Read-only login result holding a token, a user id and a numeric user type.
 */
package com.uf.beanlibrary;

public class LoginBean {

    private String token;
    private String userId;
    private int userType;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }
}
