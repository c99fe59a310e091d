/*
 * Keeps two in-memory lists, common and groups, filled from one menu request. They are shown
 * through three views: a read-only grid, an edit grid and an expandable group list. Edit mode
 * changes common directly, while the read-only grid keeps the last saved copy. Cancelling rebuilds
 * common from that grid's data. Finishing posts common's ids and, once accepted, copies common
 * into the read grid. Each adapter gets a fresh copy of common rather than the list itself, and
 * showEdit flips both the panels and the editing flag that the child-click handler reads.
 */
package cn.ellazo.torrenix.cstore.module.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.base.BaseSwipeBackActivity;
import cn.ellazo.torrenix.cstore.http.callback.GJCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.more.bean.MenuResBean;
import cn.ellazo.torrenix.cstore.view.widget.CustomExpandableListView;

import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.torrenix.library.http.GHttp;

import java.util.ArrayList;
import java.util.List;

/**
 * All apps: the user's common apps above, every app by group below. A tap opens the app; in edit
 * mode a tap on a common app removes it, a tap on a grouped app adds it, and finishing saves the
 * common apps.
 */
public class MoreActivity extends BaseSwipeBackActivity {
    @BindView(R.id.tv_drag_tip)
    TextView tvDragTip;
    @BindView(R.id.rv_common)
    RecyclerView rvCommon;
    @BindView(R.id.rv_common_edit)
    RecyclerView rvCommonEdit;
    @BindView(R.id.lv_expendview)
    CustomExpandableListView lvExpendview;
    @BindView(R.id.sv_layout)
    NestedScrollView svLayout;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.layout_left)
    LinearLayout layoutLeft;
    @BindView(R.id.layout_right)
    LinearLayout layoutRight;
    @BindView(R.id.index_app_name)
    TextView indexAppName;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.tv_title_left)
    TextView tvTitleLeft;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.ll_edit)
    LinearLayout llEdit;
    @BindView(R.id.ll_common)
    LinearLayout llCommon;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;

    /**
     * The group child-click handler reads this to choose between opening an app and adding it to
     * common.
     */
    private boolean editing;
    /**
     * The working list of common apps. Edits change it, and cancelling or a successful save brings
     * it back in step with the read-only grid.
     */
    private final List<MenuResBean.MenuBean> common = new ArrayList<>();
    /**
     * GroupAdapter reads this list directly, so every change must be followed by
     * notifyDataSetChanged.
     */
    private final List<MenuResBean.MenuGroupBean> groups = new ArrayList<>();
    private BaseQuickAdapter<MenuResBean.MenuBean, BaseViewHolder> commonAdapter;
    private BaseQuickAdapter<MenuResBean.MenuBean, BaseViewHolder> editAdapter;
    private GroupAdapter groupAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        indexAppName.setText("全部应用");
        commonAdapter = menuAdapter();
        // Takes the item from the adapter's own data, so a tap opens the app as last saved.
        commonAdapter.setOnItemClickListener((adapter, view, position) -> open(commonAdapter.getItem(position)));
        editAdapter = menuAdapter();
        editAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The position indexes common directly. This holds because the edit grid always shows
            // a copy of common in the same order, refreshed after each change.
            common.remove(position);
            editAdapter.setNewData(new ArrayList<>(common));
        });
        // Both grids show four apps per row.
        rvCommon.setLayoutManager(new GridLayoutManager(this, 4));
        rvCommon.setAdapter(commonAdapter);
        rvCommonEdit.setLayoutManager(new GridLayoutManager(this, 4));
        rvCommonEdit.setAdapter(editAdapter);
        groupAdapter = new GroupAdapter();
        lvExpendview.setAdapter(groupAdapter);
        lvExpendview.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            // Child rows map one to one onto that group's menuList, the same source GroupAdapter
            // draws from.
            MenuResBean.MenuBean menu = groups.get(groupPosition).menuList.get(childPosition);
            if (!editing) {
                open(menu);
            } else if (!contains(menu)) {
                common.add(menu);
                editAdapter.setNewData(new ArrayList<>(common));
            }
            return true;
        });
        // Starts in view mode, with the edit parts hidden and the common panel and edit button
        // shown.
        showEdit(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        GHttp.<MenuResBean>get("/digitalstore/api/menu/getUserMenu")
                .tag(this)
                .params("phone", UserManager.getInstance().getUserInfo().phone)
                .execute(new GJCallback<MenuResBean>(this, true) {
                    @Override
                    public void onGSuccess(GResponse<MenuResBean> response) {
                        // A failed reply or a reply without data leaves the lists and views as
                        // they were.
                        if (!response.isOk() || response.data == null) return;
                        common.clear();
                        // A null list in the reply leaves the matching list empty instead of
                        // failing.
                        if (response.data.menuDTOList != null) common.addAll(response.data.menuDTOList);
                        groups.clear();
                        if (response.data.groupDTOList != null) groups.addAll(response.data.groupDTOList);
                        commonAdapter.setNewData(new ArrayList<>(common));
                        groupAdapter.notifyDataSetChanged();
                        // Expands every group so all apps show without taps. The groups must
                        // already be set and notified so these indices exist.
                        for (int i = 0; i < groups.size(); i++) lvExpendview.expandGroup(i);
                    }
                });
    }

    /**
     * Dispatches by view id to the back area, the edit button and the finish button; any other id
     * is ignored.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_left:
                // In edit mode, back acts as cancel. Common is rebuilt from the read-only grid,
                // which still holds the saved list, and the screen leaves edit mode without any
                // request.
                if (editing) {
                    common.clear();
                    common.addAll(commonAdapter.getData());
                    showEdit(false);
                } else {
                    finish();
                }
                break;
            case R.id.tv_edit:
                // The edit grid starts from a copy of the current common list.
                editAdapter.setNewData(new ArrayList<>(common));
                showEdit(true);
                break;
            case R.id.tv_finish_edit:
                // Finish does not leave edit mode by itself; saveCommon does that only after the
                // server accepts.
                saveCommon();
                break;
            default:
                break;
        }
    }

    private void saveCommon() {
        List<String> ids = new ArrayList<>();
        // Ids are sent in display order as one comma-joined string; for example, menus 12, 7 and
        // 30 give "12,7,30".
        for (MenuResBean.MenuBean menu : common) ids.add(menu.menuId);
        GHttp.<Boolean>post("/digitalstore/api/menu/saveCommonMenu")
                .tag(this)
                .params("menuIds", TextUtils.join(",", ids))
                .execute(new GJCallback<Boolean>(this, true) {
                    @Override
                    public void onGSuccess(GResponse<Boolean> response) {
                        // If the server refuses, its message is shown and the screen stays in edit
                        // mode with the changes kept.
                        if (!response.isOk()) {
                            showToast(response.msg);
                            return;
                        }
                        // The read-only grid takes the new list only after the server accepts it.
                        commonAdapter.setNewData(new ArrayList<>(common));
                        showEdit(false);
                    }
                });
    }

    /**
     * true shows the edit panel, the bottom bar and the drag tip, and hides the common panel and
     * the edit button; false does the reverse.
     */
    private void showEdit(boolean edit) {
        editing = edit;
        llEdit.setVisibility(edit ? View.VISIBLE : View.GONE);
        llBottom.setVisibility(edit ? View.VISIBLE : View.GONE);
        llCommon.setVisibility(edit ? View.GONE : View.VISIBLE);
        tvDragTip.setVisibility(edit ? View.VISIBLE : View.GONE);
        tvEdit.setVisibility(edit ? View.GONE : View.VISIBLE);
    }

    private boolean contains(MenuResBean.MenuBean menu) {
        // Compares with TextUtils.equals, so two null ids count as equal.
        for (MenuResBean.MenuBean one : common) if (TextUtils.equals(one.menuId, menu.menuId)) return true;
        return false;
    }

    private void open(MenuResBean.MenuBean menu) {
        // A menu with no appUrl does nothing when tapped.
        if (!TextUtils.isEmpty(menu.appUrl)) getRouter().open(menu.appUrl);
    }

    /**
     * Reuses the store-search row layout: the menu name goes in the store-name text and the code
     * text is cleared.
     */
    private static BaseQuickAdapter<MenuResBean.MenuBean, BaseViewHolder> menuAdapter() {
        return new BaseQuickAdapter<MenuResBean.MenuBean, BaseViewHolder>(R.layout.item_store_search) {
            @Override
            protected void convert(BaseViewHolder helper, MenuResBean.MenuBean item) {
                helper.setText(R.id.tv_store_name, item.menuName);
                helper.setText(R.id.tv_store_code, "");
            }
        };
    }

    /**
     * Reads groups from the activity on every call, so it keeps no copy that could fall out of
     * sync.
     */
    private class GroupAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            List<MenuResBean.MenuBean> menus = groups.get(groupPosition).menuList;
            // A group with a null menuList shows no children.
            return menus == null ? 0 : menus.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).menuList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are positions and hasStableIds is false, so ids shift whenever the list changes.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Reuses a recycled TextView or builds a plain one. setPadding takes pixels, not dp.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            view.setPadding(24, 24, 24, 12);
            view.setText(groups.get(groupPosition).groupName);
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            view.setPadding(48, 20, 24, 20);
            view.setText(groups.get(groupPosition).menuList.get(childPosition).menuName);
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true keeps child rows enabled, so taps reach the child-click listener.
            return true;
        }
    }
}
