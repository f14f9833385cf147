/*
 * A mutable bean of six String fields, each with a plain getter and setter and no checks, so
 * values come back exactly as set, null included.
 */
package cn.melrirex.android.coshop.entity;

/** 优惠商品 */
public class SpecialOfferListEntity {
    private String id;
    private String name;
    /**
     * Both prices are text: comparing them or computing a difference needs parsing first, since
     * comparing the strings directly orders "10" before "9".
     */
    private String present_price;
    private String original_price;
    private String remark;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPresent_price() {
        return present_price;
    }

    public void setPresent_price(String present_price) {
        this.present_price = present_price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
