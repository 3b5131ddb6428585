/*
 * Gathers the server base URL, runtime switches and endpoint constants as statics. HOST and API
 * are fixed once, when the class initializes, and every holder's strings are built from API. The
 * boolean switches and the Codes fields stay mutable, and any code can change them at any time.
 * BannerService, HomeNumService and VersionService pass one of these strings to
 * HttpLoader.loadData as the request URL.
 */
package cn.dortemex.technician.util;

/**
 * Server addresses and build switches. Every URL is the one host given by the system property
 * "api.host" (default http://127.0.0.1:8080), read once when this class loads, plus a path whose
 * last segment names the endpoint; a name that appears in two holders is the same endpoint.
 */
public class ApiConfig {

	public static final String HOST = System.getProperty("api.host", "http://127.0.0.1:8080");
	static final String API = HOST + "/ShopsWebAPI/";

	/** 测试模式，发布时关闭：开启时启动页先弹出选服务器框，门店页不等员工身份即就绪，友盟开调试日志 */
	public static boolean testMode = false;
	/**
	 * strictMode, offlineMode and debug are plain mutable flags that start false; nothing in this
	 * class reads them.
	 */
	public static boolean strictMode = false;
	public static boolean offlineMode = false;
	public static boolean debug = false;
	/**
	 * Copies debug once, at class initialization, so setting debug later leaves debugLogging
	 * unchanged; each flag must be set on its own.
	 */
	public static boolean debugLogging = debug;

	public static String getHost() {
		return HOST;
	}

	/**
	 * Both key getters return fixed literals that depend on neither HOST nor the switches.
	 */
	public static String getUmengAppKey() {
		return "";
	}

	public static String getBmobAppID() {
		return "";
	}

