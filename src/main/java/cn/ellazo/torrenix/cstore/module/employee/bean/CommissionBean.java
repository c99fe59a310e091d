package cn.ellazo.torrenix.cstore.module.employee.bean;

import java.io.Serializable;
import java.util.List;

/** An employee's commission statistics; each line may open a detail screen (jumpType 1 to 3). */
public class CommissionBean implements Serializable {

    public static class DataBean implements Serializable {
        private List<StatisticsListBean> statisticsList;

        public List<StatisticsListBean> getStatisticsList() {
            return statisticsList;
        }
    }

    public static class StatisticsListBean implements Serializable {
        public String name;
        public String value;
        public int jumpType;
    }
}
