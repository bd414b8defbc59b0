package com.vellavo.edm.bean;

/**
 * An entry of the shop type filter.
 */
public class ShopType {
	/**
	 * Spelled typeid, unlike typeName; each accessor follows its field's spelling.
	 */
	private String typeid;	// 类别id
	private String typeName;	// 类别名称

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
