/*
 * Holds a skill's id and name in two public fields, with no accessors.
 */
package cn.dortemex.technician.model;

public class SkillModel {
	public int PKID;
	public String SkillName;
}
