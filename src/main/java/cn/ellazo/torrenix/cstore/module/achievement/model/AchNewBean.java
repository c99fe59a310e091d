package cn.ellazo.torrenix.cstore.module.achievement.model;

import java.io.Serializable;
import java.util.HashMap;

/** Overview indicators; each carries its chart and the query it came from. */
public class AchNewBean implements Serializable {

    public static class IndexResultDTOListBean implements Serializable {
        public static final String TAG = "IndexResultDTOListBean";
        public int styleType;
        public ChartDTOBean chartDTO;
        public AchNewParams params;
        public HashMap<String, String> excelDetailParamsMap;
    }
}
