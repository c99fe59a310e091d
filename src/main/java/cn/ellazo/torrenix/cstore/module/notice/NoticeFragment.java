/*
 * Loads the messages for one read status and shows them in a list with an empty-state label.
 * onInitView builds the adapter before initData sends the first request. Later reloads come from a
 * bus event or from a successful mark-read post. The status sent as readStatus is isFrom, taken
 * only from the saved state, so a fresh fragment asks for 0.
 */
package cn.ellazo.torrenix.cstore.module.notice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseFragment;
import cn.ellazo.torrenix.cstore.constant.ApiConstant;
import cn.ellazo.torrenix.cstore.http.callback.GJCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.app.bean.Event;
import cn.ellazo.torrenix.cstore.module.notice.bean.NoticeBean;
import cn.ellazo.torrenix.cstore.view.widget.LineDecoration;

import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.torrenix.library.http.GHttp;

import java.util.List;

/**
 * One tab of the message center: the unread messages (isFrom 0) or the read ones (isFrom 1). A
 * tap marks an unread message read and opens its link; the mark-all event (code 1) reloads it.
 */
public class NoticeFragment extends BaseFragment {
    @BindView(R.id.rv_notice)
    RecyclerView rvNotice;
    @BindView(R.id.tv_notice_empty)
    TextView tvEmpty;

    /**
     * Sent with every list request and set only in onInitView.
     */
    private int isFrom;
    private BaseQuickAdapter<NoticeBean, BaseViewHolder> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notice_layout;
    }

    @Override
    protected boolean regEvent() {
        // Subscribes the fragment to the event bus so onEventBus receives reload events.
        return true;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        isFrom = savedInstanceState == null ? 0 : savedInstanceState.getInt("isFrom", 0);
        adapter = new BaseQuickAdapter<NoticeBean, BaseViewHolder>(R.layout.item_notice) {
            @Override
            protected void convert(BaseViewHolder helper, NoticeBean item) {
                helper.setText(R.id.tv_notice_title, item.title);
                helper.setText(R.id.tv_notice_content, item.content);
                helper.setText(R.id.tv_notice_time, item.createTime);
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> open(adapter.getItem(position)));
        rvNotice.setLayoutManager(new LinearLayoutManager(mContext));
        rvNotice.addItemDecoration(new LineDecoration(mContext));
        rvNotice.setAdapter(adapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        requestList();
    }

    @Override
    public void onEventBus(Event event) {
        if (event != null && event.getCode() == 1) requestList();
    }

    private void requestList() {
        GHttp.<List<NoticeBean>>get(ApiConstant.getMessage)
                .tag(this)
                .params("readStatus", isFrom)
                .execute(new GJCallback<List<NoticeBean>>(this) {
                    @Override
                    public void onGSuccess(GResponse<List<NoticeBean>> response) {
                        // A reply can arrive after unbind has nulled tvEmpty; returning then
                        // avoids touching views that are gone. A failed reply keeps the old list.
                        if (!response.isOk() || tvEmpty == null) return;
                        // A null list is passed through as it is; the empty label treats null and
                        // empty alike.
                        adapter.setNewData(response.data);
                        tvEmpty.setVisibility(response.data == null || response.data.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    private void open(NoticeBean notice) {
        // Messages already read skip the post. The link below opens at once either way, without
        // waiting for the post to finish.
        if (!notice.read) {
            GHttp.<Boolean>post(ApiConstant.updateMessageNew)
                    .tag(this)
                    .params("id", notice.id)
                    .execute(new GJCallback<Boolean>(this) {
                        @Override
                        public void onGSuccess(GResponse<Boolean> response) {
                            // Reloads so the list reflects the new read state; a failed post
                            // changes nothing.
                            if (response.isOk()) requestList();
                        }
                    });
        }
        if (!TextUtils.isEmpty(notice.linkUrl)) getRouter().open(notice.linkUrl);
    }
}
