/*
 * A process with an id, a name and its list of stages, each stage being an id plus a name.
 * BusinessProcessBean reuses this exact shape by extending it.
 */
package com.uf.beanlibrary.common;

import java.util.List;

public class ProcessBean {

    private String processId;
    private String name;
    private List<StageBean> stage;

    public String getProcessId() {
        return processId;
    }

    public String getName() {
        return name;
    }

    public List<StageBean> getStage() {
        return stage;
    }

    /**
     * The class is static, so stages can exist apart from any ProcessBean instance.
     */
    public static class StageBean {

        private String stageId;
        private String name;

        public String getStageId() {
            return stageId;
        }

        public String getName() {
            return name;
        }
    }
}
