/*
 * Describes a place node with its id, name, province id, level, parent id, map data and a list of
 * results. It is a plain mutable bean that, unlike its sibling beans, is not Serializable. Its
 * accessors store and return values unchanged.
 */
package com.vellavo.edm.bean;

import java.util.List;

public class City {

	private String cityid;		// 城市id
	private String city_name;	// 地名
	private String proviceid;	// 省id
	private String city_level;	// 级别：省，市，区县
	/**
	 * This links a node to its parent by id only; nothing here resolves the parent or checks that
	 * it exists.
	 */
	private String parent_cityid;	// 父id
	private String index_page;
	private String center_point;	// 中心点
	private String bounds_point;	// 地图边界点
	private String points;
	/**
	 * This is a raw List with no element type, so callers must cast each element and the compiler
	 * cannot check what is stored.
	 */
	private List results;
	
	
	public List getResults() {
		return results;
	}
	public void setResults(List results) {
		this.results = results;
	}
	public String getCityid() {
		return cityid;
	}
	public void setCityid(String cityid) {
		this.cityid = cityid;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String cityName) {
		city_name = cityName;
	}
	public String getProviceid() {
		return proviceid;
	}
	public void setProviceid(String proviceid) {
		this.proviceid = proviceid;
	}
	public String getCity_level() {
		return city_level;
	}
	public void setCity_level(String cityLevel) {
		city_level = cityLevel;
	}
	public String getParent_cityid() {
		return parent_cityid;
	}
	public void setParent_cityid(String parentCityid) {
		parent_cityid = parentCityid;
	}
	public String getIndex_page() {
		return index_page;
	}
	public void setIndex_page(String indexPage) {
		index_page = indexPage;
	}
	public String getCenter_point() {
		return center_point;
	}
	public void setCenter_point(String centerPoint) {
		center_point = centerPoint;
	}
	public String getBounds_point() {
		return bounds_point;
	}
	public void setBounds_point(String boundsPoint) {
		bounds_point = boundsPoint;
	}
	public String getPoints() {
		return points;
	}
	public void setPoints(String points) {
		this.points = points;
	}
	
}
