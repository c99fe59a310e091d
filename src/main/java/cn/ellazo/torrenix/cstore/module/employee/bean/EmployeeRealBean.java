package cn.ellazo.torrenix.cstore.module.employee.bean;

import cn.ellazo.torrenix.cstore.module.dianzhang.model.RealOverBean;

import java.io.Serializable;
import java.util.List;

/** One employee's overview for a period: figures, category charts and tasks. */
public class EmployeeRealBean implements Serializable {

    public static class DataBean implements Serializable {
        private List<RealOverBean.ItemBean> dataList;
        private List<ChartCellAnalysisDTOListBean> chartCellAnalysisDTOList;
        private List<RealOverBean.TaskInfoListBean> taskInfoList;

        public List<RealOverBean.ItemBean> getDataList() {
            return dataList;
        }

        public List<ChartCellAnalysisDTOListBean> getChartCellAnalysisDTOList() {
            return chartCellAnalysisDTOList;
        }

        public List<RealOverBean.TaskInfoListBean> getTaskInfoList() {
            return taskInfoList;
        }
    }
}
