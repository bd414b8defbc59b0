/*
 * Describes one purchasable line for the cart: a commodity id, shop id, key, two spec ids, a price
 * and an image. The Commodity constructor copies the id, shop and image and keeps the commodity;
 * after that, setSpecPostion picks the two spec levels and fills in the spec ids, key and price.
 * The Shopcart and CartItem constructor copies the ids, key and spec ids and leaves commodity,
 * price and image null.
 */
package com.vellavo.edm.bean;

public class ShopcartCommodity implements Cloneable {

    private static final long serialVersionUID = 1L;
    private String cid;
    private String shopid;
    private String key;
    private String spec_1_id;
    private String spec_2_id;
    private String price;
    private String imageUrl;
    private Commodity commodity;

    public ShopcartCommodity() {

    }

    /**
     * A shallow copy: the copy shares the commodity with this one.
     */
    @Override
    public ShopcartCommodity clone() throws CloneNotSupportedException {
        ShopcartCommodity o = null;
        try {
            // Because the class implements Cloneable, Object.clone copies each field as is. If it
            // throws anyway, the exception is printed and null is returned.
            o = (ShopcartCommodity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;

    }

    public ShopcartCommodity(Commodity commodity) {
        this.commodity = commodity;
        this.cid = commodity.getCid();
        this.shopid = commodity.getShopid();
        this.imageUrl = commodity.getImageUrl();

    }


    public ShopcartCommodity(Shopcart shopcart, CartItem cartitem) {
        this.cid = cartitem.getCid();
        this.shopid = shopcart.getShopid();
        this.key = cartitem.getKey();
        this.spec_1_id = cartitem.getSpecid();
        this.spec_2_id = cartitem.getSpecid2();


    }

    public void setSpecPostion(int spec1pos, int spec2pos) {
        // Needs commodity to be set, either by the Commodity constructor or by setCommodity.
        // spec1pos indexes the first spec list and spec2pos indexes that entry's second list, so
        // an out-of-range position throws from get.
        this.spec_1_id = commodity.getSpecList().get(spec1pos).getSpecId();
        this.spec_2_id = commodity.getSpecList().get(spec1pos).getSpecList2().get(spec2pos).getSpecId();
        // For cid 12 with spec ids 3 and 7, the key becomes 12_3_7.
        this.key = cid + "_" + spec_1_id + "_" + spec_2_id;
        this.price = commodity.getSpecList().get(spec1pos).getSpecList2().get(spec2pos).getSalePrice();

    }

    public Commodity getCommodity() {
        return commodity;
    }

    public void setCommodity(Commodity commodity) {
        this.commodity = commodity;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSpec_1_id() {
        return spec_1_id;
    }

    public void setSpec_1_id(String spec_1_id) {
        this.spec_1_id = spec_1_id;
    }

    public String getSpec_2_id() {
        return spec_2_id;
    }

    public void setSpec_2_id(String spec_2_id) {
        this.spec_2_id = spec_2_id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
