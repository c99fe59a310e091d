/*
 * Copies a server ExcelData's header list and page rows into an ExcelFormData. It then builds one
 * table column per header cell by reading each row's cell text under that header's field name.
 */
package cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView;

import cn.ellazo.torrenix.cstore.module.achievement.model.ExcelData;

import com.bin.david.form.data.column.Column;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a server table into columns the table view lays out.
 */
public class ExcelParseUtils {

    /**
     * titles, columns and rows share one order. titles.get(i) matches columns.get(i), and
     * rows.get(r) matches entry r of every column.
     */
    public static class ExcelFormData {
        public String title;
        public String orderBy;
        public int ascendingOrder;
        public List<ExcelParamsBean.TitleBean> titles = new ArrayList<>();
        public List<Column<String>> columns = new ArrayList<>();
        public List<ExcelParamsBean> rows = new ArrayList<>();
    }

    /** Null when the table has no header or no page; otherwise one column per header cell. */
    public static ExcelFormData parse(ExcelData data) {
        if (data == null || data.growthRankListDTO == null || data.growthRankListDTOPageInfo == null
                || data.growthRankListDTO.titleList == null) {
            return null;
        }
        ExcelFormData form = new ExcelFormData();
        form.title = data.growthRankListDTO.title;
        form.orderBy = data.growthRankListDTO.orderBy;
        form.ascendingOrder = data.growthRankListDTO.ascendingOrder;
        form.titles.addAll(data.growthRankListDTO.titleList);
        // A page with a null list still yields a form, with headers and no rows.
        if (data.growthRankListDTOPageInfo.list != null) form.rows.addAll(data.growthRankListDTOPageInfo.list);
        for (ExcelParamsBean.TitleBean title : form.titles) {
            Column<String> column = new Column<>(title.name, title.fieldName);
            for (ExcelParamsBean row : form.rows) {
                String value = row.data == null ? null : row.data.get(title.fieldName);
                // Missing cells become "", so every column holds exactly one entry per row, which
                // SmartExcelView indexes by row. Example: rows {a:"1"} and {} under field "a" give
                // the column ["1", ""].
                column.getDatas().add(value == null ? "" : value);
            }
            form.columns.add(column);
        }
        return form;
    }
}
