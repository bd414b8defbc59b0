package com.vellavo.edm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One spec of a commodity. A first-level spec holds its second-level specs in specList2.
 */
public class CommodityDetails implements Serializable {
	private static final long serialVersionUID = 1L;
	private String specId;	// 规格id
	private String specName;	// 规格名称
	/**
	 * Kept as the server's text; parse it before any arithmetic.
	 */
	private String salePrice;	// 售价
	/**
	 * The element type is this class itself, so the second-level specs reuse every field.
	 */
	private List<CommodityDetails> specList2;	// 二级规格

	public String getSpecId() {
		return specId;
	}

	public void setSpecId(String specId) {
		this.specId = specId;
	}

	public String getSpecName() {
		return specName;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public List<CommodityDetails> getSpecList2() {
		return specList2;
	}

	public void setSpecList2(List<CommodityDetails> specList2) {
		this.specList2 = specList2;
	}
}
