/*
 * Loads the conversation list once in initData and fills a plain list built in initView. There is
 * one text row per conversation, or a single placeholder row. The request is tagged with this
 * activity, and the callback is built with this activity too.
 */
package cn.ellazo.torrenix.cstore.module.chronic.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import cn.ellazo.torrenix.cstore.base.BaseActivity;
import cn.ellazo.torrenix.cstore.base.BasePresenter;
import cn.ellazo.torrenix.cstore.http.callback.GJCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.chronic.model.ChronicImBean;

import com.torrenix.library.http.GHttp;

import java.util.List;

/**
 * The patient consultations: the IM conversations of the signed-in employee with members.
 */
public class ChronicCustomServiceActivity extends BaseActivity<BasePresenter> {
    private LinearLayout list;

    @Override
    protected int getLayoutId() {
        // No layout resource; the content comes from ChronicPlainList.show in initView.
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("患者咨询");
        list = ChronicPlainList.show(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        GHttp.<List<ChronicImBean>>get("/chronicdisease/api/chronic/chronicGroupMessageResource/conversations")
                .tag(this)
                .execute(new GJCallback<List<ChronicImBean>>(this, true) {
                    @Override
                    public void onGSuccess(GResponse<List<ChronicImBean>> response) {
                        // A non-OK answer shows its message and leaves the list as it was.
                        if (!response.isOk()) {
                            showToast(response.msg);
                            return;
                        }
                        // Cleared before filling so a repeat load does not stack rows. A null or
                        // empty list gets the single "no consultations" row.
                        list.removeAllViews();
                        if (response.data == null || response.data.isEmpty()) {
                            ChronicPlainList.add(list, "暂无咨询");
                            return;
                        }
                        // Each row shows only the conversation id; no other field of the
                        // conversation is used.
                        for (ChronicImBean conversation : response.data) ChronicPlainList.add(list, conversation.conversationId);
                    }
                });
    }
}
