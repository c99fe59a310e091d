/*
 * Pairs a view callback interface with a presenter interface for a chronic-disease input screen.
 * Presenter methods take ids or string maps to request a form layout, review, push, save or send a
 * message. The view receives each answer wrapped in a GResponse of the matching model type.
 */
package cn.ellazo.torrenix.cstore.module.chronic.contract;

import cn.ellazo.torrenix.cstore.base.BasePresenterImpl;
import cn.ellazo.torrenix.cstore.base.BaseView;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.chronic.model.FormModel;
import cn.ellazo.torrenix.cstore.module.chronic.model.ResponseDataModle;
import cn.ellazo.torrenix.cstore.module.chronic.model.SuggestModel;

import java.util.Map;

public interface ChronicInputNewContract {

    interface View extends BaseView {
        void onLayoutResponse(GResponse<FormModel> gResponse);

        /**
         * Carries an int type alongside the response, the same kind of value Presenter.pushDatas
         * receives as its type argument.
         */
        void onPushResponse(GResponse<ResponseDataModle> gResponse,int type);

        void onSuggestResponse(GResponse<SuggestModel> gResponse);

        /**
         * Besides the suggestion response, the view gets a boolean isPushReview flag with each
         * review answer.
         */
        void onReviewResponse(GResponse<SuggestModel> gResponse,boolean isPushReview);
    }

    interface Presenter extends BasePresenterImpl<View> {
        void getLayout(String employeeId, int businessId, String patientId, String storeId, String businessLayoutId);

        void reviewResult(Map<String, String> map);

        void sendDetectMsgByDetectId(String detectId);

        void pushDatas(String detectId, int type);

        void saveData(Map<String, String> map);
    }
}
