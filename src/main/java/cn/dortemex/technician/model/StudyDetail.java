/*
 * Holds one study article's metadata and body as sixteen strings, each with a plain getter and
 * setter. No value is parsed or checked: Version, CreationDateTime, LastModified and FavStatus are
 * all text. FileNames and FileLinks are single strings rather than lists, so nothing here pairs a
 * name with its link.
 */
package cn.dortemex.technician.model;

public class StudyDetail {
	/**
	 * With only the default constructor, every field is null until its setter runs.
	 */
	private String Name;
	private String Namespace;
	private String Version;
	private String CreationDateTime;
	private String LastModified;
	private String Comment;
	private String Category;
	private String Title;
	private String Content;
	private String Description;
	private String User;
	private String Keywords;
	private String FileNames;
	private String FileLinks;
	private String FavStatus;
	private String Wiki;

	/**
	 * FavStatus is a string rather than a boolean, so it holds whatever value the caller sets.
	 */
	public String getFavStatus() {
		return FavStatus;
	}

	public void setFavStatus(String favStatus) {
		FavStatus = favStatus;
	}

	/**
	 * Wiki is stored separately from Content, and setting one leaves the other unchanged.
	 */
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

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

	public String getCategory() {
		return Category;
	}

	public void setCategory(String category) {
		Category = category;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getUser() {
		return User;
	}

	public void setUser(String user) {
		User = user;
	}

	public String getKeywords() {
		return Keywords;
	}

	public void setKeywords(String keywords) {
		Keywords = keywords;
	}

	public String getFileNames() {
		return FileNames;
	}

	public void setFileNames(String fileNames) {
		FileNames = fileNames;
	}

	/**
	 * FileLinks is kept apart from FileNames, and no method checks that the two match in count or
	 * order.
	 */
	public String getFileLinks() {
		return FileLinks;
	}

	public void setFileLinks(String fileLinks) {
		FileLinks = fileLinks;
	}
}
