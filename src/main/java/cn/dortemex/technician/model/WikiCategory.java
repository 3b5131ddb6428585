package cn.dortemex.technician.model;

/**
 * Holds one category name together with the wiki and namespace it belongs to, as three plain
 * string fields.
 */
public class WikiCategory {
	
	private String Category;
	private String Wiki;
	private String Namespace;

	public String getCategory() {
		return Category;
	}

	public void setCategory(String category) {
		Category = category;
	}

	public String getWiki() {
		return Wiki;
	}

	public void setWiki(String wiki) {
		Wiki = wiki;
	}

	public String getNamespace() {
		return Namespace;
	}

	public void setNamespace(String namespace) {
		Namespace = namespace;
	}

}
