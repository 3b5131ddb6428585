/*
 * Result returned after adding a private note: the new note id and number, the update time, a
 * status text and an operation type. All the int fields default to 0 and the Strings to null until
 * they are set.
 */
package cn.dortemex.technician.model;

/**
 * 获取添加私有备忘录Id
 * 
 */
public class NoteAddResult {
	private int NoteId;
	private int NoteNo;
	private String UpdatedTime;
	private String ResultStatus;
	/**
	 * An int code whose values are not set out in this class.
	 */
	private int OperType;
	
	public int getOperType() {
		return OperType;
	}
	
	
	
	public void setOperType(int operType) {
		OperType = operType;
	}



	public int getNoteId() {
		return NoteId;
	}

	public void setNoteId(int noteId) {
		NoteId = noteId;
	}

	public int getNoteNo() {
		return NoteNo;
	}

	public void setNoteNo(int noteNo) {
		NoteNo = noteNo;
	}

	public String getUpdatedTime() {
		return UpdatedTime;
	}

	public void setUpdatedTime(String updatedTime) {
		UpdatedTime = updatedTime;
	}

	public String getResultStatus() {
		return ResultStatus;
	}

	public void setResultStatus(String resultStatus) {
		ResultStatus = resultStatus;
	}

}
