/*
 * Scanner screen registered under the base scanner's route. It hides the search and member entries
 * and closes as soon as a single code or a code list is reported, without acting on the value.
 */
package cn.ellazo.torrenix.cstore.module.main.scan;

import android.os.Bundle;
import android.view.View;

import cn.ellazo.torrenix.cstore.module.app.scan.MultiProcessorScanActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = MultiProcessorScanActivity.TAG)
public class MultiScannerCallbackActivity extends MultiProcessorScanActivity implements MultiProcessorScanActivity.OnScanResultCallback {


    /**
     * Same resume sequence as the main scanner: call onResume, restart the preview, clear the
     * result view and restart the handler, each only when present.
     */
    private void continueScan() {
        onResume();

        if (cameraOperation != null) {
            cameraOperation.startPreview();
        }
        if (scanResultView != null) {
            scanResultView.clear();
        }
        if (handler != null) {
            handler.restart(1.0);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (savedInstanceState != null) {
            // Only from is restored on recreation; choosePhoto is not read here.
            this.from = savedInstanceState.getInt("from", 0);
        }
        llSearch.setVisibility(View.GONE);
        llMember.setVisibility(View.GONE);
        setOnScanResultCallback(this);

    }


    @Override
    protected void onInitialization(Bundle savedInstanceState) {
        super.onInitialization(savedInstanceState);
    }

    @Override
    public void onCodeListResult(String[] codes) {
        finish();
    }

    @Override
    public void onResult(String result) {
        finish();
    }
}
