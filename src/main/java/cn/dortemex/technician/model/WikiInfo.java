/*
 * Describes one wiki entry: its name, namespace, version, dates, title, description, image name
 * and path, and a row count. The @Id annotation from the xUtils database package marks Name as the
 * key column, so each stored entry needs a distinct Name. The class is Serializable so an instance
 * can be passed whole between components. All fields are strings with no parsing.
 */
package cn.dortemex.technician.model;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class WikiInfo implements Serializable{
	
	private String Wiki;
	/**
	 * Name, not Wiki or Title, is the key column, so two entries with the same Name share one
	 * stored row.
	 */
	@Id
	private String Name;
	private String Namespace;
	private String Version;
	private String CreationDateTime;
	private String LastModified;
	private String Title;
	private String Description;
	private String ImgName;
	private String ImgPath;
	/**
	 * Stored as text; callers must parse it to use it as a number.
	 */
	private String RowsCount;

	public String getWiki() {
		return Wiki;
	}

	public void setWiki(String wiki) {
		Wiki = wiki;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getNamespace() {
		return Namespace;
	}

	public void setNamespace(String namespace) {
		Namespace = namespace;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public String getCreationDateTime() {
		return CreationDateTime;
	}

	public void setCreationDateTime(String creationDateTime) {
		CreationDateTime = creationDateTime;
	}

	public String getLastModified() {
		return LastModified;
	}

	public void setLastModified(String lastModified) {
		LastModified = lastModified;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getImgName() {
		return ImgName;
	}

	public void setImgName(String imgName) {
		ImgName = imgName;
	}

	public String getImgPath() {
		return ImgPath;
	}

	public void setImgPath(String imgPath) {
		ImgPath = imgPath;
	}

	public String getRowsCount() {
		return RowsCount;
	}

	public void setRowsCount(String rowsCount) {
		RowsCount = rowsCount;
	}

}
