/*
 * Registered with ARouter at /hybrid/aiTraining, this web activity takes all of its loading and
 * setup from its base class. It changes only back handling: both the back arrow and the system
 * back key call goBack().
 */
package cn.ellazo.torrenix.cstore.base;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/hybrid/aiTraining")
public class AiTrainingWebActivity extends BaseNativeWebActivity {

    /**
     * These lifecycle overrides only delegate to the base class and add no page-specific setup.
     */
    @Override
    protected void onInitialization(Bundle bundle) {
        super.onInitialization(bundle);
    }

    @Override
    protected String initPageName() {
        return super.initPageName();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    @OnClick({R.id.img_back})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.img_back) {
            goBack();
        }
    }

    /**
     * super is not called, so the system back key goes through goBack() the same way as the
     * on-screen arrow, not through the default Activity back handling.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }
}
