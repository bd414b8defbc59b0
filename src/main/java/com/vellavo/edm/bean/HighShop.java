/*
 * Holds six package-private string fields, with no accessors or constructor.
 */
package com.vellavo.edm.bean;

public class HighShop {

	String shopid,shopName,startPrice,openingHours,shopOpenStatus,imageUrl;


}
