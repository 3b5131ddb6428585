package cn.dortemex.technician.model;

/**
 * Plain holder for one collected entry, with its creation time, owner, wiki, namespace, name and
 * row count. Every field is a String and starts as null until its setter runs.
 */
public class MyCollect {

	private String CreatedTime; // 创建时间
	private String Owner;
	private String Wiki;
	private String Namespace;
	private String Name;
	/**
	 * Kept as text, so any caller that needs a number must parse it.
	 */
	private String RowsCount;
	
	


	public String getCreatedTime() {
		return CreatedTime;
	}




	public void setCreatedTime(String createdTime) {
		CreatedTime = createdTime;
	}




	public String getOwner() {
		return Owner;
	}




	public void setOwner(String owner) {
		Owner = owner;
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




	public String getName() {
		return Name;
	}




	public void setName(String name) {
		Name = name;
	}




	public String getRowsCount() {
		return RowsCount;
	}




	public void setRowsCount(String rowsCount) {
		RowsCount = rowsCount;
	}




	public MyCollect() {
		
	}

}
