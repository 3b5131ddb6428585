/*
 * Holds everything shown for one question or article entry in a single Serializable bean: titles,
 * content, images and publish times, the author, the chosen best answer and its answerer, comment
 * fields, vehicle fields and counters such as answers, praise, votes and clicks. Each field has
 * one getter and one setter that only return or assign it, with no validation and no links between
 * fields, so setting BestAnswerId does not fill the other best-answer fields. Field declarations
 * are split between the top and the bottom of the class with accessors in between; Java resolves
 * fields wherever they are declared, so moving them changes nothing.
 */
package cn.dortemex.technician.model;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance be written out whole by Java serialization; every
 * field is a String, int or boolean, so all of them serialize without extra work. No
 * serialVersionUID is declared, so the runtime computes one from the class shape, and adding or
 * removing a member changes it, which makes older serialized data unreadable by the changed class.
 */
public class QuestionDetail implements Serializable{
    /**
     * Numeric ids and counters are ints that default to 0 when never set, so a 0 read back may
     * mean unset; the String fields default to null instead.
     */
    private int PKID;
    private int BestAnswerId;
    private String BestAnswererHead;
    private String Image;
    private String SmallImage;
    private String SmallTitle;
    /**
     * ShowType, QuestionType and Type are separate int codes; nothing here limits their range or
     * ties one to another, so any int is accepted.
     */
    private int ShowType;
    private int AnswerNumber;
    private int QuestionType;
    private int Type;
    /**
     * The answerer's user id is a String while BestAnswerId is an int, so the two are handled with
     * different types.
     */
    private String BestAnswererUserId;
    private int Praise;
    private String RealName;
    private String UserId;
    /**性别*/
    private String Sex;

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getSex() {
        return Sex;
    }

    /**
     * The UserGrade accessors appear before the field is declared further down; this is legal
     * because a method body can use any field of its class wherever it is declared.
     */
    public void setUserGrade(String userGrade) {
        UserGrade = userGrade;
    }

    public String getUserGrade() {
        return UserGrade;
    }

    private String UserName;
    private String UserHead;
    /**
     * 会员等级
     */
    private String UserGrade;

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getRealName() {
        return RealName;
    }

    public void setPraise(int praise) {
        Praise = praise;
    }

    public int getPraise() {
        return Praise;
    }

    public void setBestAnswererUserId(String bestAnswererUserId) {
        BestAnswererUserId = bestAnswererUserId;
    }

