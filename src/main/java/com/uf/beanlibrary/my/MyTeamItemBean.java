/*
 * Mutable data holder for one entry of a team list: the member's title, uid and name, the
 * organisation's title and id, an organisation type and an item type. The five strings start as
 * empty strings and both ints start at 0 until set.
 */
package com.uf.beanlibrary.my;

public class MyTeamItemBean {

       private String memberTitle="";
       private String memberUid="";
       private String orgTitle="";
       private String memberName="";
       private String orgId="";
       private int orgType;

    public int getOrgType() {
        return orgType;
    }

    public void setOrgType(int orgType) {
        this.orgType = orgType;
    }

    /**
     * An ordinary instance field despite its place among the accessors; it stays 0 until
     * setItemType is called.
     */
    private int itemType;

    public String getMemberTitle() {
        return memberTitle;
    }

    public void setMemberTitle(String memberTitle) {
        this.memberTitle = memberTitle;
    }

    public String getOrgTitle() {
        return orgTitle;
    }

    public void setOrgTitle(String orgTitle) {
        this.orgTitle = orgTitle;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberUid() {
        return memberUid;
    }

    public void setMemberUid(String memberUid) {
        this.memberUid = memberUid;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
