/*
 * Holds one page of patient list results: a list of ContentBean entries plus page counters. Each
 * entry bundles status objects for WeChat, follow-up, service, health report and display info. It
 * also carries helper methods that turn raw fields into labels, validated values or web URLs. The
 * WeChat, follow-up, service and health report types all extend LastDetectResultListBean and share
 * its value, unit, title and detectTime fields. Every nested type implements Serializable, because
 * Java's default serialization throws NotSerializableException on any non-null field whose type
 * does not.
 */
package cn.ellazo.torrenix.cstore.module.chronic.model;

import cn.ellazo.torrenix.cstore.app.ApiManager;
import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.module.main.bean.BizInfoRes;
import cn.ellazo.torrenix.cstore.module.mine.login.UserBean;

import java.io.Serializable;
import java.util.List;

public class ChronicPatientInfoListBean implements Serializable {


            /**
             * Adds a jump link and a display flag to the inherited value, unit, title and
             * detectTime fields.
             */
            public static class FollowUpDto extends LastDetectResultListBean implements Serializable {

                public String jumpUrl;

                public boolean showFlag;

            }


        /**
         * Base for the status objects; on its own it describes one reading shown in a patient's
         * last detect result list.
         */
        public static class LastDetectResultListBean implements Serializable {

                public String value;

                public String unit;

                public String title;

                public String detectTime;
            }


    public List<ContentBean> list;

    public static class ContentBean implements Serializable {
        public WechatDto wechatDto;

        public FollowUpDto followupDto;

        public ServiceDto serviceDto;

        public HealthReportDto healthStatus;

        public DisplayInfo displayInfo;

        /**
         * Starts as an empty string, so it is non-null unless something assigns null.
         */
        public String healthArchiveNo = "";

        public long id;

        public long memberId;

        public String name;

        public int sex;

        public String sexStr;

        public String headUrl;

        public String birthday;

        public int age;

        public long businessId;

        public long storeId;

        public int createdByType;

        public String telephone;

        public String employeeUserName;

        public String lastDetectTime;

        public String lastDetectStoreName;

        public String nextFollowUpDate;

        public int miniProgramLoginStaus;

        public int detectCount;

        /**
         * Default 0; like renewAgreementFlag, it keeps this value when nothing sets it.
         */
        public int fromSearch = 0;

        public int memberStatus;

        public int layer;

        /**
         * Boxed so a missing age stays null; getValidSupplementAge filters it.
         */
        public Integer supplementAge;

        public String supplementSex;

        public String supplementName;

        public int renewAgreementFlag = 0;

        public LastDetectResultBean lastDetectResult;

        public List<LastDetectResultListBean> lastDetectResultList;

        public List<TagListBean> tagList;

        public List<Integer> tag;

        public List<String> tagText;

        /**
         * True only when memberStatus is 2 and renewAgreementFlag is 0; any other combination
         * returns false.
         */
        public boolean isShowShadow() {
            return memberStatus == 2 && renewAgreementFlag == 0;
        }
        /**
         * Trims the raw value, then maps M or m (or 男) to 男 and F or f (or 女) to 女. For example, "
         * m " gives 男, while null, blank or any other text gives null.
         */
        public String getSupplementSexLabel() {
            if (supplementSex == null) {
                return null;
            }
            String s = supplementSex.trim();
            if (s.isEmpty()) {
                return null;
            }
            if ("M".equalsIgnoreCase(s) || "男".equals(s)) {
                return "男";
            }
            if ("F".equalsIgnoreCase(s) || "女".equals(s)) {
                return "女";
            }
            return null;
        }

        /**
         * Returns the age only if it lies in 1..120. For example, 45 returns 45, while 0, -3, 121
         * or null return null.
         */
        public Integer getValidSupplementAge() {
            if (supplementAge == null) {
                return null;
            }
            // Unboxing happens only after the null check above, so it cannot throw here.
            int a = supplementAge;
            if (a <= 0 || a > 120) {
                return null;
            }
            return supplementAge;
        }
    }



    /**
     * Paging values are copied as received; nothing in this class computes or checks them.
     */
    public int pageNum;

    public int pageSize;

    public int pages;

    public int size;



    public static class WechatDto extends LastDetectResultListBean implements Serializable {

        public boolean isQywxFriend;

        public boolean isWxMember;
    }


    /**
     * Extends the shared reading fields with a report status and the questionnaire scheme used to
     * build its web URLs.
     */
    public static class HealthReportDto extends LastDetectResultListBean implements Serializable {
        /**
         * 健康评估状态 1已测出
         */
        public int reportStatus;

        public Scheme scheme;

        public boolean hasHealthReport() {
            return reportStatus == 1;
        }

