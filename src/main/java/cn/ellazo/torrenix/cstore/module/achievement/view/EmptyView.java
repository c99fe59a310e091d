/*
 * Inflates R.layout.view_empty into itself at construction and keeps its notice TextView. Callers
 * can only change that view's text, through setNoticeText.
 */
package cn.ellazo.torrenix.cstore.module.achievement.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.R;

/**
 * "No data" placeholder: a centred notice text, "暂无数据" unless set.
 */
public class EmptyView extends LinearLayout {

    private final TextView tvNotice;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true puts the layout's views straight into this LinearLayout, which the
        // findViewById below relies on.
        LayoutInflater.from(context).inflate(R.layout.view_empty, this, true);
        tvNotice = findViewById(R.id.tv_empty_notice);
    }

    public void setNoticeText(CharSequence text) {
        tvNotice.setText(text);
    }
}
