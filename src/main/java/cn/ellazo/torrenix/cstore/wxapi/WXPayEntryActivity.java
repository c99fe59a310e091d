/*
 * Activity that WeChat opens to deliver a payment result. It passes each incoming intent to the
 * SDK, which calls back onReq or onResp, and it finishes itself after handling. Payment responses
 * go to WXPayRecovery.onResponse first, which may reopen the page that started the payment.
 */
package cn.ellazo.torrenix.cstore.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torrenix.library.utils.log.Logger;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static String TAG = "MicroMsg.WXEntryActivity";


    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        handlePayIntent(getIntent());
    }

    private void handlePayIntent(Intent intent) {
        try {
            // false means the SDK did not handle the intent; the activity closes at once, and it
            // does the same if handling throws.
            if (!api.handleIntent(intent, this)) finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        PushAutoTrackHelper.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the latest intent.
        setIntent(intent);
        handlePayIntent(intent);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.d(TAG, "WXInfo=" + resp.toString());
        // Responses of other types are only logged.
        if (resp instanceof PayResp) {
            WXPayRecovery.onResponse(this, (PayResp) resp);
        }
        finish();
    }
}
