/*
 * Central table of server locations, held as public static strings. The first block gives a full
 * API URL and a web page URL for the test, local, stage and production environments, and each of
 * these ends without a trailing slash. Everything after that is an endpoint path that begins with
 * a slash and carries no host, so a base URL followed by a path yields exactly one slash between
 * them. Paths are grouped by their first segment, which names the backend service. No field is
 * final, so an assignment anywhere changes the value every later reader in the process sees.
 */
package cn.ellazo.torrenix.cstore.constant;

/**
 * 常量
 */

public class ApiConstant {


    //region host
    /**
     * 测试环境地址
     */
    public static String BASETESTURL = "https://api-test.store.example";
    /**
     * 测试环境H5地址
     */
    public static String WEBTESTURL = "https://mobile-test.store.example";

    /**
     * 本地调试
     */
    public static String BASELOCALURL = "https://10.8.131.195:8080";
    /**
     * 本地测试H5地址
     */
    public static String WEBLOCALURL = "https://mobile-test.store.example";

    /**
     * 预发布环境地址
     */
    public static String BASESTAGEURL = "https://api-stage.store.example";
    /**
     * 预发布环境H5地址
     */
    public static String WEBSTAGEURL = "https://mobile-stage.store.example";

    /**
     * 正式环境
     */
    public static String BASEURL = "https://api.store.example";
    /**
     * 正式环境h5
     */
    public static String WEBURL = "https://mobile.store.example";

    /**
     * Unlike the URLs above, this holds only a domain suffix that starts with a dot and carries no
     * scheme.
     */
    public static String BASE_HOST = ".store.example";

    /**
     * A bare IPv4 address with neither scheme nor port, so any port has to be supplied separately
     * when connecting.
     */
    public static String IM_SERVER_HOST = "203.0.113.10";
    //endregion


    //uaa

    /**
     * 验证码
     */
    public static   String getvalidatecode="/store/api/noauth/sms/getvalidatecode";

    /**
     * 拨打电话
     */
    public static   String CALLNETTELEPHONE="/wxgateway/api/callRecords/makeCall";


    /**
     * 登录
     * 根据手机号和密码登录
     */
    public static   String loginbyPhonepass="/api/loginbyPhonepass";

    /**
     * 登出
     */

    public static   String logout="/api/logout";


    /**
     * Holds exactly the same path as employeeInfo below; they are separate fields, so reassigning
     * one leaves the other unchanged.
     */
    public static   String getAccountInfo="/permission/api/employee/getEmployeeDetailByUserIdAndResourceId";

    public static   String employeeInfo="/permission/api/employee/getEmployeeDetailByUserIdAndResourceId";


    //digitalstore

    public static   String updateTaskStatus="/digitalstore/api/task/updateTaskStatus";

    /**
     * Shares the no-auth SMS prefix with getvalidatecode and differs from it only in the final
     * segment.
     */
    public static   String getvalidatecodeByBusinessId="/store/api/noauth/sms/getvalidatecodeByBusinessId";

    /**
     * 重置密码
     *
     */
    public static   String resetpasswordbyphone="/uaa/api/resetpasswordbyphone";


    /**
     * 上传设备信息
     */
    public static   String uploadDeviceInfo="/digitalstore/api/updateUserDevice";

    /**
     * The device paths sit under digitalstore, while the login and logout paths above use a bare
     * api prefix with no service segment.
     */
    public static   String userDeviceLogout="/digitalstore/api/userDeviceLogout";

    /**
     * 根据手机号查询用户信息
     */
    public static   String getUserUnconByPhone="/uaa/api/ZDT/getUserUnconByPhone";

    /**
     * The field name says member, but the path is the plain updateUser under uaa; only
     * addMemberUser below names a member in its final segment.
     */
    public static   String updateMemberUser="/uaa/api/updateUser";

    public static   String addMemberUser="/uaa/api/addMemberUser";

    /**
     * 用户指导
     */
    public static String APP_DEBUG_DOWNLOAD_URL="https://apps.store.example/etfapp/app/appDownloadPage?appId=YOUR_DEBUG_APP_ID&downloadVersion=-1";
    /**
     * 用户指导
     */
    public static String APP_RELEASE_DOWNLOAD_URL="https://apps.store.example/etfapp/app/appDownloadPage?appId=YOUR_RELEASE_APP_ID&downloadVersion=-1";


    /**
     * 根据条件查询轮播图
     */
    public static   String getBannerNew2="/digitalstore/api/push/banner/list/v1.1";

