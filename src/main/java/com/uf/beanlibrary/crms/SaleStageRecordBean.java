/*
 * One stage-advance record: its id, date, process and stage names, a remark and the manager's
 * name. It is Serializable like the other detail beans, and its fields overlap with
 * BusinessListDetailBean.StageAdvanceBean but are declared separately.
 */
package com.uf.beanlibrary.crms;

import java.io.Serializable;

public class SaleStageRecordBean implements Serializable {

    private String advanceId;
    /**
     * The advance date is a raw string that DateUtils.convertDate can reformat.
     */
    private String advanceDate;
    private String processName;
    private String stageName;
    private String remark;
    private String managerName;

    public String getAdvanceId() {
        return advanceId;
    }

    public String getAdvanceDate() {
        return advanceDate;
    }

    public String getProcessName() {
        return processName;
    }

    public String getStageName() {
        return stageName;
    }

    public String getRemark() {
        return remark;
    }

    public String getManagerName() {
        return managerName;
    }
}
