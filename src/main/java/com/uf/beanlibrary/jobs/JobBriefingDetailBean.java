/*
 * Holds a briefing in three parts: contract totals per product type, opportunity counts per stage
 * grouped by process, and four visit counters. All counts, fees and ratios are strings, so any
 * arithmetic needs parsing first. The outer type and the contract and opportunity entries are
 * read-only. The visit counters also have setters and can be changed after the object is filled.
 */
package com.uf.beanlibrary.jobs;

import java.util.List;

public class JobBriefingDetailBean {

    private List<ContractBean> contract;
    private List<OpptyBean> oppty;
    /**
     * Unlike the two lists this is a single object; like them, it is null until filled.
     */
    private VisitBean visit;

    public List<ContractBean> getContract() {
        return contract;
    }

    public List<OpptyBean> getOppty() {
        return oppty;
    }

    public VisitBean getVisit() {
        return visit;
    }

    public static class ContractBean {

        private String productTypeName;
        private String cnt;
        private String fee;

        public String getProductTypeName() {
            return productTypeName;
        }

        public String getCnt() {
            return cnt;
        }

        public String getFee() {
            return fee;
        }
    }

    public static class OpptyBean {

        private String processName;
        /**
         * Stages of this process, each with its own count and ratio string.
         */
        private List<StageListBean> stageList;

        public String getProcessName() {
            return processName;
        }

        public List<StageListBean> getStageList() {
            return stageList;
        }

        public static class StageListBean {

            private String name;
            private String cnt;
            private String cntRatio;

            public String getName() {
                return name;
            }

            public String getCnt() {
                return cnt;
            }

            public String getCntRatio() {
                return cntRatio;
            }
        }
    }

    public static class VisitBean {

        private String customerCnt;
        private String addCnt;
        private String finishedCnt;
        private String overdueCnt;

        public String getCustomerCnt() {
            return customerCnt;
        }

        /**
         * Stores the string as given, with no check that it holds a number.
         */
        public void setCustomerCnt(String customerCnt) {
            this.customerCnt = customerCnt;
        }

        public String getAddCnt() {
            return addCnt;
        }

        public void setAddCnt(String addCnt) {
            this.addCnt = addCnt;
        }

        public String getFinishedCnt() {
            return finishedCnt;
        }

        public void setFinishedCnt(String finishedCnt) {
            this.finishedCnt = finishedCnt;
        }

        public String getOverdueCnt() {
            return overdueCnt;
        }

        public void setOverdueCnt(String overdueCnt) {
            this.overdueCnt = overdueCnt;
        }
    }
}
