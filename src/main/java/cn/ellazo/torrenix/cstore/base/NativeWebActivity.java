/*
 * Web page activity, opened through its ARouter route, that adds back handling on top of
 * BaseNativeWebActivity. Back is decided by the inherited isError flag: callJSBack runs while no
 * error is set, and goBack runs once one is. The lifecycle overrides only forward to the
 * superclass.
 */
package cn.ellazo.torrenix.cstore.base;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 自带callJSBack返回监听
 */
@Route(path = "/hybrid/integral/integralExchange")
public class NativeWebActivity extends BaseNativeWebActivity {


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    protected String initPageName() {
        return super.initPageName();
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {
        super.onInitialization(savedInstanceState);
    }

    @Override
    @OnClick({
            R.id.img_back,
    })
    public void onViewClicked(View view) {
        if (view.getId() == R.id.img_back) {
            if (!isError)
                callJSBack();
            else
                goBack();
        }
    }

    @Override
    public void onBackPressed() {
        // Applies the same rule as the back image, so the system back key and the on-screen button
        // behave alike; change both together.
        if (!isError)
            callJSBack();
        else
            goBack();
    }

}
