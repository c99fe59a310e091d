package cn.ellazo.torrenix.cstore.module.configuration.fragment;

import android.os.Bundle;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseFragment;

/** Every tab of a limited account: the data stays locked. */
public class UnlockAchievementFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ach_common;
    }

    @Override
    protected void onInitView(Bundle args) {
        ((TextView) getView().findViewById(R.id.tv_title)).setText("暂无权限查看");
    }
}