    /**
     * 反馈
     */
    public static   String feedbackInfos="/digitalstore/api/feedbackInfos/submit";
    /**
     * 根据反馈ID获取反馈信息列表
     */
    public static   String getFeedBack="/digitalstore/api/feedbackInfos/getAllByFeedbackId";
    /**
     * 检索商品
     */
    public static   String searchDrugRN="/mobile-pos/api/posorder/search";



    /**
     * stockSearch below extends this items path with one more search segment, so the two differ
     * only by that trailing segment.
     */
    public static   String searchDrug="/digitalstore/api/items";

    /**
     * 盘点
     */
    public static   String stockSearch="/digitalstore/api/items/search";

    /**
     * From here through stockThisEnd, every stock path shares the inventoryInfo resource except
     * stockgetList, which uses inventoryType.
     */
    public static   String stockGetType="/digitalstore/api/inventoryInfo/getInventoryItemSelectConditions";

    /**
     * Despite the name, the path ends in getInventoryItemInfo; the path ending in
     * startInventoryItem is stockDetailBegin further down.
     */
    public static   String stockStart="/digitalstore/api/inventoryInfo/getInventoryItemInfo";

    /**
     * The final segment is saveInventoryInfo, so this name maps to the save path rather than to a
     * start path.
     */
    public static   String stockBegin="/digitalstore/api/inventoryInfo/saveInventoryInfo";

    public static   String stockUpdateNumber="/digitalstore/api/inventoryInfo/modifyItemNum";

    /**
     * The final segment, isInInventoryItemList, is phrased as a yes-or-no membership check rather
     * than as a list fetch.
     */
    public static   String stockItemList="/digitalstore/api/inventoryInfo/isInInventoryItemList";

    public static   String stockQuit="/digitalstore/api/inventoryInfo/quitInventoryItem";
    /**
     * 盘点库查询
     */
    public static   String stockRecord="/digitalstore/api/inventoryInfo/getInventoryInfoList";

    public static   String stockgetStatics="/digitalstore/api/inventoryInfo/statistics";

    public static   String stockgetDiff="/digitalstore/api/inventoryInfo/getInventoryDifferencesInfo";

    public static   String stockgetList="/digitalstore/api/inventoryType/getAllInventoryTypeAndPattern";

    public static   String stockUpdateRemark="/digitalstore/api/inventoryInfo/updateInventoryRemark";

    public static   String stockDetailBegin="/digitalstore/api/inventoryInfo/startInventoryItem";

    public static   String stockReplay="/digitalstore/api/inventoryInfo/againInventoryInfo";

    public static   String stockEnd="/digitalstore/api/inventoryInfo/accomplishInventoryInfo";

    /**
     * Differs from stockEnd only by the verify prefix on the final segment; the two are separate
     * endpoints.
     */
    public static   String stockThisEnd="/digitalstore/api/inventoryInfo/verifyAccomplishInventoryInfo";

    /**
     * The only path in this class with a file segment, and it sits under the store service rather
     * than digitalstore.
     */
    public static   String POST_FILE="/store/api/file/postFile";


    /**
     * Messages are read through a search path, while the two update paths below act on the
     * messages resource itself.
     */
    public static   String getMessage="/digitalstore/api/searchMessageInfoList";
    /**
     * 指派
     */
    public static   String updateMessage="/digitalstore/api/messages";

    /**
     * Extends updateMessage's path with markAsRead, so it addresses a sub-resource of the same
     * messages collection.
     */
    public static   String updateMessageNew="/digitalstore/api/messages/markAsRead";
    //任务

    public static   String getTask="/digitalstore/api/task/getByCriteria";

    /**
     * These four task paths share one sub-prefix under the task path, apart from getTask above,
     * which ends in getByCriteria.
     */
    public static   String getImproveTask="/digitalstore/api/task/thinkwise/search";
    /**
     * The name says update, but the path ends in getTaskById; status changes go through
     * updateTaskState instead.
     */
    public static   String updateImproveTask="/digitalstore/api/task/thinkwise/getTaskById";
    public static   String updateTaskState="/digitalstore/api/task/thinkwise/updateSubTaskStatus";
    public static   String getTaskDetails="/digitalstore/api/task/thinkwise/getTaskDetail";



