/*
 * Shows a message-centre screen with two tabs, each holding a NoticeFragment that is told its tab
 * index through the "isFrom" argument. A title-bar action asks for confirmation, then marks all
 * messages as read on the server. Views are injected into the @BindView fields, and clicks on the
 * back image and the title-right text both arrive at onViewClicked. requestRead posts to the batch
 * endpoint and broadcasts an Event only when the response is ok.
 */
package cn.ellazo.torrenix.cstore.module.notice;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.base.BaseSwipeBackActivity;
import cn.ellazo.torrenix.cstore.http.callback.GJNewCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.app.adapter.FragmentAdapter;
import cn.ellazo.torrenix.cstore.module.app.bean.Event;
import cn.ellazo.torrenix.cstore.module.mine.login.UserBean;
import cn.ellazo.torrenix.cstore.utils.EventBusUtils;
import cn.ellazo.torrenix.cstore.view.widget.SweetAlertDialog;
import cn.ellazo.torrenix.cstore.view.widget.xtablayout.XTabLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torrenix.library.http.GHttp;
import com.torrenix.library.http.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@Route(path = "/noticelist/home")
public class NoticeActivity extends BaseSwipeBackActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.index_app_name)
    TextView indexAppName;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.tablayout_notice)
    XTabLayout tablayoutNotice;
    @BindView(R.id.recycle_viewpager)
    ViewPager noticeViewpager;
    /**
     * The adapter pairs titles.get(i) with list.get(i), so both lists must keep the same length
     * and order.
     */
    private FragmentAdapter adapter;
    private List<Fragment> list = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    private UserBean userBean;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected String initPageName() {
        // Page name returned to the base class.
        return "消息中心";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        indexAppName.setText(R.string.string_notice_title);
        titles.add(getResources().getString(R.string.string_notice_tabunread));
        titles.add(getResources().getString(R.string.string_notice_tabread));
        // The count of 2 matches the two titles added above. i = 0 gets the first (unread) title
        // and i = 1 gets the second (read) title, and each fragment receives that index as
        // "isFrom".
        for (int i = 0; i < 2; i++) {
            Fragment fragment = new NoticeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("isFrom", i);
            fragment.setArguments(bundle);
            list.add(fragment);
        }
        adapter = new FragmentAdapter(getSupportFragmentManager(), titles, list);
        noticeViewpager.setAdapter(adapter);
        // Called after setAdapter so that the tabs take their labels from the adapter's titles.
        tablayoutNotice.setupWithViewPager(noticeViewpager);
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
        // Falls back to an empty UserBean, so the field is never null after this point.
        userBean= UserManager.getInstance().getUserInfo();
        if (userBean==null)
            userBean=new UserBean();
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText("全部已读");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_noticelist_layout;
    }

    /**
     * Both IDs route here, and the switch branches on the clicked view's ID.
     */
    @OnClick({R.id.img_back,R.id.tv_title_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_title_right:
                // Clearing needs confirmation. Only the positive button starts the request; the
                // negative button's listener does nothing itself.
                new SweetAlertDialog.Builder(getContext()).setMessage("确定清除所有未读消息吗?")
                        .setNegativeButton("取消", new SweetAlertDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int which) {
                            }
                        })
                        .setPositiveButton("确定", new SweetAlertDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int which) {
                                requestRead();
                            }
                        })
                        .show();
                break;
        }
    }

    void requestRead(){
        // The request body is an empty JSON object, so no message IDs are sent.
        JSONObject json=new JSONObject();

        PostRequest request=GHttp.post("/digitalstore/api/messages/markAsReadBatch")
                .upJson(json);
        request.execute(new GJNewCallback<Boolean>(this,true) {
            @Override
            public void onGSuccess(GResponse<Boolean> response) {
                // Only isOk is checked, and the Boolean payload is not read. When the response is
                // not ok, no event is sent.
                if(response.isOk()){
                    Event event=new Event();
                    // Subscribers receive code 1 through EventBusUtils.
                    event.setCode(1);
                    EventBusUtils.sendEvent(event);
                }
            }
        });
    }
}