    public String getBestAnswererUserId() {
        return BestAnswererUserId;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getType() {
        return Type;
    }

    public void setQuestionType(int questionType) {
        QuestionType = questionType;
    }

    public int getQuestionType() {
        return QuestionType;
    }

    public void setAnswerNumber(int answerNumber) {
        AnswerNumber = answerNumber;
    }

    public int getAnswerNumber() {
        return AnswerNumber;
    }

    public void setShowType(int showType) {
        ShowType = showType;
    }

    public int getShowType() {
        return ShowType;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getImage() {
        return Image;
    }

    public void setSmallImage(String smallImage) {
        SmallImage = smallImage;
    }

    public String getSmallImage() {
        return SmallImage;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getContent() {
        return Content;
    }

    public void setContentUrl(String contentUrl) {
        ContentUrl = contentUrl;
    }

    public String getContentUrl() {
        return ContentUrl;
    }

    public void setIsDescribe(int isDescribe) {
        IsDescribe = isDescribe;
    }

    public int getIsDescribe() {
        return IsDescribe;
    }

    public void setVote(int vote) {
        Vote = vote;
    }

    public int getVote() {
        return Vote;
    }

    public void setShowImages(String showImages) {
        ShowImages = showImages;
    }

    public String getShowImages() {
        return ShowImages;
    }

    public void setSmallTitle(String smallTitle) {
        SmallTitle = smallTitle;
    }

    public String getSmallTitle() {
        return SmallTitle;
    }

    public void setBigTitle(String bigTitle) {
        BigTitle = bigTitle;
    }

    public String getBigTitle() {
        return BigTitle;
    }

    public void setTitleColor(String titleColor) {
        TitleColor = titleColor;
    }

    public String getTitleColor() {
        return TitleColor;
    }

    public void setBrief(String brief) {
        Brief = brief;
    }

    public String getBrief() {
        return Brief;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserHead(String userHead) {
        UserHead = userHead;
    }

    public String getUserHead() {
        return UserHead;
    }

    public void setArticleCategory(String articleCategory) {
        ArticleCategory = articleCategory;
    }

    public String getArticleCategory() {
        return ArticleCategory;
    }

    public void setCategoryTags(String categoryTags) {
        CategoryTags = categoryTags;
    }

    public String getCategoryTags() {
        return CategoryTags;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getSource() {
        return Source;
    }

    public void setArticleBanner(String articleBanner) {
        ArticleBanner = articleBanner;
    }

    public String getArticleBanner() {
        return ArticleBanner;
    }

    public void setRedirectUrl(String redirectUrl) {
        RedirectUrl = redirectUrl;
    }

    public String getRedirectUrl() {
        return RedirectUrl;
    }

    public void setPublishDateTime(String publishDateTime) {
        PublishDateTime = publishDateTime;
    }

    public String getPublishDateTime() {
        return PublishDateTime;
    }

    public void setPublishNewDateTime(String publishNewDateTime) {
        PublishNewDateTime = publishNewDateTime;
    }

    public String getPublishNewDateTime() {
        return PublishNewDateTime;
    }

    public void setBestAnswerId(int bestAnswerId) {
        BestAnswerId = bestAnswerId;
    }

    public int getBestAnswerId() {
        return BestAnswerId;
    }

    public void setCommentImage(String commentImage) {
        CommentImage = commentImage;
    }

    public String getCommentImage() {
        return CommentImage;
    }

    public void setCommentContent(String commentContent) {
        CommentContent = commentContent;
    }

    public String getCommentContent() {
        return CommentContent;
    }

    public void setCommentTimes(String commentTimes) {
        CommentTimes = commentTimes;
    }

    public String getCommentTimes() {
        return CommentTimes;
    }

    public void setBestAnswererHead(String bestAnswererHead) {
        BestAnswererHead = bestAnswererHead;
    }

    public String getBestAnswererHead() {
        return BestAnswererHead;
    }

    public void setSubjectContent(String subjectContent) {
        SubjectContent = subjectContent;
    }

    public String getSubjectContent() {
        return SubjectContent;
    }

    public void setBestAnswerContent(String bestAnswerContent) {
        BestAnswerContent = bestAnswerContent;
    }

    public String getBestAnswerContent() {
        return BestAnswerContent;
    }

    public void setBestAnswerImage(String bestAnswerImage) {
        BestAnswerImage = bestAnswerImage;
    }

    public String getBestAnswerImage() {
        return BestAnswerImage;
    }

    public void setBestAnswerer(String bestAnswerer) {
        BestAnswerer = bestAnswerer;
    }

    public String getBestAnswerer() {
        return BestAnswerer;
    }

    public void setVehicle(String vehicle) {
        Vehicle = vehicle;
    }

    public String getVehicle() {
        return Vehicle;
    }

    public void setVehicleImage(String vehicleImage) {
        VehicleImage = vehicleImage;
    }

    public String getVehicleImage() {
        return VehicleImage;
    }

    public void setPKID(int PKID) {
        this.PKID = PKID;
    }

    public int getPKID() {
        return PKID;
    }

    public void setClickCount(int clickCount) {
        ClickCount = clickCount;
    }

    public int getClickCount() {
        return ClickCount;
    }

    /**
     * The boolean getter uses the get prefix, so callers use getVoteState(); java.beans
     * introspection accepts this form for boolean properties as well.
     */
    public void setVoteState(boolean voteState) {
        VoteState = voteState;
    }

    public boolean getVoteState() {
        return VoteState;
    }

    public void setAnnotationTime(String annotationTime) {
        AnnotationTime = annotationTime;
    }

    public String getAnnotationTime() {
        return AnnotationTime;
    }

    /**
     * This second group of fields backs the accessors above; each starts as null, 0 or false until
     * its setter runs.
     */
    private String Content;
    private String ContentUrl;
    /**
     * IsDescribe is an int, not a boolean, so any int can be stored and callers test its value
     * rather than a flag.
     */
    private int IsDescribe;
    private int Vote;
    private String ShowImages;
    private String BigTitle;
    private String TitleColor;
    private String Brief;
    private String ArticleCategory;
    private String CategoryTags;
    private String Source;
    private String ArticleBanner;
    private String RedirectUrl;
    /**
     * PublishDateTime and PublishNewDateTime are two independent Strings; setting one never
     * updates the other, so both must be filled if both are shown.
     */
    private String PublishDateTime;
    private String PublishNewDateTime;
    private String CommentImage;
    private String CommentContent;
    /**
     * CommentTimes is held as a String, so callers needing a number must parse it.
     */
    private String CommentTimes;
    private String SubjectContent;
    private String BestAnswerContent;
    private String BestAnswerImage;
    private String BestAnswerer;
    private String Vehicle;
    private String VehicleImage;
    /**
     * ClickCount is an int, so it holds counts up to 2,147,483,647; the setter stores any int it
     * is given unchanged.
     */
    private int ClickCount;
    private boolean VoteState;
    private String AnnotationTime;

}
