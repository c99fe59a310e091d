package cn.ellazo.torrenix.cstore.module.chronic.util;

import cn.ellazo.torrenix.cstore.module.chronic.model.FormModel;

import java.util.List;

/**
 * A form screen told by the form's cells that a cell's content changed.
 */
public interface IListener {
    void notifyDataChanged(int parentPosition, int childPosition, String content);

    void notifyDataChanged(int parentPosition, int childPosition, String content,
                           List<FormModel.BodyBean.GroupBean.CellOptionsBean> cellOptions, String value);
}
