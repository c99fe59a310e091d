/*
 * Lists the store's current tasks under a fixed title in a RecyclerView, and hides the whole view
 * when the list is null or empty. A tap looks the task up by position in the adapter's current
 * data and opens its link through GRouter when it has one.
 */
package cn.ellazo.torrenix.cstore.module.main.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ellazo.torrenix.cstore.app.GRouter;
import cn.ellazo.torrenix.cstore.module.main.adapter.CurrentTaskAdapter;
import cn.ellazo.torrenix.cstore.module.main.bean.HomeTaskBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's current tasks; a task with a link opens it on a tap. Hidden when there is none.
 */
public class HomeTaskView extends LinearLayout {
    private final CurrentTaskAdapter adapter;

    public HomeTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText("当前任务");
        addView(title);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CurrentTaskAdapter(context);
        adapter.setOnItemClickListener((a, view, position) -> {
            // The data is read at tap time, so the tap follows whatever setData last supplied.
            String link = adapter.getData().get(position).linkUrl;
            if (!TextUtils.isEmpty(link)) GRouter.getInstance().open(link);
        });
        list.setAdapter(adapter);
        addView(list);
    }

    public void setData(List<HomeTaskBean> tasks) {
        setVisibility(tasks == null || tasks.isEmpty() ? GONE : VISIBLE);
        // Null becomes a fresh empty list, so the adapter never receives null.
        adapter.setNewData(tasks == null ? new ArrayList<>() : tasks);
    }
}