	/**
	 * Entries are kept in code-unit order of their names, with upper case before lower case, as in
	 * userSignIn before usersAndCarByTaoBaoIdOrMobile. In every holder the path after API equals
	 * the field name. Because API is not a compile-time constant, each string is built when its
	 * holder class initializes. Callers therefore read the value for the host chosen at load time,
	 * not a copy fixed when they were compiled.
	 */
	public static class ApiUrls {
		public static final String abNormalOrder = API + "abNormalOrder";
		public static final String addNewCheckRecord = API + "addNewCheckRecord";
		public static final String addShopEmployee = API + "addShopEmployee";
		public static final String addShopReceiveCheckSecond = API + "addShopReceiveCheckSecond";
		public static final String addShopResponse = API + "addShopResponse";
		public static final String allWikiCategories = API + "allWikiCategories";
		/**
		 * BannerService posts here with request id 1001 and stores the reply's Data under the
		 * banner preference.
		 */
		public static final String appBannerSetting = API + "appBannerSetting";
		/**
		 * HomeNumService posts here and copies the question and note counts from Data into
		 * GlobalState.
		 */
		public static final String appHomeNum = API + "appHomeNum";
		/**
		 * BannerService posts here with request id 1000 and stores the reply's Data under
		 * startupsetting.
		 */
		public static final String appStartupSetting = API + "appStartupSetting";
		/**
		 * VersionService posts here with SystemType=Android and compares the returned version with
		 * the local version name.
		 */
		public static final String appVersion = API + "appVersion";
		public static final String arriveRecordList = API + "arriveRecordList";
		public static final String beautifyShopOrderList = API + "beautifyShopOrderList";
		public static final String cancelList = API + "cancelList";
		public static final String cancelReserveOrder = API + "cancelReserveOrder";
		public static final String carLiYangBrand = API + "carLiYangBrand";
		public static final String carObjectToAdd = API + "carObjectToAdd";
		public static final String certificateByIdentityCard = API + "certificateByIdentityCard";
		public static final String changePassword = API + "changePassword";
		public static final String checkDelivaryCode = API + "checkDelivaryCode";
		public static final String checkIdNumber = API + "checkIdNumber";
		public static final String checkInstallCode = API + "checkInstallCode";
		public static final String checkKuaixiuServiceCode = API + "checkKuaixiuServiceCode";
		public static final String checkSmsVerificationCode = API + "checkSmsVerificationCode";
		public static final String childCar = API + "childCar";
		public static final String confirmAccountCheck = API + "confirmAccountCheck";
		/**
		 * A different path from confirmAccountCheck; the two are separate constants with separate
		 * URLs.
		 */
		public static final String confirmAccountCheckNew = API + "confirmAccountCheckNew";
		public static final String confirmReceipt = API + "confirmReceipt";
		public static final String createShopReceive = API + "createShopReceive";
		/**
		 * A different path from appVersion; VersionService uses appVersion, not this one.
		 */
		public static final String currentVersion = API + "currentVersion";
		public static final String customerDetail = API + "customerDetail";
		public static final String customerList = API + "customerList";
		public static final String deleteMessageById = API + "deleteMessageById";
		public static final String delivaryOrders = API + "delivaryOrders";
		public static final String delivaryOrdersReturn = API + "delivaryOrdersReturn";
		public static final String deliveryCode = API + "deliveryCode";
		public static final String doReceiveOrder = API + "doReceiveOrder";
		public static final String downloadWikiToNote = API + "downloadWikiToNote";
		public static final String employeeServiceProject = API + "employeeServiceProject";
		/**
		 * imageUrl and shopImageUrl are separate paths under the same base.
		 */
		public static final String imageUrl = API + "imageUrl";
		public static final String inHouseList = API + "inHouseList";
		public static final String insertShopAchievementsNew = API + "insertShopAchievementsNew";
		public static final String insertVerifyByPayOff = API + "insertVerifyByPayOff";
		public static final String isShopEmployee = API + "isShopEmployee";
		public static final String kuaixiuServiceCode = API + "kuaixiuServiceCode";
		public static final String kuaixiuServiceCodeDetail = API + "kuaixiuServiceCodeDetail";
		public static final String listForShopCheck = API + "listForShopCheck";
		public static final String messageById = API + "messageById";
		public static final String messagesByUser = API + "messagesByUser";
		/**
		 * Same URL as IpPort.myAnswer. Being built at run time, the two are equal by equals but
		 * are separate String objects, so compare them with equals rather than ==.
		 */
		public static final String myAnswer = API + "myAnswer";
		public static final String myPraiseCount = API + "myPraiseCount";
		public static final String myPraiseForAnswer = API + "myPraiseForAnswer";
		public static final String orderInfo = API + "orderInfo";
		public static final String orderInstalling = API + "orderInstalling";
		public static final String orderServiceById = API + "orderServiceById";
		public static final String ownerReply = API + "ownerReply";
		public static final String parentCar = API + "parentCar";
		public static final String payOffBatchList = API + "payOffBatchList";
		public static final String payOffOrderByBatchId = API + "payOffOrderByBatchId";
		public static final String plBrand = API + "plBrand";
		public static final String pullNoteData = API + "pullNoteData";
		public static final String pushNoteData = API + "pushNoteData";
		public static final String queryPid = API + "queryPid";
		public static final String queryTradeStatus = API + "queryTradeStatus";
		public static final String questionDetail = API + "questionDetail";
		public static final String recommendQuestion = API + "recommendQuestion";
		public static final String savePreCheck = API + "savePreCheck";
		public static final String serviceCodeList = API + "serviceCodeList";
		public static final String setMessageToReadById = API + "setMessageToReadById";
		public static final String setShopAchievementsStatus = API + "setShopAchievementsStatus";
		public static final String shopAccOrder = API + "shopAccOrder";
		public static final String shopAchievementsStatus = API + "shopAchievementsStatus";
		public static final String shopComment = API + "shopComment";
		public static final String shopDetail = API + "shopDetail";
		public static final String shopDispatchItemChange = API + "shopDispatchItemChange";
		public static final String shopDispatchItems = API + "shopDispatchItems";
		public static final String shopEmployeeDayCommentDetail = API + "shopEmployeeDayCommentDetail";
		public static final String shopEmployeeDetails = API + "shopEmployeeDetails";
		public static final String shopEmployeeList = API + "shopEmployeeList";
		public static final String shopEmployeeListReceiveOrder = API + "shopEmployeeListReceiveOrder";
		public static final String shopEmployeeLogin = API + "shopEmployeeLogin";
		public static final String shopEmployeePerformance = API + "shopEmployeePerformance";
		public static final String shopEmployeeService = API + "shopEmployeeService";
		public static final String shopFreeEmployeesByDay = API + "shopFreeEmployeesByDay";
		public static final String shopImageUrl = API + "shopImageUrl";
		public static final String shopInfo = API + "shopInfo";
		public static final String shopInventoryTask = API + "shopInventoryTask";
		/**
		 * A different path from Url.updateInventoryTaskPro, though both end in InventoryTaskPro.
		 */
		public static final String shopInventoryTaskPro = API + "shopInventoryTaskPro";
		public static final String shopOrderDetails = API + "shopOrderDetails";
		public static final String shopOrderDetailsOperator = API + "shopOrderDetailsOperator";
		public static final String shopOrderInstallByDeliveryCode = API + "shopOrderInstallByDeliveryCode";
		public static final String shopOrderInstallNew = API + "shopOrderInstallNew";
		public static final String shopOrderNotSigned = API + "shopOrderNotSigned";
		public static final String shopOrderScan = API + "shopOrderScan";
		public static final String shopReceiveCheckFirst = API + "shopReceiveCheckFirst";
		public static final String shopReceiveCheckSecond = API + "shopReceiveCheckSecond";
		public static final String shopReceiveCheckThird = API + "shopReceiveCheckThird";
		public static final String shopReceiveDataByRecId = API + "shopReceiveDataByRecId";
		public static final String shopReceiveToAdd = API + "shopReceiveToAdd";
		public static final String shopResponsiblePerson = API + "shopResponsiblePerson";
		public static final String shopSite = API + "shopSite";
		public static final String shopUpdate = API + "shopUpdate";
		public static final String smsVerificationCode = API + "smsVerificationCode";
		public static final String staffLeaveStatus = API + "staffLeaveStatus";
		public static final String technicianByIdNumber = API + "technicianByIdNumber";
		public static final String technicianExist = API + "technicianExist";
		public static final String technicianExistByPhone = API + "technicianExistByPhone";
		public static final String technicianInfoById = API + "technicianInfoById";
		public static final String technicianRegister = API + "technicianRegister";
		public static final String theOrderOfSigned = API + "theOrderOfSigned";
		public static final String tiaomaPay = API + "tiaomaPay";
		public static final String todaySignInByUserId = API + "todaySignInByUserId";
		public static final String topDianMianHistoryOrder = API + "topDianMianHistoryOrder";
		public static final String unCheckOrderList = API + "unCheckOrderList";
		public static final String unCheckOrderListDetails = API + "unCheckOrderListDetails";
		public static final String unreadMessageCountByUser = API + "unreadMessageCountByUser";
		public static final String updateReceiveRelatedOrder = API + "updateReceiveRelatedOrder";
		public static final String updateShopReceive = API + "updateShopReceive";
		public static final String updateShopServiceConfig = API + "updateShopServiceConfig";
		public static final String updateTechPictureInfoId = API + "updateTechPictureInfoId";
		public static final String updateTechSkillPart1ById = API + "updateTechSkillPart1ById";
		public static final String updateTechSkillPart2ById = API + "updateTechSkillPart2ById";
		public static final String updateTechnicianAllInfo = API + "updateTechnicianAllInfo";
		public static final String updateTechnicianById = API + "updateTechnicianById";
		public static final String uploadImage = API + "uploadImage";
		public static final String uploadNoteImage = API + "uploadNoteImage";
		public static final String userAndCarToAdd = API + "userAndCarToAdd";
		public static final String userExperiencePointsByUserId = API + "userExperiencePointsByUserId";
		public static final String userExperiencePointsRatioByUserId = API + "userExperiencePointsRatioByUserId";
		public static final String userLogin = API + "userLogin";
		public static final String userRankByUserId = API + "userRankByUserId";
		public static final String userSignIn = API + "userSignIn";
		public static final String usersAndCarByTaoBaoIdOrMobile = API + "usersAndCarByTaoBaoIdOrMobile";
		public static final String waiting = API + "waiting";
		public static final String wikiFavList = API + "wikiFavList";
		public static final String wikiFavorOperation = API + "wikiFavorOperation";
		public static final String wikiInfoDetails = API + "wikiInfoDetails";
		public static final String wikiInfoList = API + "wikiInfoList";
		public static final String wikiList = API + "wikiList";
		public static final String yearBrand = API + "yearBrand";
		public static final String yiPayForOrder = API + "yiPayForOrder";
		/**
		 * The last ApiUrls entry; a new name goes after it only if it sorts after
		 * yiPayForQueryOrder in code-unit order.
		 */
		public static final String yiPayForQueryOrder = API + "yiPayForQueryOrder";
	}

