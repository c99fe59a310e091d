/* Stand-in for SmartTable's ColumnInfo: a header cell, the column it heads and its title. */
package com.bin.david.form.data.column;

public class ColumnInfo {
    public Column column;
    public String value;
    public int col;

    public ColumnInfo(Column column, String value, int col) {
        this.column = column;
        this.value = value;
        this.col = col;
    }
}
