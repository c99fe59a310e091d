package cn.ellazo.torrenix.cstore.module.main.scan;

import cn.ellazo.torrenix.cstore.base.BaseView;
import cn.ellazo.torrenix.cstore.module.app.bean.ResultModel;

/**
 * The scan screens' callbacks: the answer to a scanned code, or the failure message.
 */
public interface ScanContract {

    interface View extends BaseView {
        void onFailure(String message);

        void onResponse(ResultModel resultModel);
    }
}
