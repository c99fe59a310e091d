/*
 * Serializable holder of a store's figures: name, value and unit rows, employee analysis tabs and
 * task records.
 */
package cn.ellazo.torrenix.cstore.module.dianzhang.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A store's overview for a period: headline figures, analysis tabs and tasks. */
public class RealOverBean implements Serializable {
    public long orgId;
    public String orgName;
    public String storeViewName;
    public String employeeAnalysisName;
    public ArrayList<ItemBean> dataList;
    /**
     * Each element has the same type that AssistantAnalysisFragment reads from its arguments.
     */
    public ArrayList<EmployeeAnalysisDTOListBean> employeeAnalysisDTOList;
    public ArrayList<TaskInfoListBean> taskInfoList;

    public static class ItemBean implements Serializable {
        public String name;
        public String value;
        public String unit;
    }

    public static class TaskInfoListBean implements Serializable {
        public long taskId;
        public String taskName;
        public long orgId;
        public String menuIdTaskGoods;
        public String menuIdTaskRank;
        /**
         * Target, progress and rate are held as text, so any numeric use must parse them first.
         */
        public String target;
        public String finish;
        public String rate;
        public boolean ifPerson;
    }
}
