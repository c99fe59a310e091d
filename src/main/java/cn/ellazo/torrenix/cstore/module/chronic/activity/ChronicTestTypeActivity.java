package cn.ellazo.torrenix.cstore.module.chronic.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import cn.ellazo.torrenix.cstore.base.BaseActivity;
import cn.ellazo.torrenix.cstore.base.BasePresenter;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * The test types of a member's reading (opened from the member page with its patientId): each
 * opens manual entry with its testType, or the intro of its Bluetooth meter with the device name
 * the device list scans for and its deviceType (1 and 2 are the legacy GATT blood-pressure and
 * glucose meters; the Dortano meters are behind the SDK's licence check).
 */
@Route(path = "/ncds/testtype")
public class ChronicTestTypeActivity extends BaseActivity<BasePresenter> {
    /** Label, route, device name, testType (manual entry) or deviceType (intro). */
    private static final String[][] TYPES = {
            {"血压录入", "/ncds/bpinput", "", "1"},
            {"血糖录入", "/ncds/bpinput", "", "2"},
            {"糖化血红蛋白录入", "/ncds/bpinput", "", "7"},
            {"蓝牙血压计", "/ncds/bluetoothdeviceintroduce", "BPM", "1"},
            {"蓝牙血糖仪", "/ncds/bluetoothdeviceintroduce", "BGM", "2"},
            {"糖化血红蛋白仪 EZ 2.0", "/ncds/bluetoothdeviceintroduce", "HbA1c", "7"},
            {"糖化血红蛋白仪 M12", "/ncds/bluetoothdeviceintroduce", "HbA1c", "8"},
            {"鱼跃血压计 YE650D", "/ncds/bluetoothdeviceintroduce", "YE650D", "9"},
            {"鱼跃血糖仪 305B", "/ncds/bluetoothdeviceintroduce", "305B", "10"},
            {"鱼跃血氧仪 YX310", "/ncds/bluetoothdeviceintroduce", "YX310", "13"},
            {"三诺血压计 BA-803", "/ncds/sinobluetoothdevicesintroduce", "BA-803", "7"},
            {"三诺血脂仪 SLX120", "/ncds/sinobluetoothdevicesintroduce", "SLX120", "13"},
            {"三诺血糖尿酸仪 UG-11", "/ncds/sinobluetoothdevicesintroduce", "UG-11", "50"},
            {"三诺糖化仪 PCH-50", "/ncds/sinobluetoothdevicesintroduce", "PCH-50", "51"},
            {"三诺肺活量仪 HXJ-A1", "/ncds/sinobluetoothdevicesintroduce", "HXJ-A1", "18"},
    };

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle("选择检测项目");
        String patientId = savedInstanceState.getString("patientId");
        LinearLayout list = ChronicPlainList.show(this);
        for (String[] type : TYPES) {
            ChronicPlainList.add(list, type[0]).setOnClickListener(v -> {
                if (type[2].isEmpty()) {
                    getRouter().build(type[1]).withString("patientId", patientId).withInt("testType", Integer.parseInt(type[3])).navigation();
                } else {
                    getRouter().build(type[1]).withString("deviceName", type[2]).withInt("deviceType", Integer.parseInt(type[3])).navigation();
                }
            });
        }
    }
}