        /**
         * Builds a health index URL from the web base URL, the current user's id, the current
         * business and store ids, and the given member values. It needs UserManager to hold both
         * user and business info. earlyCaim is "2" when reportStatus is 1 and "1" otherwise.
         */
        public String getLookUrl(String memberId, String memberName, String patientId) {
            BizInfoRes businessInfo = UserManager.getInstance().getBusinessInfo();
            UserBean userInfo = UserManager.getInstance().getUserInfo();
            return String.format(ApiManager.getInstance().getWebURL() +
                            "/app/staging/healthIndex?employeeId=%s&businessId=%s&storeId=%s&memberId=%s&name=%s&earlyCaim=%s&patientId=%s",
                    userInfo.userId, businessInfo.getCurBusinessId(), businessInfo.getCurStoreId(), memberId, memberName, reportStatus == 1 ? "2" : "1", patientId);
        }

        /**
         * Builds a questionnaire task URL from the scheme's template, version, question template
         * and answer ids, so scheme must be non-null. followupRecordId is always empty, and
         * routePath and channel are both fixed at 3.
         */
        public String getWriteUrl(String memberId, String memberName, String patientId) {
            UserBean userInfo = UserManager.getInstance().getUserInfo();

            return String.format(ApiManager.getInstance().getWebURL() +
                            "/app/staging/taskDetail?templateId=%s&version=%s&followupRecordId=%s&questionTemplateId=%s&questionAnswerId=%s&memberId=%s&memberName=%s&routePath=%s&channel=%s&employeeId=%s&patientId=%s",
                    scheme.templateId, scheme.version, "",
                    scheme.questionTemplateId, scheme.questionAnswerId, memberId, memberName, 3, 3, userInfo.userId, patientId);
        }

        /**
         * Picks the opposite URL to getWebUrl. With a report it gives the write URL; without one
         * it gives the look URL, whose earlyCaim is then "1".
         */
        public String getReportFragmentWebUrl(String memberId, String memberName, String patientId) {
            return hasHealthReport() ? getWriteUrl(memberId, memberName, patientId) : getLookUrl(memberId, memberName, patientId);
        }

        /**
         * With a report (reportStatus 1) it returns the look URL, whose earlyCaim is therefore
         * always "2"; otherwise it returns the write URL.
         */
        public String getWebUrl(String memberId, String memberName, String patientId) {
            return hasHealthReport() ? getLookUrl(memberId, memberName, patientId) : getWriteUrl(memberId, memberName, patientId);
        }

        public static class Scheme implements Serializable {
            public String channel;
            public String currentStep;
            public String followupRecordId;
            public String questionAnswerId;
            public String questionTemplateId;
            public String routePath;
            public String templateId;
            public String version;
        }
    }


    public static class ServiceDto extends LastDetectResultListBean implements Serializable {
        /**
         * 服务状态 是/否
         */
        public String isService;

        /**
         * True only for the exact string 是; null, blank or any other text gives false.
         */
        public boolean isService() {
            return "是".equals(isService);
        }
    }


    public static class TagListBean implements Serializable {

        public int tagCode;

        public String tagName;

        public boolean benefit;

        public String jumpUrl;
    }

    public static class LastDetectResultBean implements Serializable {

        /**
         * 血压
         */
        public BloodPressureBean bloodPressure;

        public static class BloodPressureBean implements Serializable {

            /**
             * Blood pressure fields default to empty strings, so they are non-null unless
             * something assigns null.
             */
            public String systolicBloodPressure = "";

            public String systolicResultStatus = "";

            public String diastolicResultStatus = "";

            public String diastolicBloodPressure = "";
            public String detectTime = "";

            public String heartRateResultStatus = "";
            public String heartRate = "";

        }

        /**
         * 血糖
         */
        public List<BloodGlucoseBean> bloodGlucose;

        public static class BloodGlucoseBean implements Serializable {

            public String bloodGlucoseType;

            public String bloodGlucose;

            public String resultStatus = "";

            public String detectTime = "";

            /**
             * Sets only the type and value; resultStatus and detectTime keep their empty-string
             * defaults.
             */
            public BloodGlucoseBean(String type, String value) {
                this.bloodGlucoseType = type;
                this.bloodGlucose = value;
            }

        }

    }

    public static class DisplayInfo implements Serializable {
        /**
         * Nullable; getMemberLayerSuffix returns null for null or for any value other than 1 or 2.
         */
        public Integer memberLayer;
        public String memberLevelName;
        public Integer documentCompleteness;
        /**
         * 档案是否被归档
         */
        public boolean archived;

        /**
         * 标题上的会员档位：双高、双普（无档位则 null）
         */
        public String getMemberLayerSuffix() {
            if (memberLayer == null) {
                return null;
            }
            // The switch unboxes memberLayer, which is why the null check comes first; a null here
            // would throw NullPointerException.
            switch (memberLayer) {
                case 1:
                    return "双高";
                case 2:
                    return "双普";
                default:
                    return null;
            }
        }

    }

}
