package cn.dortemex.technician.model;

import java.util.List;

/**
 * Holds one order comment with its text, images, status, channel, shop handling, top flag and
 * author fields, plus nested follow-up comment data. Most fields are Strings, even where the names
 * suggest counts, flags or times, so callers compare and parse them as text. Three fields use
 * CommentAgainModel: CommentAgain and CommentReview each hold a single object, and a third holds a
 * list of them. Every accessor reads or writes its field directly, with no defaults, copying or
 * checks, so any field that was never set reads as null.
 */
public class OrderComment {
	private String CommentId;
	private String CommentUserName;
	private String CommentContent;
	/**
	 * A single String; this class does not split it into separate image entries.
	 */
	private String CommentImages;
	private String CommentStatus;
	private String CommentOrderId;
	private String CommentType;
	/**
	 * CommentR1 to CommentR4 are four independent Strings with no link between them in this class.
	 */
	private String CommentR1;
	private String CommentR2;
	private String CommentR3;
	private String CommentR4;
	private String InstallShopID;
	/**
	 * Stored as a String, not as an OrderComment reference, so nested comments are not resolved
	 * here.
	 */
	private String ParentComment;
	private String CommentChannel;
	private String ShopType;
	private String CreateTime;
	private String UpdateTime;
	private String AuditPerson;
	private String ShopStatus;
	private String ShopTime;
	private String ShopPerson;
	/**
	 * A String rather than a boolean, so code that checks it must compare text values.
	 */
	private String IsTop;
	private String IsTopTime;
	private String IsTopPerson;
	/**
	 * Kept apart from CommentStatus and ShopStatus; this class does not check that they agree.
	 */
	private String CommentOperationStatus;
	private String ShopResultType;
	private String ShopResultOperator;
	private String ShopResultUpdateTime;
	/**
	 * A single nested object, independent of the list field below even though both use the same
	 * type.
	 */
	private CommentAgainModel CommentAgain;
	/**
	 * No list is created by default, so the getter returns null until the setter is called.
	 */
	private List<CommentAgainModel> TuHuCommentAgain;
	/**
	 * The underscore in User_ImageFile and User_LastName is kept in the getter and setter names.
	 */
	private String User_ImageFile;
	private String User_LastName;
	private String UserGrade;
	/**
	 * Same type as CommentAgain but a separate field; setting one never changes the other.
	 */
	private CommentAgainModel CommentReview;
	
	
	
	
	
	
	public CommentAgainModel getCommentAgain() {
		return CommentAgain;
	}
	public void setCommentAgain(CommentAgainModel commentAgain) {
		CommentAgain = commentAgain;
	}
	/**
	 * Returns the stored list reference, so changes made to it also change this object's data.
	 */
	public List<CommentAgainModel> getTuHuCommentAgain() {
		return TuHuCommentAgain;
	}
	/**
	 * Keeps the caller's list instance instead of copying it.
	 */
	public void setTuHuCommentAgain(List<CommentAgainModel> tuHuCommentAgain) {
		TuHuCommentAgain = tuHuCommentAgain;
	}
	public String getCommentId() {
		return CommentId;
	}
	public void setCommentId(String commentId) {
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
	public String getUser_ImageFile() {
		return User_ImageFile;
	}
	public void setUser_ImageFile(String user_ImageFile) {
		User_ImageFile = user_ImageFile;
	}
	public String getUser_LastName() {
		return User_LastName;
	}
	public void setUser_LastName(String user_LastName) {
		User_LastName = user_LastName;
	}
	public String getUserGrade() {
		return UserGrade;
	}
	public void setUserGrade(String userGrade) {
		UserGrade = userGrade;
	}
	/**
	 * Returns the same instance that was set, or null if nothing was set.
	 */
	public CommentAgainModel getCommentReview() {
		return CommentReview;
	}
	public void setCommentReview(CommentAgainModel commentReview) {
		CommentReview = commentReview;
	}
	
	
}
