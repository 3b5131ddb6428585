/*
 * Holds one reservation slot, a time, a shop site name and id, and an interval, filled either by
 * the four-argument constructor or by setters.
 */
package cn.dortemex.technician.model;

public class ReserveStation {

    String ReserveTime;

    String ShopSite;

    int ShopSiteID;

    /**
     * TimeInterval is an int with no unit or range enforced here.
     */
    int TimeInterval;

    public String getReserveTime() {
        return ReserveTime;
    }

    public void setReserveTime(String reserveTime) {
        ReserveTime = reserveTime;
    }

    public String getShopSite() {
        return ShopSite;
    }

    public void setShopSite(String shopSite) {
        ShopSite = shopSite;
    }

    public int getShopSiteID() {
        return ShopSiteID;
    }

    public void setShopSiteID(int shopSiteID) {
        ShopSiteID = shopSiteID;
    }

    public int getTimeInterval() {
        return TimeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        TimeInterval = timeInterval;
    }

    /**
     * No-argument constructor leaves the Strings null and both ints 0.
     */
    public ReserveStation() {}

    public ReserveStation(String reserveTime, String shopSite, int shopSiteID, int timeInterval) {
        ReserveTime = reserveTime;
        ShopSite = shopSite;
        ShopSiteID = shopSiteID;
        TimeInterval = timeInterval;
    }

}
