package com.vellavo.edm.bean;

/**
 * A slideshow advert on the home page. link_type "0" is a web link, "9" the seckill page,
 * anything else a shop whose id is in link.
 */
public class IndexAd {
	private String imageUrl;	// 图片地址
	private String link_type;	// 链接类型
	/**
	 * Holds a URL or a shop id depending on link_type, so check the type before using it.
	 */
	private String link;	// 链接
	private String shopname;	// 标题

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLink_type() {
		return link_type;
	}

	public void setLink_type(String link_type) {
		this.link_type = link_type;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
}
