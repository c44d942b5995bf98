/*
 * Holds a team as two lists, members and organizations, both read-only and null until filled. Each
 * member entry carries its own orgId and orgTitle, and each organization entry carries orgId and
 * orgName. So orgId is the one field the two kinds of entry share, and nothing here checks that
 * they agree.
 */
package com.uf.beanlibrary.my;

import java.util.List;

public class MyTeamBean {

    private List<MemberListBean> memberList;
    private List<OrgListBean> orgList;

    public List<MemberListBean> getMemberList() {
        return memberList;
    }

    public List<OrgListBean> getOrgList() {
        return orgList;
    }

    public static class MemberListBean {

        private String orgId;
        private String orgTitle;
        private String memberUid;
        private String memberName;
        private String memberTitle;

        public String getOrgId() {
            return orgId;
        }

        public String getOrgTitle() {
            return orgTitle;
        }

        public String getMemberUid() {
            return memberUid;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getMemberTitle() {
            return memberTitle;
        }
    }

    public static class OrgListBean {

        private String orgId;
        private String orgName;

        public String getOrgId() {
            return orgId;
        }

        public String getOrgName() {
            return orgName;
        }
    }
}
