/*
 * Holds one review record: ids, content, images, four scores, channel and shop details. It also
 * holds three groups for shop reply, pinning and shop result, each with a status, a time and an
 * operator. Every field except CommentId is a String, and each accessor only stores or returns it,
 * so no status, time or score is parsed, checked or set as a side effect.
 */
package cn.dortemex.technician.model;

/**
 * Unlike Comment, this class does not implement Serializable.
 */
public class CommentAgainModel {
	private int CommentId;
	private String CommentUserName;// 用户名
	private String CommentContent;// 评论内容
	/**
	 * Any set of images shares this one String; nothing here splits or joins them.
	 */
	private String CommentImages;// 评论图片
	private String CommentStatus;
	private String CommentOrderId;// 养车订单Id
	private String CommentType;// 类型
	/**
	 * CommentR1 to CommentR4 are Strings, so a score such as 4.5 is stored as the text "4.5". It
	 * must be parsed before arithmetic or before comparison with Comment's float scores.
	 */
	private String CommentR1;
	private String CommentR2;
	private String CommentR3;
	private String CommentR4;
	private String InstallShopID;// 养车门店ID
	/**
	 * ParentComment is a String, not a CommentAgainModel reference, so it cannot hold a nested
	 * comment object.
	 */
	private String ParentComment;
	private String CommentChannel;
	private String ShopType;
	private String CreateTime;
	private String UpdateTime;
	private String AuditPerson;
	/**
	 * ShopStatus, ShopTime and ShopPerson are set independently. Setting the status does not stamp
	 * the time or person, so callers must set all three together.
	 */
	private String ShopStatus; // 门店回复的状态
	private String ShopTime; // 门店回复的时间
	private String ShopPerson;// 门店回复的操作人
	/**
	 * Likewise, setIsTop does not fill IsTopTime or IsTopPerson. Because IsTop is a String, any
	 * check on it is a text comparison, so "1" and "true" would not match.
	 */
	private String IsTop;//是否置顶
	private String IsTopTime;//置顶时间
	private String IsTopPerson;//置顶操作人
	private String CommentOperationStatus;//评论状态
	/**
	 * The ShopResult group is kept apart from the ShopStatus group above; updating one group
	 * leaves the other as it was.
	 */
	private String ShopResultType;
	private String ShopResultOperator;
	private String ShopResultUpdateTime;
	/**
	 * CommentId is the only int field, so an unset record reads 0 here while every other field
	 * reads null.
	 */
	public int getCommentId() {
		return CommentId;
	}
	public void setCommentId(int commentId) {
		CommentId = commentId;
	}
	public String getCommentUserName() {
		return CommentUserName;
	}
	public void setCommentUserName(String commentUserName) {
		CommentUserName = commentUserName;
	}
	public String getCommentContent() {
		return CommentContent;
	}
	public void setCommentContent(String commentContent) {
		CommentContent = commentContent;
	}
	public String getCommentImages() {
		return CommentImages;
	}
	public void setCommentImages(String commentImages) {
		CommentImages = commentImages;
	}
	public String getCommentStatus() {
		return CommentStatus;
	}
	public void setCommentStatus(String commentStatus) {
		CommentStatus = commentStatus;
	}
	public String getCommentOrderId() {
		return CommentOrderId;
	}
	public void setCommentOrderId(String commentOrderId) {
		CommentOrderId = commentOrderId;
	}
	public String getCommentType() {
		return CommentType;
	}
	public void setCommentType(String commentType) {
		CommentType = commentType;
	}
	public String getCommentR1() {
		return CommentR1;
	}
	public void setCommentR1(String commentR1) {
		CommentR1 = commentR1;
	}
	public String getCommentR2() {
		return CommentR2;
	}
	public void setCommentR2(String commentR2) {
		CommentR2 = commentR2;
	}
	public String getCommentR3() {
		return CommentR3;
	}
	public void setCommentR3(String commentR3) {
		CommentR3 = commentR3;
	}
	public String getCommentR4() {
		return CommentR4;
	}
	public void setCommentR4(String commentR4) {
		CommentR4 = commentR4;
	}
	public String getInstallShopID() {
		return InstallShopID;
	}
	public void setInstallShopID(String installShopID) {
		InstallShopID = installShopID;
	}
	public String getParentComment() {
		return ParentComment;
	}
	public void setParentComment(String parentComment) {
		ParentComment = parentComment;
	}
	public String getCommentChannel() {
		return CommentChannel;
	}
	public void setCommentChannel(String commentChannel) {
		CommentChannel = commentChannel;
	}
	public String getShopType() {
		return ShopType;
	}
	public void setShopType(String shopType) {
		ShopType = shopType;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getUpdateTime() {
		return UpdateTime;
	}
	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}
	public String getAuditPerson() {
		return AuditPerson;
	}
	public void setAuditPerson(String auditPerson) {
		AuditPerson = auditPerson;
	}
	public String getShopStatus() {
		return ShopStatus;
	}
	public void setShopStatus(String shopStatus) {
		ShopStatus = shopStatus;
	}
	public String getShopTime() {
		return ShopTime;
	}
	public void setShopTime(String shopTime) {
		ShopTime = shopTime;
	}
	public String getShopPerson() {
		return ShopPerson;
	}
	public void setShopPerson(String shopPerson) {
		ShopPerson = shopPerson;
	}
	
	public String getIsTop() {
		return IsTop;
	}
	public void setIsTop(String isTop) {
		IsTop = isTop;
	}
	public String getIsTopTime() {
		return IsTopTime;
	}
	public void setIsTopTime(String isTopTime) {
		IsTopTime = isTopTime;
	}
	public String getIsTopPerson() {
		return IsTopPerson;
	}
	public void setIsTopPerson(String isTopPerson) {
		IsTopPerson = isTopPerson;
	}
	public String getCommentOperationStatus() {
		return CommentOperationStatus;
	}
	public void setCommentOperationStatus(String commentOperationStatus) {
		CommentOperationStatus = commentOperationStatus;
	}
	public String getShopResultType() {
		return ShopResultType;
	}
	public void setShopResultType(String shopResultType) {
		ShopResultType = shopResultType;
	}
	public String getShopResultOperator() {
		return ShopResultOperator;
	}
	public void setShopResultOperator(String shopResultOperator) {
		ShopResultOperator = shopResultOperator;
	}
	public String getShopResultUpdateTime() {
		return ShopResultUpdateTime;
	}
	public void setShopResultUpdateTime(String shopResultUpdateTime) {
		ShopResultUpdateTime = shopResultUpdateTime;
	}

}