	/**
	 * Ten of its 28 names also occur in ApiUrls with the identical URL: cancelReserveOrder,
	 * certificateByIdentityCard, parentCar, shopEmployeeList, shopOrderInstallNew, shopOrderScan,
	 * shopReceiveCheckSecond, shopReceiveCheckThird, shopReceiveToAdd and updateTechnicianAllInfo.
	 * Either holder's field gives the same string for these. Like ApiUrls, the entries are in
	 * code-unit order, as upQuestionJsonList before updateReceiveStatus shows.
	 */
	public static class Urls {
		public static final String accedOrderInstall = API + "accedOrderInstall";
		public static final String accedOrderUpdate = API + "accedOrderUpdate";
		public static final String achievementStatistics = API + "achievementStatistics";
		/**
		 * ApiUrls holds only addShopReceiveCheckSecond, a different path, so this field is the
		 * only source of this URL.
		 */
		public static final String addShopReceiveCheckThird = API + "addShopReceiveCheckThird";
		public static final String addTechnician = API + "addTechnician";
		public static final String cancelReserveOrder = API + "cancelReserveOrder";
		public static final String cancelTradeStatus = API + "cancelTradeStatus";
		public static final String certificateByIdentityCard = API + "certificateByIdentityCard";
		public static final String employeeTagConfig = API + "employeeTagConfig";
		public static final String feedBackType = API + "feedBackType";
		public static final String growthStrategyConfig = API + "growthStrategyConfig";
		public static final String monthAchievementStatistics = API + "monthAchievementStatistics";
		public static final String parentCar = API + "parentCar";
		public static final String shopDispatchEmployeeChange = API + "shopDispatchEmployeeChange";
		public static final String shopEmployeeBrandByUserId = API + "shopEmployeeBrandByUserId";
		public static final String shopEmployeeList = API + "shopEmployeeList";
		public static final String shopOrderAuditing = API + "shopOrderAuditing";
		public static final String shopOrderInstallNew = API + "shopOrderInstallNew";
		public static final String shopOrderNumByMonth = API + "shopOrderNumByMonth";
		public static final String shopOrderScan = API + "shopOrderScan";
		/**
		 * Same string as ApiUrls.shopReceiveCheckSecond. Each holder concatenates API on its own,
		 * so editing one field does not carry over to the other.
		 */
		public static final String shopReceiveCheckSecond = API + "shopReceiveCheckSecond";
		public static final String shopReceiveCheckThird = API + "shopReceiveCheckThird";
		public static final String shopReceiveToAdd = API + "shopReceiveToAdd";
		public static final String tagList = API + "tagList";
		public static final String upQuestionJsonList = API + "upQuestionJsonList";
		public static final String updateReceiveStatus = API + "updateReceiveStatus";
		public static final String updateTechBrandById = API + "updateTechBrandById";
		public static final String updateTechnicianAllInfo = API + "updateTechnicianAllInfo";
	}

