/*
 * Serializable holder for one type entry: an int id, two text values and an image address, each
 * read and written through a plain getter and setter with no checks.
 */
package com.vellavo.edm.bean;

import java.io.Serializable;

public class ShopTypeClientActivity implements Serializable{

	
	/**
	 * An explicit value stops serialization from deriving one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	
	private int tpId;
	private String typeText;		//类型直接量
	private String typeFlag;  		//类型直接量
	private String typeImg;  		//类型图片地址
	
	
	public int getTpId() {
		return tpId;
	}
	public void setTpId(int tpId) {
		this.tpId = tpId;
	}
	public String getTypeText() {
		return typeText;
	}
	public void setTypeText(String typeText) {
		this.typeText = typeText;
	}
	public String getTypeFlag() {
		return typeFlag;
	}
	public void setTypeFlag(String typeFlag) {
		this.typeFlag = typeFlag;
	}
	public String getTypeImg() {
		return typeImg;
	}
	public void setTypeImg(String typeImg) {
		this.typeImg = typeImg;
	}
	
	
}
