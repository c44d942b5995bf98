/*
 * Holds one manager row (org, user, type) and a pick flag, and computes at construction one sort
 * letter from the name's pinyin. compareTo uses only that letter, so sorting a list groups
 * managers by letter with "#" after Z.
 */
package com.uf.training.datastruts;

import com.github.promeg.pinyinhelper.Pinyin;

/**
 * A manager row of the pick lists, sorted and grouped by the initial letter of the manager's name.
 */
public class ManagerOrderBean implements Comparable<ManagerOrderBean> {
    private String orgId;
    private String orgName;
    private String managerUserId;
    private String managerUserName;
    private String managerType;
    private String pinyin;
    private boolean select;

    public ManagerOrderBean(String orgId, String orgName, String managerUserId, String managerUserName,
                            String managerType) {
        this.orgId = orgId;
        this.orgName = orgName;
        this.managerUserId = managerUserId;
        this.managerUserName = managerUserName;
        this.managerType = managerType;
        // Set only here, and no setter changes the name, so the letter always matches it.
        this.pinyin = initialLetter(managerUserName);
    }

    /**
     * The upper-case first letter of the name's pinyin, or "#" when it does not start with a letter.
     */
    static String initialLetter(String name) {
        // A null name is handled like an empty one and ends as "#"; an empty separator joins the
        // syllables with nothing between them.
        String pinyin = name == null ? "" : Pinyin.toPinyin(name, "");
        String letter = pinyin.length() == 0 ? "#" : pinyin.substring(0, 1).toUpperCase();
        // The range test sends digits and symbols to "#": a pinyin that starts with '7' gives
        // letter "7", which fails the check.
        return letter.charAt(0) >= 'A' && letter.charAt(0) <= 'Z' ? letter : "#";
    }

    /**
     * Letters in alphabetical order, "#" last.
     */
    static int compareLetters(String a, String b) {
        // Checked first so that two "#" give 0, not 1, which keeps the order consistent for
        // sorting.
        if (a.equals(b)) {
            return 0;
        }
        if ("#".equals(a)) {
            return 1;
        }
        if ("#".equals(b)) {
            return -1;
        }
        // Both are single letters from A to Z here, so this is plain alphabetical order: "B"
        // against "D" gives -2.
        return a.compareTo(b);
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getManagerUserId() {
        return managerUserId;
    }

    public String getManagerUserName() {
        return managerUserName;
    }

    public String getManagerType() {
        return managerType;
    }

    public String getPinyin() {
        return pinyin;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public int compareTo(ManagerOrderBean o) {
        // Managers with the same letter compare equal, so a stable sort keeps their input order
        // within a group.
        return compareLetters(pinyin, o.pinyin);
    }
}
