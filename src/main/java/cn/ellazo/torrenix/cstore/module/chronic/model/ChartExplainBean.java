package cn.ellazo.torrenix.cstore.module.chronic.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The legend under the HbA1c chart: the target range per group of patients.
 */
public class ChartExplainBean {
    public List<DataBean> data = new ArrayList<>();

    public static class DataBean {
        public String type;
        public String age;
        public String target;

        DataBean(String type, String age, String target) {
            this.type = type;
            this.age = age;
            this.target = target;
        }
    }

    /** The targets kept in the app. */
    public static ChartExplainBean mockLocal() {
        ChartExplainBean bean = new ChartExplainBean();
        bean.data.add(new DataBean("人群", "年龄", "控制目标"));
        bean.data.add(new DataBean("一般成人", "18-65岁", "<7.0%"));
        bean.data.add(new DataBean("老年人", ">65岁", "<7.5%"));
        bean.data.add(new DataBean("妊娠期", "-", "<6.0%"));
        return bean;
    }
}
