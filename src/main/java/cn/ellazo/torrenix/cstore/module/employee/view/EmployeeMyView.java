package cn.ellazo.torrenix.cstore.module.employee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.module.dianzhang.model.RealOverBean;
import cn.ellazo.torrenix.cstore.module.employee.bean.EmployeeRealBean;

/**
 * An employee's headline figures in a grid, marked "实时" when they are live figures.
 */
public class EmployeeMyView extends GridLayout {

    public EmployeeMyView(Context context) {
        this(context, null);
    }

    public EmployeeMyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
    }

    /** progressType: 0 none, 1 live day, 2 running week or month. */
    public void setData(EmployeeRealBean.DataBean data, boolean isCurrentDay, int progressType) {
        removeAllViews();
        if (data == null || data.getDataList() == null) return;
        for (RealOverBean.ItemBean item : data.getDataList()) {
            TextView text = new TextView(getContext());
            text.setPadding(16, 12, 16, 12);
            text.setText(item.name + "\n" + item.value + (item.unit == null ? "" : item.unit)
                    + (isCurrentDay && progressType > 0 ? "\n实时" : ""));
            addView(text);
        }
    }
}
