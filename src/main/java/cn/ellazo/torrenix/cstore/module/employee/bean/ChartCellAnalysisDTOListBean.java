package cn.ellazo.torrenix.cstore.module.employee.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One chart of category shares: its title and the categories with amount and share. */
public class ChartCellAnalysisDTOListBean implements Serializable {
    private String title;
    private ArrayList<CategoryChartCellDTOListBean> categoryChartCellDTOList;

    public String getTitle() {
        return title;
    }

    public List<CategoryChartCellDTOListBean> getCategoryChartCellDTOList() {
        return categoryChartCellDTOList;
    }

    public static class CategoryChartCellDTOListBean implements Serializable {
        public String name;
        public String value;
        public String percent;
        public double amount;
    }
}
