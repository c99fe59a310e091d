package cn.ellazo.torrenix.cstore.module.employee.bean;

import java.io.Serializable;
import java.util.List;

/** The HR pie chart answer. */
public class EmployeeHrBean implements Serializable {

    public static class DataBean implements Serializable {
        private List<ChartCellAnalysisDTOListBean> chartCellAnalysisDTOList;

        public List<ChartCellAnalysisDTOListBean> getChartCellAnalysisDTOList() {
            return chartCellAnalysisDTOList;
        }
    }
}
