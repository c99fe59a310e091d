/*
 * Stand-in for SmartTable's Column (com.bin.david.form): one table column, its title, the field it
 * shows and its cell values in row order.
 */
package com.bin.david.form.data.column;

import java.util.ArrayList;
import java.util.List;

public class Column<T> {
    private String columnName;
    private String fieldName;
    private List<T> datas = new ArrayList<>();

    public Column(String columnName, String fieldName) {
        this.columnName = columnName;
        this.fieldName = fieldName;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }
}
