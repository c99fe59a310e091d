/*
 * Models health plans that each hold tasks, both carrying an isSelected flag that starts false,
 * with lists created empty so they can be appended to right away.
 */
package cn.ellazo.torrenix.cstore.module.chronic.model;

import java.util.ArrayList;
import java.util.List;

public class WarmReminderBean {

    public List<HealthPlan> healthPlans = new ArrayList<>();

    /**
     * 健康计划
     */
    public static class HealthPlan {

        public String planRecordId;

        public String planId;

        public String planName;

        public int unfinishedCount;

        public boolean isSelected;//该计划是否被选中

        public List<TaskItem> tasks = new ArrayList<>();
        /**
         * A new plan starts unselected with an empty task list; unfinishedCount is stored as
         * given.
         */
        public HealthPlan(String planRecordId, String planId, String planName, int unfinishedCount) {
            this.planRecordId = planRecordId;
            this.planId = planId;
            this.planName = planName;
            this.unfinishedCount = unfinishedCount;
            isSelected = false;
        }
    }

    /**
     * 计划中的task
     */
    public static class TaskItem {

        public String taskName;

        public String taskId;
        /**
         * task是否被选中
         */
        public boolean isSelected;

        /**
         * A new task starts unselected.
         */
        public TaskItem(String taskName, String taskId) {
            this.taskName = taskName;
            this.taskId = taskId;
            this.isSelected = false;
        }
    }
}
