/*
 * Pairs a type name with a list of Img items; serializing it also serializes each list element.
 */
package cn.dortemex.technician.model;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionFeedback implements Serializable{
    private static final long serialVersionUID = 1L;
    String typename;
    ArrayList<Img> mlist;
    /**
     * Leaves mlist null until setMlist runs.
     */
    public QuestionFeedback() {

    }
    /**
     * Stores the caller's list itself, so changes through either reference show in both.
     */
    public QuestionFeedback(String typename, ArrayList<Img> mlist) {
        this.typename = typename;
        this.mlist = mlist;
    }
    /**
     * Starts with an empty list.
     */
    public QuestionFeedback(String typename) {
        this.typename = typename;
        mlist = new ArrayList<Img>();
    }

    public String getTypename() {
        return typename;
    }

    public ArrayList<Img> getMlist() {
        return mlist;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public void setMlist(ArrayList<Img> mlist) {
        this.mlist = mlist;
    }
}
