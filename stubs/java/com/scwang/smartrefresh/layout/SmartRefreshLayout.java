// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): the served 2.x kernel
// (io.github.scwang90:refresh-layout-kernel) does the work under its new package name. 1.x came with a
// default header; the 2.x kernel has none, so a plain one is given here.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {

    static {
        setDefaultRefreshHeaderCreator((context, layout) -> new Header(context));
    }

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static class Header extends SimpleComponent implements RefreshHeader {
        Header(Context context) {
            super(context, null, 0);
        }
    }
}
