package cn.ellazo.torrenix.cstore.module.web;

import cn.ellazo.torrenix.cstore.base.BaseNativeWebActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * The office (OA) pages, in the native web container.
 */
@Route(path = "/hybrid/OAIndex")
public class OAWebActivity extends BaseNativeWebActivity {
}
