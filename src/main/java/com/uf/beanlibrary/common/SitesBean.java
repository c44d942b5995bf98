/*
 * A site reduced to its id and display name.
 */
package com.uf.beanlibrary.common;

public class SitesBean {

    private String siteId;
    private String name;

    public String getSiteId() {
        return siteId;
    }

    public String getName() {
        return name;
    }
}
