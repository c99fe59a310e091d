/*
 * Shows a fixed list of debug entry labels in a RecyclerView and runs the action tied to the
 * tapped row's position. The actions open router routes, web pages, a one-time location request, a
 * scanner or a doc app link. onInitView sets up the list and its click handler, while initData
 * does nothing. The doc link is built by one private method and reached through two package-level
 * static wrappers, which the click handler uses for positions 19 and 20.
 */
package cn.ellazo.torrenix.cstore.app.debug;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.app.GJTencentLocationManager;
import cn.ellazo.torrenix.cstore.base.BaseFragment;
import cn.ellazo.torrenix.cstore.utils.AppUtils;
import cn.ellazo.torrenix.cstore.view.widget.LineDecoration;

import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.torrenix.library.utils.ArrayUtils;
import com.torrenix.library.utils.log.Logger;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;

public class EnterListFragment extends BaseFragment {

    /**
     * The doc address is only passed as the url parameter of the app link; nothing here opens it
     * directly.
     */
    private static final String FEISHU_DOC_URL = "https://docs.example/base/UkqpbaIcgax1hLsJ1zkc1GRonmf?table=tbl4WEGPECU3XJhQ&view=vew4W9TKCp";
    private static final String FEISHU_DOC_APPLINK = "https://applink.feishu.cn/client/docs/open";
    @BindView(R.id.rv_enter_list)
    RecyclerView recyclerView;

    private BaseQuickAdapter<String, BaseViewHolder> adapter;

    /**
     * Labels are shown in array order, and the click switch goes by zero-based position, not by
     * the number in each label. For example, position 12 holds the label starting "13.". Two
     * labels start with "16.", so before position 16 each number is the position plus one, and
     * from position 16 on the number equals the position.
     */
    public String[] list = new String[]{"1.药师招募报名", "2.uni-app小程序-订单Demo页面", "3.uni-app小程序-首页", "4.全屏H5", "5.腾讯单次定位", "6.打开地图", "7.打开排名表", "8.租赁任务列表", "9.优绩详情", "10.录音H5 Demo", "11.华为默认扫码", "12.谷歌机器学习扫码", "13.打开抖音", "14.查看下载页面", "15.扫码多码识别", "16.扫码单码识别", "16.会员VIP服务", "17.进入支付成功页面", "18.POS结算", "19.打开飞书文档", "20.通过浏览器打开飞书文档-测试"};

    /**
     * Gives package-level static access to the private link builder, taking the fragment
     * explicitly; the click handler calls it for position 20.
     */
    static String getFeishuDocLink(EnterListFragment fragment) {
        return fragment.buildFeishuDocAppLink();
    }

    /**
     * appendQueryParameter percent-encodes the doc address, so its own ?, = and & stay inside the
     * single url parameter instead of becoming extra parameters of the app link.
     */
    private String buildFeishuDocAppLink() {
        return Uri.parse(FEISHU_DOC_APPLINK)
                .buildUpon()
                .appendQueryParameter("url", FEISHU_DOC_URL)
                .build()
                .toString();
    }

    /**
     * Static counterpart of openFeishuDocByAppLink, called by the click handler for position 19.
     */
    static void launchFeishuDocByAppLink(EnterListFragment fragment) {
        fragment.openFeishuDocByAppLink();
    }

