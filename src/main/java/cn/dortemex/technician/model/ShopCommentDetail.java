/*
 * Carries a shop's rating summary for one period: four float ratings, four double comment scores,
 * integer levels and counts, and the period label in Type and Month. The accessors only pass
 * values through, and no method averages or range-checks the scores.
 */
package cn.dortemex.technician.model;

public class ShopCommentDetail {


	/**
	 * Each existing comment below a field names the field above it, not the one that follows.
	 */
	private float TRRating;
//	轮胎服务评价

	private float BYRating;
//	保养
	private float FWRating;
//	服务
	private float MRRating;
//	门店卫生
	private String Type;
//"本日" “本周” “本月”“上月”
	private String Month;
	/**
	 * Levels and counts are ints that read 0 until set, so an unset level looks the same as a real
	 * zero.
	 */
	private int TireLevel;
	private int BaoYangLevel;
	private int ShopStarLevel;
	private int InstallQuantity;
	private int CommentTimes;
	/**
	 * Comment scores are doubles while the ratings above are floats. Copying between them changes
	 * precision: for example, 4.7 stored as a float reads back as about 4.699999809 when widened.
	 */
	private double CommentR1;
//	态度
	private double CommentR2;
//	技术
	private double CommentR3;
//	服务
	private double CommentR4;
//	环境

	public float getTRRating() {
		return TRRating;
	}

	public void setTRRating(float TRRating) {
		this.TRRating = TRRating;
	}

	public float getBYRating() {
		return BYRating;
	}

	public void setBYRating(float BYRating) {
		this.BYRating = BYRating;
	}

	public float getMRRating() {
		return MRRating;
	}

	public void setMRRating(float MRRating) {
		this.MRRating = MRRating;
	}

	public float getFWRating() {
		return FWRating;
	}

	public void setFWRating(float FWRating) {
		this.FWRating = FWRating;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	/**
	 * Month is free text kept apart from Type, and nothing ties the two together.
	 */
	public String getMonth() {
		return Month;
	}

	public void setMonth(String month) {
		Month = month;
	}

	public int getTireLevel() {
		return TireLevel;
	}

	public void setTireLevel(int tireLevel) {
		TireLevel = tireLevel;
	}

	public int getBaoYangLevel() {
		return BaoYangLevel;
	}

	public void setBaoYangLevel(int baoYangLevel) {
		BaoYangLevel = baoYangLevel;
	}

	public int getShopStarLevel() {
		return ShopStarLevel;
	}

	public void setShopStarLevel(int shopStarLevel) {
		ShopStarLevel = shopStarLevel;
	}

	public int getInstallQuantity() {
		return InstallQuantity;
	}

	public void setInstallQuantity(int installQuantity) {
		InstallQuantity = installQuantity;
	}

	public int getCommentTimes() {
		return CommentTimes;
	}

	public void setCommentTimes(int commentTimes) {
		CommentTimes = commentTimes;
	}

	public double getCommentR1() {
		return CommentR1;
	}

	public void setCommentR1(double commentR1) {
		CommentR1 = commentR1;
	}

	public double getCommentR2() {
		return CommentR2;
	}

	public void setCommentR2(double commentR2) {
		CommentR2 = commentR2;
	}

	public double getCommentR3() {
		return CommentR3;
	}

	public void setCommentR3(double commentR3) {
		CommentR3 = commentR3;
	}

	public double getCommentR4() {
		return CommentR4;
	}

	public void setCommentR4(double commentR4) {
		CommentR4 = commentR4;
	}
}
