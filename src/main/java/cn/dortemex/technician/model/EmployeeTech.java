/*
 * Compact employee summary carrying a name, a number, a photo URL, keyId, an int daily count and
 * an int active flag. It is built either all at once through the six-argument constructor or field
 * by field from the empty one.
 */
package cn.dortemex.technician.model;

public class EmployeeTech {
    private String EmployeeName;
    private String EmployeeNo;
    private String Url;
    private int keyId;
    /**
     * An int here, whereas Employee holds DaliyCount as a String, so copying the value between the
     * two classes needs a conversion.
     */
    private int DailyCount;

    public int getIsActive() {
        return IsActive;
    }

    public void setIsActive(int isActive) {
        IsActive = isActive;
    }

    /**
     * Declared below its accessors. Java fields are visible to the whole class wherever they
     * appear, so this placement does not change behaviour.
     */
    private int IsActive;

    public EmployeeTech() {
        super();
    }

    public EmployeeTech(String employeeName, String employeeNo, String url, int keyId, int dailyCount,int IsActive) {
        this.EmployeeName = employeeName;
        this.EmployeeNo = employeeNo;
        this.Url = url;
        this.keyId = keyId;
        this.DailyCount = dailyCount;
        this.IsActive = IsActive;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.EmployeeName = employeeName;
    }

    public String getEmployeeNo() {
        return EmployeeNo;
    }

    public void setEmployeeNo(String employeeNo) {
        this.EmployeeNo = employeeNo;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        this.Url = url;
    }

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public int getDailyCount() {
        return DailyCount;
    }

    public void setDailyCount(int dailyCount) {
        DailyCount = dailyCount;
    }
}
