/*
 * Shows a locked placeholder instead of achievement data. It inflates the common achievement
 * layout and writes the limited account's notice into its title view. When the arguments, the
 * LIMITED entry or its content is null, the fixed fallback text is shown instead.
 */
package cn.ellazo.torrenix.cstore.module.configuration.fragment;

import android.os.Bundle;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseFragment;
import cn.ellazo.torrenix.cstore.module.achievement.model.AchBean;

/** Every tab of a limited account: the data stays locked, with the account's notice. */
public class UnlockAchievementFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ach_common;
    }

    @Override
    protected void onInitView(Bundle args) {
        AchBean.LimitedDTOBean limited = args == null ? null : (AchBean.LimitedDTOBean) args.getSerializable("LIMITED");
        ((TextView) getView().findViewById(R.id.tv_title)).setText(limited != null && limited.content != null ? limited.content : "暂无权限查看");
    }
}
