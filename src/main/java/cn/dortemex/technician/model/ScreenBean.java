/*
 * Describes one saved file by name and path with an int tag, plus an order number and start time,
 * and can travel through Java serialization.
 */
package cn.dortemex.technician.model;

import java.io.Serializable;

public class ScreenBean implements Serializable{

    /**序列化*/
    private static final long serialVersionUID = 588623663921477455L;

    private String filename;
    
    private String orderNo;
    
    private String starttime;
    
    private String filepath;
    
    /**
     * tag is an int with no range checked here; the empty constructor leaves it 0.
     */
    private int tag;

    public ScreenBean() {}

    /**
     * The three-argument form leaves orderNo and starttime null, so they must be set separately
     * when needed.
     */
    public ScreenBean(String filename, String filepath, int tag) {
	this.filename = filename;
	this.filepath = filepath;
	this.tag = tag;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
    
    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

}
