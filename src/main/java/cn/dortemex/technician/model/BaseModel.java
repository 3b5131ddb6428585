/*
 * An empty Serializable base that fixes serialVersionUID at 1L.
 */
package cn.dortemex.technician.model;

import java.io.Serializable;

/**
 * basemodel继承Serializable
 */
public class BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

}
