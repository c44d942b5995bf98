/*
 * Mutable data holder for one briefing report: a group id, a report id, a title, an integer report
 * type and six counts or amounts kept as strings. Every string field except groupId starts as an
 * empty string, so its getter returns "" rather than null until a setter stores null.
 */
package com.uf.beanlibrary.jobs;

public class JobBriefingBean {

    /**
     * No initializer, so getGroupId returns null until set, unlike the other string fields;
     * reportType likewise stays 0 until set.
     */
    private String groupId;
    private String reportId="";
    private String title="";
    private int reportType;
    /**
     * The counts and the fee are held as strings, not numbers, so they keep whatever text the
     * setter is given; any arithmetic on them needs parsing first.
     */
    private String validContractCnt="";//有效合同
    private String contractFee="";//合同金额
    private String newCustomerCnt="";//新增客户
    private String stageCustomerCnt=""; //客户阶段转换
    private String visitCustomerCnt="";//客户拜访数
    private String visitCnt="";//拜访次数

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValidContractCnt() {
        return validContractCnt;
    }

    public void setValidContractCnt(String validContractCnt) {
        this.validContractCnt = validContractCnt;
    }

    public String getContractFee() {
        return contractFee;
    }

    public void setContractFee(String contractFee) {
        this.contractFee = contractFee;
    }

    public String getNewCustomerCnt() {
        return newCustomerCnt;
    }

    public void setNewCustomerCnt(String newCustomerCnt) {
        this.newCustomerCnt = newCustomerCnt;
    }

    public String getStageCustomerCnt() {
        return stageCustomerCnt;
    }

    public void setStageCustomerCnt(String stageCustomerCnt) {
        this.stageCustomerCnt = stageCustomerCnt;
    }

    public String getVisitCustomerCnt() {
        return visitCustomerCnt;
    }

    public void setVisitCustomerCnt(String visitCustomerCnt) {
        this.visitCustomerCnt = visitCustomerCnt;
    }

    public String getVisitCnt() {
        return visitCnt;
    }

    public void setVisitCnt(String visitCnt) {
        this.visitCnt = visitCnt;
    }
}
