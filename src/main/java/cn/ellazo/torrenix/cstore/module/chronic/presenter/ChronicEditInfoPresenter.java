/*
 * Presenter that loads and saves patient-info and disease form templates over GHttp and reports
 * results to the bound NetworkView. getChroninfolayout and getDiseaseLayout issue GET requests
 * that return a FormModel. postChroninfolayout adds store and identity keys to the caller's field
 * map and posts it as a JSON body. Each request uses a GJCallback built with this presenter and
 * true, and the view is called from onGSuccess.
 */
package cn.ellazo.torrenix.cstore.module.chronic.presenter;

import android.text.TextUtils;

import cn.ellazo.torrenix.cstore.base.BasePresenter;
import cn.ellazo.torrenix.cstore.constant.ApiConstant;
import cn.ellazo.torrenix.cstore.http.callback.GJCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.chronic.contract.ChronicEditInfoContract;
import cn.ellazo.torrenix.cstore.module.chronic.model.CommonParams;
import cn.ellazo.torrenix.cstore.module.chronic.model.FormModel;
import cn.ellazo.torrenix.cstore.module.chronic.model.ResponseDataModle;

import com.torrenix.library.http.GHttp;

import java.util.Map;

import org.json.JSONObject;

public class ChronicEditInfoPresenter extends BasePresenter<ChronicEditInfoContract.NetworkView>
        implements ChronicEditInfoContract.Presenter {

    @Override
    public void getChroninfolayout(String params,String pateintId,String type) {
        // The request is tagged with the current view object; the caller's "params" argument is
        // sent as businessId.
        GHttp.<FormModel>get(ApiConstant.GETCHRONICEDITINFO)
                .tag(getView())
                .params("businessId", params)
                .params("patientId", pateintId)
                .params("type", type)
                .mock(false)
                .mockUrl("http://203.0.113.16:7780/mockjsdata/58/chronicdisease/api/chronic/getPatientTemplete")
                .execute(new GJCallback<FormModel>(this, true) {

                    @Override
                    public void onGSuccess(GResponse<FormModel> result) {
                        // Only an ok result reaches onResponse; otherwise onFailure gets the
                        // server msg, or a fixed Chinese fallback text when msg is empty.
                        if (result.isOk()) {
                            getView().onResponse(result);
                        } else {
                            getView().onFailure(TextUtils.isEmpty(result.msg) ? "网络开小差，请稍后再试" : result.msg);
                        }
                    }
                });
    }

    @Override
    public void postChroninfolayout(CommonParams commonParams , Map<String,String> params,String pid,String type) {
        // The caller's map is changed in place: businessId, id, storeId, storeName and tag are
        // overwritten, so the same map holds these keys after the call. commonParams and params
        // must be non-null.
        params.put("businessId",commonParams.businessId);
        params.put("id",pid);
        params.put("storeId",commonParams.storeId);
        params.put("storeName",commonParams.storeName);
        // The type argument is sent under the key "tag", whereas getChroninfolayout sends its type
        // as "type".
        params.put("tag", type);
        JSONObject json = new JSONObject(params);

        GHttp.<ResponseDataModle>post(ApiConstant.POSTCHRONICINFO)
                .upJson(json)
                .mock(false)
                .mockUrl("http://203.0.113.16:7780/mockjsdata/58/chronicdisease/api/chronic/patient/update")
                .execute(new GJCallback<ResponseDataModle>(this, true) {
                    @Override
                    public void onGSuccess(GResponse<ResponseDataModle> result) {
                        // Every response is passed on whether or not isOk() holds, so
                        // onPostResponse has to check the result itself.
                        getView().onPostResponse(result);

                    }
                });
    }

    @Override
    public void getDiseaseLayout(String businessId,String patientId,String tag) {
        // The path is a literal here, not an ApiConstant, and the disease type goes out as "tag".
        GHttp.<FormModel>get("/mm-chronicdisease/api/chronic/getDiseaseTemplate/V2")
        .tag(getView())
        .params("businessId", businessId)
        .params("patientId", patientId)
        .params("tag", tag)
                .mock(false)
                .mockUrl("http://203.0.113.16:7780/mockjsdata/58/chronicdisease/api/chronic/getDiseaseTemplate")
                .execute(new GJCallback<FormModel>(this, true) {
            @Override
            public void onGSuccess(GResponse<FormModel> result) {
                // Unlike getChroninfolayout, the result goes to onResponse without an isOk()
                // check.
                getView().onResponse(result);
            }
        });




    }

    @Override
    public void postDiseaseData(CommonParams commonParams, Map<String, String> params, String diseaseTag) {

    }
}
