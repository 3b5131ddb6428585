/*
 * Wraps an order number with a related flag; instances compare equal by order number alone.
 */
package cn.dortemex.technician.model;

import java.io.Serializable;

public class RelatedOrder implements Serializable {
    String orderNo;
    boolean hasRelated;
    public RelatedOrder(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public boolean isHasRelated() {
        return hasRelated;
    }

    public void setHasRelated(boolean hasRelated) {
        this.hasRelated = hasRelated;
    }
    @Override
    public boolean equals (Object ob) {
    	    // Equality looks only at orderNo and ignores hasRelated; this instance's orderNo must
    	    // be non-null or equals throws NullPointerException, and any other argument falls back
    	    // to identity.
    	    if(ob instanceof RelatedOrder) {
    	    	return orderNo.equals(((RelatedOrder)ob).orderNo);
    	    }
    	    else 
    	    	return super.equals(ob);
    	   
    }

}