    private void openFeishuDocByAppLink() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildFeishuDocAppLink()));
        // With CATEGORY_BROWSABLE, the intent only resolves to activities that declare they accept
        // links opened from a browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // startActivity throws when no installed activity matches the link; that case is caught
        // and reported with a toast instead of crashing the fragment.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // 没有飞书App时再提示
            Toast.makeText(getContext(), "未找到可打开飞书文档的应用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new LineDecoration(getContext()));

        // Each row shows only its label string in tv_name.
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.pub_item_list_enter_view) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_name, item);
            }
        };

        adapter.setNewData(ArrayUtils.asList(list));

        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each case ends in break, so their order does not matter; positions with no case,
                // such as 9 and 11, do nothing.
                switch (position) {
                    case 12:
                        // The share text is copied before the other app is opened, so it is
                        // already on the clipboard when that app starts.
                        AppUtils.copyToClipboard(mContext, "6.99 复制打开抖音，看看【示例用户的作品】你们要的告状纯享版 # 萌宠出道计划 # 猫咪 #... https://v.douyin.com/SB4DJs4Ou7A/ FHI:/ w@F.hb 11/15");
                        AppUtils.jumpToDouyin(mContext, "snssdk1128://main");
                        break;
                    case 13:
                        AppUtils.openUrlInBrowser(mContext, "https://mobile-test.example/CStoreAppDownload");
                        break;
                    case 14:
                        // Route strings are passed as written, including query parameters nested
                        // inside a path or url value; how they are split depends on the router.
                        getRouter().open("torrenix://cstore/multiQR/index?choosePhoto=1");
                        break;
                    case 15:
                        getRouter().open("torrenix://cstore/QR/index");
                        break;
                    case 16:
                        getRouter().open("torrenix://cstore/hybrid/index?url=https://mobile-test.example/app/MemberServices/index?env=prod");
                        break;
                    case 17:
                        getRouter().open("torrenix://cstore/react/index?path=CollectMoneyResult&orderNo=20011982161094330&fromCashier=1");
                        break;
                    case 18:
                        getRouter().open("torrenix://cstore/react/index?path=/lossManagement/LossCode&orderNo=20011982161094330&fromCashier=1");
                        break;
                    case 19:
                        // Position 19 opens the app link through an intent and shows a toast if
                        // nothing handles it; position 20 hands the same link to a browser
                        // instead.
                        EnterListFragment.launchFeishuDocByAppLink(EnterListFragment.this);
                        break;
                    case 20:
                        AppUtils.openUrlInBrowser(mContext, getFeishuDocLink(EnterListFragment.this));
                        break;
                    case 0:
                        getRouter().openWeb("/app/SignUp/index?registerId=3");
                        break;
                    case 1:
                        getRouter().open("torrenix://cstore/uniapp/index?path=/pages/permission/index?applyId=207");
                        break;
                    case 2:
                        getRouter().open("torrenix://cstore/uniapp/index?path=/pages/dev/index?pageId=NJjUtdyLuE");
                        break;
                    case 3:
                        getRouter().open("torrenix://cstore/hybrid/FullScreenWeb?url=https://mobile-test.example/app/MemberServices/taskSwiper");
                        break;
                    case 4:
                        //只获取一次经纬度
                        GJTencentLocationManager.getInstance().requestSingleFreshLocation(mContext, new TencentLocationListener() {
                            @Override
                            public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
                                // Address and coordinates are read before the error check, so the
                                // log line always includes them, even when the location request
                                // failed.
                                String address = tencentLocation.getAddress();
                                double latitude = tencentLocation.getLatitude();
                                double longitude = tencentLocation.getLongitude();

                                Logger.t("qq_map").d(error + "===" + reason + "===" + address + "===latitude=" + latitude + "===longitude=" + longitude);

                                // On failure only the reason text is shown; on success the toast
                                // repeats the full log line.
                                if (error != TencentLocation.ERROR_OK) {
                                    showToast(reason);
                                } else {
                                    showToast(error + "===" + reason + "===" + address + "===latitude=" + latitude + "===longitude=" + longitude);
                                }
                            }

                            @Override
                            public void onStatusUpdate(String s, int i, String s1) {
                                // Status updates are only logged, under a separate tag, and never
                                // shown to the user.
                                Logger.t("qq_map1").d(s + "===" + i + "===" + s1);
                            }
                        });
                        break;
                    case 5:
                        getRouter().open("/member/address");
                        break;
                    case 6:
                        getRouter().open("gjhealth://cstore/achievement/excelnew?parametersJSON={\"menuId\":10701,\"pageSize\":20,\"taskName\":\"2024.10爆品\",\"type\":6,\"deadLineDate\":\"2024-10-24\",\"pageNum\":1,\"taskId\":\"567879\",\"orgId\":\"2869\"}&requestUrl=/performance/api/operateBaseResource/getGrowthRankList&horizontalTable=true");
                        break;
                    case 7:
                        getRouter().open("torrenix://cstore/react/index?path=TenancyTaskDetailPage&taskId=463537");
                        break;
                    case 8:
                        getRouter().open("torrenix://cstore/achievement/detail");
                        break;
                    case 10: {
                        // Request code 1 identifies this scan when the result comes back. Because
                        // the scan is started with getActivity, the host activity, not this
                        // fragment, receives that result.
                        ScanUtil.startScan(getActivity(), 1, new HmsScanAnalyzerOptions.Creator().create());
                        break;
                    }
                }
            }
        });
    }

    /**
     * Nothing to load: the list is fixed and is set up entirely in onInitView.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_enter_list_layout;
    }


}
