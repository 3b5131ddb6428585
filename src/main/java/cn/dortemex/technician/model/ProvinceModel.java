/*
 * Holds a region record as three String fields, an id, a region value and a region name, each
 * behind a plain getter and setter.
 */
package cn.dortemex.technician.model;

public class ProvinceModel {

        private String PKID;
        private String region;

        private String RegionName;
        public String getRegionName() {
            return RegionName;
        }

        public void setRegionName(String regionName) {
            RegionName = regionName;
        }

        public String getPKID() {
            return PKID;
        }

        /**
         * The id is a String here, not an int, so callers pass and compare it as text.
         */
        public void setPKID(String pkid) {
            this.PKID = pkid;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }
}
