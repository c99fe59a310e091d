package cn.ellazo.torrenix.cstore.module.web;

import cn.ellazo.torrenix.cstore.base.BaseNativeWebActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * The verification pages, in the native web container.
 */
@Route(path = "/hybrid/VerifyIndex")
public class VerifyWebActivity extends BaseNativeWebActivity {
}
