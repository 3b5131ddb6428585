/*
 * Private note kept on the phone, with the server-side NoteId, author and update metadata, title,
 * content, description, owner, source, operation type, an image path and a row count. The class is
 * Serializable, and xUtils' @Id marks the local id column as the primary key. The twelve-argument
 * constructor copies every value except id, NoteFrom and RowsCount, which keep their defaults (0,
 * null, 0) until set.
 */
package cn.dortemex.technician.model;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * 手机私有备忘录
 * 
 */
public class NotePrivate implements Serializable {

	/**
	 * Local database key, separate from NoteId; two rows can share one NoteId because nothing here
	 * enforces uniqueness.
	 */
	@Id
	private int id;
	private int NoteId;
	private String CreatedBy;
	private String CreatedTime;
	private String UpdatedTime;
	private String UpdatedBy;
	private String Name;
	private String Title;
	private String Content;
	private String Description;
	private String NoteOwner;
	private String NoteFrom;
	/**
	 * Int code passed through unchanged; its values are not defined in this class.
	 */
	private int OperType;
	/**
	 * Holds a single path string; this class never splits or checks it.
	 */
	private String ImagePath;
	/**
	 * Defaults to 0 and is set only through setRowsCount.
	 */
	private int RowsCount;

	public NotePrivate() {
	}

	public NotePrivate(int noteId, String createdBy, String createdTime,
			String updatedTime, String updatedBy, String name, String title,
			String content, String description, String noteOwner,
			int operType, String imagePath) {
		super();
		this.NoteId = noteId;
		this.CreatedBy = createdBy;
		this.CreatedTime = createdTime;
		this.UpdatedTime = updatedTime;
		this.UpdatedBy = updatedBy;
		this.Name = name;
		this.Title = title;
		this.Content = content;
		this.Description = description;
		this.NoteOwner = noteOwner;
		this.OperType = operType;
		this.ImagePath = imagePath;
	}

	public String getImagePath() {
		return ImagePath;
	}

	public void setImagePath(String imagePath) {
		ImagePath = imagePath;
	}

	public int getOperType() {
		return OperType;
	}

	public void setOperType(int operType) {
		OperType = operType;
	}

	public String getNoteFrom() {
		return NoteFrom;
	}

	public void setNoteFrom(String noteFrom) {
		NoteFrom = noteFrom;
	}

	public int getRowsCount() {
		return RowsCount;
	}

	public void setRowsCount(int rowsCount) {
		RowsCount = rowsCount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNoteId() {
		return NoteId;
	}

	public void setNoteId(int noteId) {
		NoteId = noteId;
	}

	public String getCreatedBy() {
		return CreatedBy;
	}

	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}

	public String getCreatedTime() {
		return CreatedTime;
	}

	public void setCreatedTime(String createdTime) {
		CreatedTime = createdTime;
	}

	public String getUpdatedTime() {
		return UpdatedTime;
	}

	public void setUpdatedTime(String updatedTime) {
		UpdatedTime = updatedTime;
	}

	public String getUpdatedBy() {
		return UpdatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		UpdatedBy = updatedBy;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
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

	public String getNoteOwner() {
		return NoteOwner;
	}

	public void setNoteOwner(String noteOwner) {
		NoteOwner = noteOwner;
	}

}
