package com.vellavo.edm.bean;

import java.util.List;

/**
 * A commodity category of a shop with its goods.
 */
public class CommodityType {
	private String typeId;	// 分类id
	private String typeName;	// 分类名称
	private List<Commodity> comlist;	// 分类下的商品

	/**
	 * The accessors follow the field names, which a bean-based JSON parser uses as keys.
	 */
	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public List<Commodity> getComlist() {
		return comlist;
	}

	public void setComlist(List<Commodity> comlist) {
		this.comlist = comlist;
	}
}