	/**
	 * Neither of its two URLs appears in any other holder.
	 */
	public static class Url {
		public static final String sentBackOrder = API + "sentBackOrder";
		public static final String updateInventoryTaskPro = API + "updateInventoryTaskPro";
	}

	/**
	 * myAnswer repeats ApiUrls.myAnswer; dispatchLogByTechId and shopEmployeeOrderSummary occur
	 * nowhere else.
	 */
	public static class IpPort {
		public static final String dispatchLogByTechId = API + "dispatchLogByTechId";
		public static final String myAnswer = API + "myAnswer";
		public static final String shopEmployeeOrderSummary = API + "shopEmployeeOrderSummary";
	}

	/**
	 * Its addExperiencePoints and submitDiscoveryComment equal the NEW_API fields of the same
	 * names; receiveMessageCount appears only here.
	 */
	public static class UrlGenerator {
		public static final String addExperiencePoints = API + "addExperiencePoints";
		public static final String receiveMessageCount = API + "receiveMessageCount";
		public static final String submitDiscoveryComment = API + "submitDiscoveryComment";
	}

	/**
	 * answerDetail and readReplyMessage appear only here; the other two match UrlGenerator.
	 */
	public static class NEW_API {
		public static final String addExperiencePoints = API + "addExperiencePoints";
		public static final String answerDetail = API + "answerDetail";
		public static final String readReplyMessage = API + "readReplyMessage";
		public static final String submitDiscoveryComment = API + "submitDiscoveryComment";
	}

	/**
	 * Built from the same API base as every other holder, so these URLs go to the same host as the
	 * rest, and testMode does not switch them.
	 */
	public static class ApiUrls_Test {
		public static final String needCallBackOrder = API + "needCallBackOrder";
		public static final String tuhuOrders = API + "tuhuOrders";
		public static final String tuhuOrdersReturn = API + "tuhuOrdersReturn";
	}

	/**
	 * 派工看板的布局尺寸（像素），由看板页面按屏幕算好后写入，WorkstationView 读取。
	 */
	public static class Codes {
		/**
		 * Every Codes field is a mutable static int that reads 0 until something assigns it;
		 * nothing here validates a value or derives one field from another.
		 */
		public static int TOP_OFFSET;
		public static int LEFT_TEXT_WIDTH;
		public static int LEFT_WIDTH;
		public static int ITEM_WIDTH;
		public static int ITEM_HEIGHT;
		public static int PADDING;
		public static int ITEM_BG_WIDTH;
		public static int ITEM_BG_HEIGHT;
		/**
		 * These two are ints rather than booleans, and no range is enforced on them here.
		 */
		public static int CAN_HORIZONTAL_MOVE;
		public static int CAN_VERTICAL_MOVE;
		/**
		 * Also 0 until assigned, so a loop bounded by it runs zero times before then.
		 */
		public static int ROW_COUNT;
	}
}
