/*
 * Mutable bean with one getter and setter per field and no logic of its own. Any field that is
 * never set stays null, including the sort letter used for grouping.
 */
package cn.dortemex.technician.model;

/**
 * A–Z 分组列表的一行（车品牌、快递公司）：名称、简称、图标地址和分组字母。
 */
public class GroupMemberModel {

	private String name;
	private String simpleName;
	private String url;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSimpleName() {
		return simpleName;
	}

	public void setSimpleName(String simpleName) {
		this.simpleName = simpleName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