    /**
     * These three share the checkShop analysis prefix and differ only in their last segment.
     */
    public static   String PARTROL_STORE_TEMPLATES = "/digitalstore/api/checkShop/analysis/templates";
    public static   String PARTROL_STORE_STATICS = "/digitalstore/api/checkShop/analysis/statistical";
    public static   String PARTROL_STORE_EXCEL = "/digitalstore/api/checkShop/analysis/record";


    //微信收货使用云侧接口查询 start
    public static String CHECK_GOODS_SEARCH = "/stockcenter/api/arrival-notice-order/queryPageList";
    /**
     * Pairs with CHECK_GOODS_SEARCH; the two are the only paths here on the stockcenter service,
     * both under the arrival-notice-order resource.
     */
    public static String CHECK_GOODS_CONFIRM_UPLOAD = "/stockcenter/api/arrival-notice-order/goods/check";
    //微信收货使用云侧接口查询 end
    /**
     * 查询关联品
     */
    public static String SEARCH_RELATE_LIST = "/digitalstore/api/sale/relate/searchRelateItemList";
    //e-learning
    public static String getListByStudyCourseId="/elearning/api/study-course-unit/getListByStudyCourseIdV3";

    /**
     * The elearning paths mix segment styles: study-course-unit is hyphenated, while
     * CourseTrainResource starts with a capital, so copy each segment exactly when editing.
     */
    public static String updateStudyProcess="/elearning/api/study-course-unit/updateStudyProcess";

    public static String getThisMonthAchievement="/elearning/api/CourseTrainResource/getThisMonthAchievement";

    public static   String getCourseTransList="/elearning/api/CourseTrainResource/getCourseTransList";

    public static   String getCourseTrainById="/elearning/api/CourseTrainResource/getCourseTrainById";

    public static   String updatePraise="/elearning/api/like/edit";

    /**
     * Although it is placed among the e-learning paths, its prefix puts it on the scrm service,
     * and the same holds for getMyMembers below.
     */
    public static   String getNoStoreNum="/scrm/api/memberDevelop/getNoStoreNum";

    /**
     * This is also outside e-learning by prefix: it is a performance path, and getMsgNum next to
     * it is a digitalstore path.
     */
    public static   String getPerformanceCardData="/performance/api/permission/loadPerformanceTile";
    public static   String getMsgNum="/digitalstore/api/messages/unreadCount";

    public static   String getSpecialDetailById="/elearning/api/userTaskRecordResource/queryMyUserTaskRecordDetailDTOList";

    public static   String getCourseExamList="/elearning/api/exam/app/list";

    public static   String hasUnReadTask="/elearning/api/userStudyRecord/hasUnReadTask";

    /**
     * The userTaskRecordResource paths end differently: the list and fetch paths end in APP, while
     * the delete path ends in ForApp.
     */
    public static   String getSpecialList="/elearning/api/userTaskRecordResource/getUserTaskRecordDTOPageAPP";

    public static   String getSpecialById="/elearning/api/userTaskRecordResource/getUserTaskRecordDTOByIdAPP";

    public static   String deleteSpecialById="/elearning/api/userTaskRecordResource/deleteUserTaskRecordForApp";

    /**
     * The name says get, but the final segment is refreshExamStatus.
     */
    public static   String getExamById="/elearning/api/exam/refreshExamStatus";

    public static   String getMyMembers="/scrm/api/memberDevelop/getMyMember";




    //绩效
    /**
     * 店长工作台实时数据查询
     */
    public static String STORE_MANAGER_GETREALOVERVIEW="/performance/api/storemaster/getRealOverView";
    /**
     * 导购实时数据查询
     */
    public static String ACHIEVEMENT_GETREALOVERVIEW="/performance/api/realTimeData/retrieve";

    /**
     * Holds the same path as ACHIEVEMENT_REPORT_URL further down; the two are independent fields,
     * so reassigning one does not change the other.
     */
    public static String ACHIEVEMENT_MEMBER_URL="/performance/api/overviewInfo/getOverviewInfo";

    public static String ACHIEVEMENT_QUERYSALEFILTER="/performance/api/shangcaiAttrClassMapResource/querySaleFilter";


    /**
     * 导购/店长 异常指标
     */
    public static String ACHIEVEMENT_EXCEPTION_URL="/performance/api/operateSevenIndex/getOverviewInfo";
    /**
     * 价格带异常处理
     */
    public static String ACHIEVEMENT_EXCEPTION_PRICE_URL="/performance/api/operateSevenIndex/getPriceOverviewInfo";
    /**
     * 库存词 ACHIEVEMENT_COMMON_EXCEL_URL:"/performance/api/operateBaseResource/getGrowthRankList
     */
    public static String ACHIEVEMENT_COMMON_EXCEL_URL="/performance/api/operateBaseResource/getGrowthRankList";

