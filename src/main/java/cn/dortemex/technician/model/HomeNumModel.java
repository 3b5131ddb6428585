/*
 * Carries a PKID, an IsActived flag kept as a string, and note and question counts as ints. All
 * are filled through setters after the implicit constructor, so counts start at 0.
 */
package cn.dortemex.technician.model;

public class HomeNumModel {
    private int PKID;
    /**
     * A String rather than an int or boolean, so callers must compare its text. It stays null
     * until it is set.
     */
    private String IsActived;
    private int NoteCount;
    private int QuestionCount;

    public int getPKID() {
        return PKID;
    }

    public void setPKID(int PKID) {
        this.PKID = PKID;
    }

    public int getNoteCount() {
        return NoteCount;
    }

    public void setNoteCount(int noteCount) {
        NoteCount = noteCount;
    }

    public int getQuestionCount() {
        return QuestionCount;
    }

    public void setQuestionCount(int questionCount) {
        QuestionCount = questionCount;
    }

    public String getIsActived() {
        return IsActived;
    }

    public void setIsActived(String isActived) {
        IsActived = isActived;
    }
}
