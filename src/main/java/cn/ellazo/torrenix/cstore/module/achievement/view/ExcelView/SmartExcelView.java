/*
 * Draws the table with plain TableLayout rows. The constructor builds the title, a
 * sideways-scrolling table and the "more" link once, and showExcel clears and refills the table
 * from an ExcelFormData. That form is kept in formData. Every click handler reads it at tap time,
 * using the row and column indexes captured when its cell was made. Taps reach the
 * OnItemClickListener as sort requests, cell taps or image taps, the last two carrying an
 * ExcelCallBackParams built from those indexes.
 */
package cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.module.achievement.model.ExcelCallBackParams;

import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.column.ColumnInfo;
import com.bumptech.glide.Glide;

/**
 * A ranking table: a title, a header whose sortable cells re-sort the table, the rows, and a
 * "more" link at the bottom.
 */
public class SmartExcelView extends LinearLayout {
    public TextView tvTitle;
    public TableLayout table;
    public LinearLayout llMore;
    private OnItemClickListener listener;
    /**
     * The last form given to showExcel. Handlers read it when tapped, and showExcel replaces it
     * and rebuilds the table together, so the indexes stay in step with the rows on screen.
     */
    private ExcelParseUtils.ExcelFormData formData;

    public interface OnItemClickListener {
        /**
         * ascendingOrder here is the order being requested: 1 for ascending, 2 otherwise, as
         * computed in showExcel.
         */
        void onTitleItemClick(ColumnInfo info, int index, String orderBy, int ascendingOrder);

        void onColumnItemClick(Column column, ExcelCallBackParams model);

        void onImageItemClick(Column<String> column, ExcelCallBackParams model);
    }

    public SmartExcelView(Context context) {
        this(context, null);
    }

    public SmartExcelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tvTitle = new TextView(context);
        tvTitle.setPadding(20, 10, 20, 10);
        addView(tvTitle);
        // The table sits in a HorizontalScrollView, so a wide table scrolls sideways instead of
        // squeezing its columns.
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        table = new TableLayout(context);
        scroll.addView(table);
        addView(scroll);
        llMore = new LinearLayout(context);
        llMore.setGravity(Gravity.CENTER);
        TextView more = new TextView(context);
        more.setText("查看更多");
        more.setPadding(0, 16, 0, 16);
        llMore.addView(more);
        addView(llMore);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public ExcelParseUtils.ExcelFormData getFormData() {
        return formData;
    }

    public void setTitleVisiable(boolean visible) {
        tvTitle.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBottomVisiable(boolean visible) {
        llMore.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showVerticalExcel(ExcelParseUtils.ExcelFormData data) {
        // Always shows the "more" link.
        showExcel(data, true);
    }

    /** Lays out the header and rows of data; showMore shows the "more" link. */
    public void showExcel(ExcelParseUtils.ExcelFormData data, boolean showMore) {
        // Stored before the null check. A null form therefore clears the table and makes
        // getFormData return null, while the title and the "more" link keep their earlier state.
        formData = data;
        table.removeAllViews();
        if (data == null) return;
        tvTitle.setText(data.title);
        setBottomVisiable(showMore);
        TableRow header = new TableRow(getContext());
        for (int c = 0; c < data.titles.size(); c++) {
            final ExcelParamsBean.TitleBean title = data.titles.get(c);
            // A header counts as the sorted one when its field name equals orderBy.
            // TextUtils.equals also treats two nulls as equal.
            boolean sorted = TextUtils.equals(title.fieldName, data.orderBy);
            TextView cell = cell(title.name + (sorted ? (data.ascendingOrder == 1 ? " ↑" : " ↓") : ""));
            cell.setTextColor(Color.parseColor("#999999"));
            if (title.sortable) {
                final int index = c;
                // A tap sorts by this column, descending first and toggling on each later tap.
                final int next = sorted && data.ascendingOrder != 1 ? 1 : 2;
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The ColumnInfo is made at tap time from formData.columns. Its index
                            // matches the header because parse builds the columns in title order.
                            listener.onTitleItemClick(new ColumnInfo(formData.columns.get(index), title.name, index),
                                    index, title.fieldName, next);
                        }
                    }
                });
            }
            header.addView(cell);
        }
        table.addView(header);
        for (int r = 0; r < data.rows.size(); r++) {
            final ExcelParamsBean row = data.rows.get(r);
            TableRow tableRow = new TableRow(getContext());
            ImageView image = null;
            // An image is made only for rows with a non-empty URL, and Glide loads it into the
            // view in the background.
            if (!TextUtils.isEmpty(row.imageUrl)) {
                image = new ImageView(getContext());
                Glide.with(image).load(row.imageUrl).into(image);
                final int rowIndex = r;
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // An image tap is reported as a tap on column 0 of that row.
                            listener.onImageItemClick(formData.columns.get(0), params(rowIndex, 0));
                        }
                    }
                });
            }
            for (int c = 0; c < data.columns.size(); c++) {
                // Takes entry r of column c, which exists because parse adds one entry per row to
                // every column.
                TextView cell = cell(data.columns.get(c).getDatas().get(r));
                final int rowIndex = r, colIndex = c;
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onColumnItemClick(formData.columns.get(colIndex), params(rowIndex, colIndex));
                        }
                    }
                });
                if (c == 0 && image != null) {
                    // The image stands beside the first cell's text, so each cell stays under its header.
                    LinearLayout first = new LinearLayout(getContext());
                    first.setGravity(Gravity.CENTER_VERTICAL);
                    // The image is 48 by 48 pixels.
                    first.addView(image, 48, 48);
                    first.addView(cell);
                    tableRow.addView(first);
                } else {
                    tableRow.addView(cell);
                }
            }
            table.addView(tableRow);
        }
    }

    /**
     * Builds the callback for one cell from formData: the row index, the header's field name, the
     * cell text and the row's jump target, which may be null.
     */
    private ExcelCallBackParams params(int row, int col) {
        ExcelCallBackParams params = new ExcelCallBackParams();
        params.row = row;
        params.fieldName = formData.titles.get(col).fieldName;
        params.value = formData.columns.get(col).getDatas().get(row);
        params.jumpDTOBean = formData.rows.get(row).jumpDTO;
        return params;
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setPadding(20, 12, 20, 12);
        cell.setGravity(Gravity.CENTER);
        return cell;
    }
}
