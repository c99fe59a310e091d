/*
 * Presenter for the detection entry screen: it fetches the detect template, saves measured values
 * and receives suggestions, pushes a saved detection, requests review tips, and triggers a
 * detection message by id. The first four requests use GJCallback and pass the raw GResponse to a
 * matching view callback, leaving isOk() handling to the view. sendDetectMsgByDetectId uses a
 * SimpleCallback instead. It shows a loading indicator, supplies its own body conversion and
 * checks that the view is still bound before showing a toast or error. onFinish hides the
 * indicator again.
 */
package cn.ellazo.torrenix.cstore.module.chronic.presenter;

import cn.ellazo.torrenix.cstore.base.BasePresenter;
import cn.ellazo.torrenix.cstore.http.callback.GJCallback;
import cn.ellazo.torrenix.cstore.http.callback.JsonConvert;
import cn.ellazo.torrenix.cstore.http.callback.SimpleCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.chronic.contract.ChronicInputNewContract;
import cn.ellazo.torrenix.cstore.module.chronic.model.FormModel;
import cn.ellazo.torrenix.cstore.module.chronic.model.ResponseDataModle;
import cn.ellazo.torrenix.cstore.module.chronic.model.SuggestModel;

import com.torrenix.library.http.GHttp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChronicInputNewPresenter extends BasePresenter<ChronicInputNewContract.View> implements ChronicInputNewContract.Presenter {

    @Override
    public void getLayout(String params , int param2,String storeCode, String pid,String detectMeasureCode) {
        // The arguments map to query keys as follows: params to businessId, param2 to detectItem,
        // storeCode to type, pid to patientId and detectMeasureCode to detectItemCode.
        GHttp.<FormModel>get("/mm-chronicdisease/api/chronic/getDetectTemplete/V2")
                .mock(false)
                .mockUrl("http://203.0.113.16:7780/mockjsdata/58/chronicdisease/api/chronic/getDetectTemplete")
                .params("businessId", params)
                .params("patientId", pid)
                .params("type", storeCode)
                .params("detectItem", param2)
                .params("detectItemCode", detectMeasureCode)
                .tag(getView())
                .execute(new GJCallback<FormModel>(this, true) {
                    @Override
                    public void onGSuccess(GResponse<FormModel> result) {
                        getView().onLayoutResponse(result);
                    }
                });
    }

    @Override
    public void saveData(Map<String, String> datas) {
        // datas is serialized as the JSON body with no keys added, so the caller must supply every
        // field the save endpoint needs.
        JSONObject json = new JSONObject(datas);

        GHttp.<SuggestModel>post("/mm-chronicdisease/api/chronic/detectData/V5/save")
        .upJson(json)
        .mock(false)
        .mockUrl("http://203.0.113.16:7780/mockjsdata/58/chronicdisease/api/chronic/detectData/V5/save")
        .tag(getView())
        .execute(new GJCallback<SuggestModel>(this, true) {
            @Override
            public void onGSuccess(GResponse<SuggestModel> result) {
                getView().onSuggestResponse(result);
            }
        });
    }

    @Override
    public void pushDatas(String pid, int type) {
        // pid is sent as detectId and the int type is stringified as pushType.
        Map<String, String> params = new HashMap<>();
        params.put("detectId", pid);
        params.put("pushType", String.valueOf(type));
        JSONObject json = new JSONObject(params);

        GHttp.<ResponseDataModle>post("/chronicdisease/api/chronic/detectData/V4/pushMsg")
        .upJson(json)
        .mock(false)
        .mockUrl("http://203.0.113.16:7780/mockjsdata/58/chronicdisease/api/chronic/detectData/V4/pushMsg")
        .execute(new GJCallback<ResponseDataModle>(this, true) {
            @Override
            public void onGSuccess(GResponse<ResponseDataModle> result) {
                // type is echoed back so the view can tell which push kind this reply belongs to.
                getView().onPushResponse(result, type);
            }
        });
    }

    @Override
    public void reviewResult(Map<String, String> datas) {
        JSONObject json = new JSONObject(datas);

        GHttp.<SuggestModel>post("/chronicdisease/api/chronic/detectData/getTips")
        .upJson(json)
        .mock(false)
        .mockUrl("http://203.0.113.16:7780/mockjsdata/58/chronicdisease/api/chronic/detectData/getTips")
        .execute(new GJCallback<SuggestModel>(this,true) {
            @Override
            public void onGSuccess(GResponse<SuggestModel> result) {
                // The view receives both the full result and its isOk() flag.
                getView().onReviewResponse(result, result.isOk());
            }
        });
    }


    @Override
    public void sendDetectMsgByDetectId(String id) {
        // The loading indicator shown here is hidden in onFinish, and also earlier in the failure
        // branch of onSuccess.
        getView().showLoading("");
        GHttp.get("/mm-chronicdisease/api/sendDetectMsgByDetectId")
                .params("detectId", id)
                .execute(new SimpleCallback<Boolean>() {

                    @Override
                    public Object convertResponse(okhttp3.Response response) throws Throwable {
                        // The response body is parsed with a JsonConvert for String.class, and the
                        // object it returns is what this callback hands on.
                        JsonConvert<String> convert = new JsonConvert<>(String.class);
                        return convert.convertResponse(response);
                    }

                    @Override
                    public void onError(com.torrenix.library.http.model.Response<Object> response) {
                        // The base handling runs first; the error view is shown only when a view
                        // is still bound, and hiding the loader is left to onFinish.
                        super.onError(response);
                        if (isViewBind()) {
                            getView().showErr();
                        }
                    }

                    @Override
                    public void onSuccess(GResponse<Boolean> result) {
                        // A non-null data value picks the toast: true shows the success text and
                        // false the failure text. A null result or null data falls to the branch
                        // below.
                        if (isViewBind() && result != null && result.data != null) {
                            boolean b = result.data;
                            getView().showToast(b ? "推送成功" : "推送失败");
                        } else if (isViewBind()) {
                            getView().hideLoading();
                            getView().showToast("推送失败");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // This checks getView() for null rather than isViewBind(), so the loader
                        // is hidden whenever a view reference exists.
                        if (getView() != null) {
                            getView().hideLoading();
                        }
                    }
                });
    }
}
