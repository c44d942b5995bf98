/*
 * Two read-only strings, Serializable; with no setters, only reflection or deserialization fills
 * them.
 */
package com.uf.beanlibrary.my;

import java.io.Serializable;

public class JoinGroupBean implements Serializable {

    private String officiName;
    private String orgName;

    public String getOfficiName() {
        return officiName;
    }

    public String getOrgName() {
        return orgName;
    }
}
