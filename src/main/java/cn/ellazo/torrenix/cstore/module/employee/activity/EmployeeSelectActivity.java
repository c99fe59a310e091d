/*
 * Shows one tappable name for each employee in the "bean" extra. A tap returns RESULT_OK with the
 * name, the employee code and the user id, then finishes the screen. Without a bean or a user
 * list, only the back button works.
 */
package cn.ellazo.torrenix.cstore.module.employee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseSwipeBackActivity;
import cn.ellazo.torrenix.cstore.module.employee.bean.EmployeePersonBean;

/**
 * Lists the store's employees ("bean") and hands the tapped one back: nameResult, idResult (the
 * employee code) and codeResult (the user id), as the report screens read them.
 */
public class EmployeeSelectActivity extends BaseSwipeBackActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_employee_select;
    }

    @Override
    protected void initView(Bundle extras) {
        findViewById(R.id.ll_back).setOnClickListener(v -> finish());
        LinearLayout list = findViewById(R.id.ll_items);
        // extras must be non-null, and the value must be an EmployeePersonBean.DataBean or the
        // cast fails.
        EmployeePersonBean.DataBean bean = (EmployeePersonBean.DataBean) extras.getSerializable("bean");
        if (bean == null || bean.getUserList() == null) return;
        for (EmployeePersonBean.UserBean user : bean.getUserList()) {
            TextView text = new TextView(this);
            text.setPadding(30, 24, 30, 24);
            text.setText(user.getName());
            // Each row's lambda captures its own user, so a tap returns that row's employee.
            text.setOnClickListener(v -> {
                Intent data = new Intent();
                data.putExtra("nameResult", user.getName());
                data.putExtra("idResult", user.getEmpCode());
                // codeResult is sent as text whatever type the id has.
                data.putExtra("codeResult", String.valueOf(user.getId()));
                setResult(RESULT_OK, data);
                finish();
            });
            list.addView(text);
        }
    }
}
