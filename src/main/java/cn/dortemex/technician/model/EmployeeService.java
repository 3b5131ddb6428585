/*
 * Flat record of one employee's service and review statistics: the employee, shop and order it
 * refers to, a review rating, several timestamps kept as strings, and counts and rates of comments
 * and orders. Every value is stored and returned as given. The class computes nothing, so a rate
 * such as CommentRate must already be calculated by whoever fills it, and nothing ties the counts
 * to one another. Only the implicit constructor exists, so ints and floats start at 0 and strings
 * start at null.
 */
package cn.dortemex.technician.model;

/**
 * 员工绩效统计实体类
 */
public class EmployeeService {
    private int PKID;//无用参数
    private int EmployeeID;//员工ID
    /**
     * An int here, while Employee keeps ShopID as a String, so passing the value between the two
     * needs a conversion.
     */
    private int ShopID;//店面ID
    private String ShopName;//店面名
    private int OrderID;//订单ID
    private int ReviewRating;//评级
    /**
     * Kept as a String even though the note on this line mentions an integer column. Any
     * conversion happens outside this class.
     */
    private String OrderInstallTime;//店面安装时间（EP_ShopService数据库表格_整数）
    private String OrderCommentTime;//店面评论时间
    private String CreatedTime;//服务的创建时间
    /**
     * No scale or range is fixed here. For 3 commented orders out of 4, the caller decides whether
     * to store 0.75 or 75, and this class keeps whichever float it receives.
     */
    private float CommentRate;//评论率
    private float Rate;//无用参数
    private float TotalRate;//无用参数
    /**
     * No rule links this count to HistoryCommentNum or TotalCommentNum. Each count is set on its
     * own, so their sum is not checked against the total.
     */
    private int CommentNum;//当前有评论的订单数量
    private int HistoryCommentNum;//历史评论数量
    private int TotalCommentNum;//总的评论数量
    /**
     * Stays 0 if it is never set. Any code that divides by it to get a rate must handle that case.
     */
    private int TotalOrderNum;//总的订单数量
    private int TotalCount;//无用参数
    /**
     * Stored exactly as supplied, with the same open scale as CommentRate. Nothing here recomputes
     * it from the history counts.
     */
    private float HistoryRate;//历史平均五星率
    private int TotalCommentAllNum;//无用参数

    public int getPKID() {
        return PKID;
    }

    public void setPKID(int PKID) {
        this.PKID = PKID;
    }

    public int getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(int employeeID) {
        EmployeeID = employeeID;
    }

    public int getShopID() {
        return ShopID;
    }

    public void setShopID(int shopID) {
        ShopID = shopID;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public int getOrderID() {
        return OrderID;
    }

    public void setOrderID(int orderID) {
        OrderID = orderID;
    }

    public int getReviewRating() {
        return ReviewRating;
    }

    public void setReviewRating(int reviewRating) {
        ReviewRating = reviewRating;
    }

    public String getOrderInstallTime() {
        return OrderInstallTime;
    }

    public void setOrderInstallTime(String orderInstallTime) {
        OrderInstallTime = orderInstallTime;
    }

    public String getOrderCommentTime() {
        return OrderCommentTime;
    }

    public void setOrderCommentTime(String orderCommentTime) {
        OrderCommentTime = orderCommentTime;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }

    public float getCommentRate() {
        return CommentRate;
    }

    public void setCommentRate(float commentRate) {
        CommentRate = commentRate;
    }

    public float getRate() {
        return Rate;
    }

    public void setRate(float rate) {
        Rate = rate;
    }

    public float getTotalRate() {
        return TotalRate;
    }

    public void setTotalRate(float totalRate) {
        TotalRate = totalRate;
    }

    public int getCommentNum() {
        return CommentNum;
    }

    public void setCommentNum(int commentNum) {
        CommentNum = commentNum;
    }

    public int getHistoryCommentNum() {
        return HistoryCommentNum;
    }

    public void setHistoryCommentNum(int historyCommentNum) {
        HistoryCommentNum = historyCommentNum;
    }

    public int getTotalCommentNum() {
        return TotalCommentNum;
    }

    public void setTotalCommentNum(int totalCommentNum) {
        TotalCommentNum = totalCommentNum;
    }

    public int getTotalOrderNum() {
        return TotalOrderNum;
    }

    public void setTotalOrderNum(int totalOrderNum) {
        TotalOrderNum = totalOrderNum;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public int getTotalCommentAllNum() {
        return TotalCommentAllNum;
    }

    public void setTotalCommentAllNum(int totalCommentAllNum) {
        TotalCommentAllNum = totalCommentAllNum;
    }

    public float getHistoryRate() {
        return HistoryRate;
    }

    public void setHistoryRate(float historyRate) {
        HistoryRate = historyRate;
    }
}
