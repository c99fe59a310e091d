package cn.ellazo.torrenix.cstore.module.achievement.model;

import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.ExcelParamsBean;

import java.io.Serializable;

/**
 * What a tapped table cell hands on: its row, column field, text and the row's jump target.
 */
public class ExcelCallBackParams implements Serializable {
    public int row;
    public String fieldName;
    public String value;
    public ExcelParamsBean.JumpDTOBean jumpDTOBean;
}
