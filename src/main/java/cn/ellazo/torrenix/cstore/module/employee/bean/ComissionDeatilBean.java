package cn.ellazo.torrenix.cstore.module.employee.bean;

import java.io.Serializable;
import java.util.List;

/** Commission by goods: one page of goods and the sort and rule filters offered. */
public class ComissionDeatilBean implements Serializable {

    public static class DataBean implements Serializable {
        private List<GoodsInfoBean> goodsInfoList;
        private List<OrderByInfoBean> orderByInfo;
        private List<RuleInfoBean> ruleInfo;

        public List<GoodsInfoBean> getGoodsInfoList() {
            return goodsInfoList;
        }

        public List<OrderByInfoBean> getOrderByInfo() {
            return orderByInfo;
        }

        public List<RuleInfoBean> getRuleInfo() {
            return ruleInfo;
        }

        public static class GoodsInfoBean implements Serializable {
            public String goodsName;
            public String value;
            public String commission;
        }

        public static class OrderByInfoBean implements Serializable {
            private int orderByType;
            private String orderByName;

            public int getOrderByType() {
                return orderByType;
            }

            public String getOrderByName() {
                return orderByName;
            }
        }

        public static class RuleInfoBean implements Serializable {
            private long ruleId;
            private String ruleName;

            public long getRuleId() {
                return ruleId;
            }

            public String getRuleName() {
                return ruleName;
            }
        }
    }
}
