/*
 * Serializable holder for one help post. It carries the post's ids, the author's id, name and head
 * image, the content and images, the question type, a comment count, and the vehicle and its id.
 * Every field has a setter and getter; nothing is computed or checked.
 */
package cn.dortemex.technician.model;

import java.io.Serializable;

public class TurnToYourHelp implements Serializable {

    /**
     * iD
     */
    private int Id;
    /**
     * Second int identifier kept apart from Id; both read 0 until set.
     */
    private int PkId;
    /**
     * 用户id
     */
    private String UserId;// 用户id
    private String UserName;// 用户名字
    private String UserHead;// 用户头像

    /**
     * 內容
     */
    private String Content; // 帖子内容
    /**
     * All images fit into this one String, so any splitting into separate entries happens outside
     * this class.
     */
    private String Images;
    /**
     * 問題類型
     */
    private int QuestionType;
    /**
     * 評論次數
     */
    private String CommentTimes;
    /**
     * 車型
     */
    private String Vehicle;
    /**
     * 車型id
     */
    private String VehicleId;

    public void setContent(String content) {
        Content = content;
    }

    public String getContent() {
        return Content;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getId() {
        return Id;
    }

    public void setPkId(int pkId) {
        PkId = pkId;
    }

    public int getPkId() {
        return PkId;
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

    public void setImages(String images) {
        Images = images;
    }

    public String getImages() {
        return Images;
    }

    public void setQuestionType(int questionType) {
        QuestionType = questionType;
    }

    public int getQuestionType() {
        return QuestionType;
    }

    /**
     * Accepts any text, including null or non-numeric values.
     */
    public void setCommentTimes(String commentTimes) {
        CommentTimes = commentTimes;
    }

    public String getCommentTimes() {
        return CommentTimes;
    }

    public void setVehicle(String vehicle) {
        Vehicle = vehicle;
    }

    public String getVehicle() {
        return Vehicle;
    }

    public void setVehicleId(String vehicleId) {
        VehicleId = vehicleId;
    }

    public String getVehicleId() {
        return VehicleId;
    }

}
