/*
 * Holds a single token string, which can only be read through its getter.
 */
package com.uf.beanlibrary;

public class TokenModel {

    private String token;

    public String getToken() {
        return token;
    }
}
