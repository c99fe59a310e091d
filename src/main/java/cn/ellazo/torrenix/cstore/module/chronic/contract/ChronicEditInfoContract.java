/*
 * Declares the view and presenter pair for editing a patient's record. The presenter loads form
 * templates and posts the edited values. The view receives the loaded FormModel, the result of a
 * post, or an error.
 */
package cn.ellazo.torrenix.cstore.module.chronic.contract;

import cn.ellazo.torrenix.cstore.base.BasePresenterImpl;
import cn.ellazo.torrenix.cstore.base.BaseView;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.chronic.model.CommonParams;
import cn.ellazo.torrenix.cstore.module.chronic.model.FormModel;
import cn.ellazo.torrenix.cstore.module.chronic.model.ResponseDataModle;

import java.util.Map;

/**
 * The patient-record editor: load a template with the patient's values and save them.
 */
public interface ChronicEditInfoContract {
    interface NetworkView extends BaseView {
        void onResponse(GResponse<FormModel> result);

        void onFailure(String error);

        void onPostResponse(GResponse<ResponseDataModle> result);

        /**
         * Unlike onFailure, this callback carries no message.
         */
        void onPostError();
    }

    interface Presenter extends BasePresenterImpl<NetworkView> {
        void getChroninfolayout(String params, String pateintId, String type);

        /**
         * The edited values go out as a string-to-string map, together with the business, store
         * and user from CommonParams.
         */
        void postChroninfolayout(CommonParams commonParams, Map<String, String> params, String pid, String type);

        void getDiseaseLayout(String businessId, String patientId, String tag);

        void postDiseaseData(CommonParams commonParams, Map<String, String> params, String diseaseTag);
    }
}