    /**
     * 日常运营词 ACHIEVEMENT_REPORT_URL:"/performance/api/overviewInfo/getOverviewInfo"
     */
    public static String ACHIEVEMENT_REPORT_URL="/performance/api/overviewInfo/getOverviewInfo";
    /**
     * 组件名称
     */
    public static String CATEGORY_LIST="/performance/api/dtpResource/queryCategoryList";

    /**
     * 品牌列表
     */
    public static String FILTER_DTP_LIST= "/performance/api/dtpResource/queryComponentList";

    /**
     * 盖模型任务-门店群覆盖
     */
    public static String COVER_LIST="/performance/api/dtpResource/queryCompany";
    /**
     * 查询任务列表
     */
    public static String TASK_INQUIRY_LIST="/performance/api/taskInfoResource/queryTaskList";
    /**
     * 初始化添加任务列表
     */
    public static String TASK_SETTING_LIST="/performance/api/taskInfoResource/initAddTaskList";
    /**
     * 初始化计算指标
     */
    public static String TASK_CALCULATION_INDEX="/performance/api/taskInfoResource/selectCalculationIndex";
    /**
     * 提交任务
     */
    public static String TASK_POST_SETTING="/performance/api/taskInfoResource/addTaskList";
    /**
     * 查看反馈意见
     */
    public static String GETFEEDBACKLIST="/performance/api/thinkWise/advice/getAdviceInfo";

    /**
     * 查看反馈意见报告列表
     */
    public static String GETFEEDBACKREPORTLIST="/performance/api/thinkWise/advice/generateStoreAdviceReport";
    /**
     * 发送提升建议
     */
    public static String POSTFEEDBACKREPORTLISTDETELE="/performance/api/thinkWise/advice/sendStoreAdviceReport";
    /**
     * 删除提升建议（删除）
     */
    public static String GETFEEDBACKREPORTLISTDETELE="/performance/api/thinkWise/advice/deleteAdviceInfo";
    /**
     * 写入反馈意见
     */
    public static String POSTSENDFEEDBACKLIST="/performance/api/thinkWise/advice/saveAdviceInfo";
    /**
     * 获取门店商品数据
     */
    public static String GETSTOREGOODSLIST = "/performance/api/thinkWise/getStoreSaleGoodsInfo";

    /**
     * 获取员工数据
     */
    public static String GETSTOREPERSONLIST = "/performance/api/thinkWise/getStoreSaleEmployeeInfo";

    //慢病添加

    /**
     * 获取全部变动数据
     */
    public static String GETCHRONICEDITVISITLIST = "/mm-chronicdisease/api/chronic/getFollowUpList";

    /**
     * 保存变动数据
     */
    public static String POSTCHRONICINFO = "/mm-chronicdisease/api/chronic/patient/updatePatientInfoApp/V2";


    /**
     * 保存变动数据temp
     */
    public static String GETCHRONICEDITINFO = "/mm-chronicdisease/api/chronic/getPatientTemplete/V2";

    /**
     * 获取变动新数据
     */
    public static String GETCHRONICEDITLIST = "/mm-chronicdisease/api/chronic/patient/getDiseaseItems/V2";


    /**
     * Both chronicdisease and mm-chronicdisease prefixes appear in this class; every market
     * research path uses chronicdisease, so check the prefix when adding a new one.
     */
    public static String MARKET_RESEARCH_TASK_LIST="/chronicdisease/api/mresearch/dtask/list";
    public static String MARKET_RESEARCH_DETAILS="/chronicdisease/api/mresearch/dtask/detail";
    public static String MARKET_RESEARCH_DETAILS_SINGLE="/chronicdisease/api/mresearch/dtask/goods/detail";
    /**
     * MARKET_RESEARCH_CONFIRM on the next line holds this same confirm path, so either name
     * reaches the one endpoint.
     */
    public static String MARKET_RESEARCH_DETAILS_CONFIRM="/chronicdisease/api/mresearch/dtask/confirm";
    public static String MARKET_RESEARCH_CONFIRM="/chronicdisease/api/mresearch/dtask/confirm";
    public static String MARKET_RESEARCH_UPLOAD="/chronicdisease/api/mresearch/dtask/submit";
    public static String MARKET_RESEARCH_REFRESH="/chronicdisease/api/mresearch/dtask/refresh";
    public static String MARKET_RESEARCH_REVIEW="/chronicdisease/api/mresearch/dtask/review";
    public static String MARKET_RESEARCH_REVIEW_CANCEL="/chronicdisease/api/mresearch/dtask/reviewcanel";
    /**
     * The view path and the submit path below sit under priceadjust, one segment deeper than the
     * other dtask paths.
     */
    public static String MARKET_RESEARCH_ADVICE="/chronicdisease/api/mresearch/dtask/priceadjust/view";
    public static String MARKET_RESEARCH_SUBMIT="/chronicdisease/api/mresearch/dtask/priceadjust/submit";


