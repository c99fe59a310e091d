/*
 * Shows a scrollable list of introduction images for one device, chosen by an integer device type,
 * with the device name as the title and a button that opens the device scan screen. initData reads
 * the name and type from its bundle and registers with EventBus. It then picks the image URL list
 * and hands it to initRecyclerView, whose adapter loads each URL with Glide and sizes each row to
 * the screen width. The activity stays subscribed until onDestroy, so any MessageEvent of type
 * Constant.CHRONICTESTTYPE posted in that time closes it.
 */
package cn.ellazo.torrenix.cstore.module.chronic.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseSwipeBackActivity;
import cn.ellazo.torrenix.cstore.constant.Constant;
import cn.ellazo.torrenix.cstore.module.app.bean.MessageEvent;
import cn.ellazo.torrenix.cstore.view.ListEmptyView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.torrenix.library.utils.ArrayUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

@Route(path = "/ncds/bluetoothdeviceintroduce")
public class ChronicHbA1cIntroActivity extends BaseSwipeBackActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.index_app_name)
    TextView indexAppName;
    @BindView(R.id.rv_intro_list)
    RecyclerView rvIntroList;

    @BindView(R.id.bt_devices_scan)
    Button btDevicesScan;

    /**
     * Filled in initData and passed unchanged to the scan screen when the scan button is pressed.
     */
    String deviceName;
    int deviceType;

    private BaseQuickAdapter adapter;

    /**
     * Builds the adapter and attaches it with the given URLs; an empty datas list shows the
     * ListEmptyView instead of rows.
     */
    private void initRecyclerView(List<String> datas) {
        ListEmptyView view = new ListEmptyView(this);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels, read once here and captured by every row's image callback, so
        // all images are scaled to this width even if the display changes later.
        int width = wm.getDefaultDisplay().getWidth();
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_hba1c) {

            @Override
            protected void convert(BaseViewHolder helper, String item) {
                ImageView ivIntro = helper.getView(R.id.iv_intro);
                // Glide decodes to a Bitmap instead of filling the ImageView directly, so the
                // callback can read the image's real pixel size before sizing the view.
                Glide.with(helper.itemView.getContext())
                        .asBitmap()
                        .load(item)
                        .override(Target.SIZE_ORIGINAL)
                        .into(new BitmapImageViewTarget(ivIntro) {
                            @Override
                            public void onResourceReady(@NonNull @NotNull Bitmap resource, @Nullable @org.jetbrains.annotations.Nullable Transition<? super Bitmap> transition) {
                                // Scale the image to the screen width, keeping its aspect ratio
                                ViewGroup.LayoutParams lp = ivIntro.getLayoutParams();
                                lp.width = width;
                                int realHeight = resource.getHeight();
                                int realWidth = resource.getWidth();
                                // Float division keeps the fraction; for example a 750x1500 image
                                // on a 1080-pixel-wide screen gives fv = 1.44 and a height of
                                // 2160, with any fractional part dropped by the int cast.
                                float fv = ((float) lp.width) / realWidth;
                                lp.height = (int) (fv * realHeight);
                                ivIntro.setImageBitmap(resource);
                            }
                        });
            }
        };
        // Tells the RecyclerView that its own size does not depend on how many rows it holds, so
        // item changes do not force it to remeasure itself.
        rvIntroList.setHasFixedSize(true);
        rvIntroList.setLayoutManager(new LinearLayoutManager(this));
        adapter.setEmptyView(view);
        rvIntroList.setAdapter(adapter);
        // Data goes in last, after the empty view and the adapter are attached.
        adapter.setNewData(datas);


    }


    /**
     * Butter Knife routes both the scan button and the back arrow here, and the view id decides
     * which action runs.
     */
    @OnClick({R.id.bt_devices_scan, R.id.img_back})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_devices_scan:
                Properties properties = new Properties();
                properties.setProperty("Action", "进入蓝牙扫描页面");
                // Forwards the name and type read in initData; getRouter comes from the base
                // activity.
                getRouter().showDevicesActivity(deviceName, deviceType);
                break;
            case R.id.img_back:
                finish();
                break;
        }
        // Reports the click to Sensors Data analytics after either branch runs, and also for an id
        // matched by neither case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chronic_hba1c;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData; without it EventBus would keep this finished
        // activity as a subscriber and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so finish() runs on the UI thread even when the event is
     * posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeActivity(MessageEvent messageEvent) {
        // Events of any other type are ignored.
        if (messageEvent.getType() == Constant.CHRONICTESTTYPE) {
            finish();
        }
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Subscribes closeActivity for the rest of the activity's life; onDestroy undoes this.
        EventBus.getDefault().register(this);
        // Requires a non-null bundle; a missing deviceName gives an empty title, and a missing
        // deviceType reads as 0.
        deviceName = savedInstanceState.getString("deviceName", "");
        deviceType = savedInstanceState.getInt("deviceType");
        indexAppName.setText(deviceName);
        List<String> strings = new ArrayList<>();
        // Introduction images per device type
        if (deviceType == 7) {
            // The images appear top to bottom in the order the URLs are listed.
            strings.addAll(ArrayUtils.asList("https://cdn-one.example/common/1559183077339/1.jpg",
                    "https://cdn-one.example/common/1559182558179/2.jpg",
                    "https://cdn-one.example/common/1559182599690/3.jpg",
                    "https://cdn-one.example/common/1559182612514/4.jpg",
                    "https://cdn-one.example/common/1559182625891/5.jpg",
                    "https://cdn-one.example/common/1559182640364/6.jpg"));
        } else if (deviceType == 8) {
            strings.addAll(ArrayUtils.asList("https://cdn-one.example/common/1631154834631/1.png",
                    "https://cdn-one.example/common/1631154849441/2.png",
                    "https://cdn-one.example/common/1631154862592/3.png",
                    "https://cdn-one.example/common/1631154874029/4.png",
                    "https://cdn-one.example/common/1631154885477/5.png",
                    "https://cdn-one.example/common/1631154896714/6.png",
                    "https://cdn-one.example/common/1631154908860/7.png",
                    "https://cdn-one.example/common/1631155175739/8.png"));
        } else if (deviceType == 9) {
            strings.addAll(ArrayUtils.asList("https://cdn-one.example/common/1635847989577/pressure_1.png"));
        }  else if (deviceType == 10) {
            strings.addAll(ArrayUtils.asList("https://cdn-one.example/common/1635847907273/blood_1.png",
                    "https://cdn-one.example/common/1635847926133/blood_2.png",
                    "https://cdn-one.example/common/1635847936472/blood_3.png"));
        }  else if (deviceType == 13) {
            strings.addAll(ArrayUtils.asList("https://cdn-two.example/common/1697768238972/01.png",
                    "https://cdn-two.example/common/1697768263225/02.png",
                    "https://cdn-two.example/common/1697768280263/03.png"));
        }
        // strings stays empty for any type other than 7, 8, 9, 10 or 13, including the default 0,
        // and the list then shows only its empty view.
        initRecyclerView(strings);
    }



}
