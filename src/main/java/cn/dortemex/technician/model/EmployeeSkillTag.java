/*
 * Pairs a skill tag's int ID and name with a boolean status. The status defaults to false and is
 * read through isStatus, the getter form Java beans use for booleans.
 */
package cn.dortemex.technician.model;

/**
 * 员工技能标签实体类
 */
public class EmployeeSkillTag {
    private int TagID;
    private String TagName;
    private boolean Status;

    public int getTagID() {
        return TagID;
    }

    public void setTagID(int tagID) {
        TagID = tagID;
    }

    public String getTagName() {
        return TagName;
    }

    public void setTagName(String tagName) {
        TagName = tagName;
    }

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }
}