    /**
     * 访客记录
     */
    public static String VISIT_RECORD_LIST="/mm-chronicdisease/api/chronicFollowupRecord/getList";
    /**
     * 访客新增
     */
    public static String VISIT_RECORD_LIST_ADD="/mm-chronicdisease/api/chronicQuestionTemplate/getList";

    /**
     * 保存或上传访客
     */
    public static String VISIT_RECORD_SAVE_OR_UPDATE="/mm-chronicdisease/api/chronicFollowupRecord/saveOrUpdate";


    /**
     * 新建疾病列表(ERROR)
     */
    public static String MMGETCHRONICEDITLIST = "/mm-chronicdisease/api/chronic/patient/getDiseaseItems/V2";

    /**
     * 新建患者
     */
    public static String ADDCHRONICPATIENT = "/mm-chronicdisease/api/chronic/patient/save/V2";

    /**
     * 通话记录
     */
    public static String chronicRelation = "/scrm/api/activity-action-stats/getUserMaintainList";


    /**
     * 统计列表
     */
    public static String GETPATIENTINFOLIST = "/mm-chronicdisease/api/chronic/getPatientInfoList/V2";

    /**
     * 患者信息
     */
    public static String GETPATIENTINFO = "/mm-chronicdisease/api/chronic/getPatientInfoForApp/V2";

    /**
     * 检测列表
     */
    public static String GETDETECTEDLIST = "/mm-chronicdisease/api/chronic/getDetectListForApp/V2";


    /**
     * 指标数据
     */
    public static String GETDETECTDETAILBYDETECTID = "/chronicdisease/api/chronic/detectResult/getDetectDetailByDetectIdForApp/V2";


    /**
     * 血糖趋势
     */
    public static String bgTrend = "/mm-chronicdisease/api/chronic/get4BloodGlucosePic/V2";


    /**
     * Companion to bgTrend; both paths carry the V2 suffix, but only this one ends in ForApp.
     */
    public static String bpTrend = "/mm-chronicdisease/api/chronic/get4BloodPressurePicForApp/V2";


    /**
     * 创建健康报告
     */
    public static String CreatAiHealthport = "/mm-chronicdisease/api/healthReport/createAiReport";
    /**
     * 根据销售单id获取用药列表信息
     */
    public static String chronicMedicineDetail = "/mm-chronicdisease/api/chronic/getDrugPurchaseRecord";

    /**
     * 查看慢病会员详情
     */
    public static String chronicMemberDetail = "/scrm/api/activity-action-stats/view/getUserDetailInfo";
    /**
     * 查看慢病会员病历
     */
    public static String chronicPatientRecord = "/chronicdisease/api/chronic/getPatientInfoById/V2";


    /**
     * 查看检测标签
     */
    public static String CHRONIC_GET_TAG = "/chronicdisease/api/chronic/checkTag";
    /**
     * 从未检测过风险提醒会员
     */
    public static String CHRONIC_GET_REMIND = "/chronicdisease/api/chronic/neverCheckTag";
    /**
     * 开启回访
     */
    public static String CHRONIC_RETURN_VISIT = "/scrm/api/user-maintains/getAllUserMaintainsByType";



    /**
     * 查询子服务开通包
     */
    public static String QUERY_PHARMACIST_MESSAGE_SWITCH_LIST = "/aicenter/api/pharmacistMessageSwitch/queryPharmacistMessageSwitchList";
    /**
     * ai开关
     */
    public static String MODIFY_PHARMACIST_MESSAGES_WITCH_INFO = "/aicenter/api/pharmacistMessageSwitch/modifyPharmacistMessageSwitchInfo";
    /**
     * 判断新建AB页中的AI报告还是健康报告
     *
     */
    public static String DETECTION_IS_USE_NEW_PAGE = "/mm-chronicdisease/api/detection/plan/isUseNewPage";

}
