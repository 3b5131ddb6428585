/*
 * Holds one image that may point to a local file path (url), a network address (netUrl) or both,
 * with the isNetUrl flag choosing which address counts. The constructors fill different subsets of
 * fields, and every field not passed in keeps its Java default. equals compares two Img objects by
 * the address that the left-hand object's flag selects. The class is Serializable, so whole
 * instances can be written out or passed as extras.
 */
package cn.dortemex.technician.model;

import java.io.Serializable;

public class Img  implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0 unless it is given through the (key, url, tag) constructor or setTag.
	 */
	private int tag;
	private boolean isUploadSuceess;
	private String key;
	private String url; // 本地路径
	private String type;
	private String netUrl;
	private boolean isNetUrl;// 是否来自网络
	
	

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}


	public boolean isUploadSuceess() {
		return isUploadSuceess;
	}

	public void setIsUploadSuceess(boolean isUploadSuceess) {
		this.isUploadSuceess = isUploadSuceess;
	}

	public Img() {
		super();
	}

	/**
	 * 只初始化本地路径，其他的默认为 null
	 * 
	 * @param url
	 */
	public Img(String url) {
		super();
		this.url = url;
	}

	public Img(String url, String type) {
		super();
		this.url = url;
		this.type = type;
	}

	/**
	 * Routes the one string by the flag: new Img(s, true) sets netUrl = s and leaves url null,
	 * while new Img(s, false) sets url = s and leaves netUrl null.
	 */
	public Img(String netUrl, boolean isNetUrl) {
		super();
		if (isNetUrl)
			this.netUrl = netUrl;
		else
			this.url = netUrl;
		this.isNetUrl = isNetUrl;
	}
	



	public Img(String netUrl, boolean isNetUrl,boolean isUploadSuceess) {
		super();
		this.isNetUrl = isNetUrl;
		if (isNetUrl)
			this.netUrl = netUrl;
		else
			this.url = netUrl;
		this.isUploadSuceess = isUploadSuceess;
	}

	public Img(String key, String url, String type) {
		super();
		this.key = key;
		this.url = url;
		this.type = type;
	}

	/**
	 * Unlike the two-argument form, url is always stored here; when isNetUrl is true the same
	 * string is also copied into netUrl, so both fields hold it.
	 */
	public Img(String key, String url, boolean isNetUrl) {
		super();
		this.key = key;
		this.url = url;
		this.isNetUrl = isNetUrl;
		if (isNetUrl)
			this.netUrl = url;
	}
	


	public Img(String key, String url, int tag) {
		super();
		this.key = key;
		this.url = url;
		this.tag = tag;
	}

	public String getNetUrl() {
		return netUrl;
	}

	public void setNetUrl(String netUrl) {
		this.netUrl = netUrl;
	}

	public String getKey() {
		return key;
	}

	public String getUrl() {
		return url;
	}

	public String getType() {
		return type;
	}

	public boolean isNetUrl() {
		return isNetUrl;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * This overload of setNetUrl changes only the flag, not the stored address, so it also
	 * switches which field equals compares.
	 */
	public void setNetUrl(boolean isNetUrl) {
		this.isNetUrl = isNetUrl;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (!(o instanceof Img))
			return false;
		// If the selected address on this object is null, the call throws; the exception is
		// printed and control falls through to the identity check below.
		try {
			//如果是网络数据，调用网络路径比较
			if (this.isNetUrl()) {
				return this.getNetUrl()
						.equals(((Img) o).getNetUrl());
			} else {
				//否者就调用本地地址
				return this.getUrl().equals(((Img) o).getUrl());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception, so two distinct objects then compare unequal.
		return super.equals(o);

	}

}
