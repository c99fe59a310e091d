/*
 * Routes the on-screen back button and the system back key through one rule. While isError is
 * false, the back action is handed to the page's script through callJSBack. Once isError is true,
 * goBack is used instead. The other overrides only delegate to the base class.
 */
package cn.ellazo.torrenix.cstore.module.main;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseWebViewActivity;

/**
 * @fileName: IntegralMallWebActivity
 * @desc: 积分商城
 */
public class IntegralMallWebActivity extends BaseWebViewActivity {

    @Override
    protected void onInitialization(Bundle savedInstanceState) {
        super.onInitialization(savedInstanceState);
    }

    @Override
    @OnClick(R.id.img_back)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.img_back) {
            // isError is read on every tap, so a page that fails after loading switches the button
            // to goBack from then on.
            if (!isError) {
                callJSBack();
            } else {
                goBack();
            }
        }
    }

    @Override
    protected void initData(Bundle extras) {
        super.initData(extras);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    protected String initPageName() {
        return super.initPageName();
    }

    /**
     * Uses the same rule as onViewClicked, so the hardware back key and the img_back button always
     * behave alike.
     */
    @Override
    public void onBackPressed() {
        if (!isError) {
            callJSBack();
        } else {
            goBack();
        }
    }
}
