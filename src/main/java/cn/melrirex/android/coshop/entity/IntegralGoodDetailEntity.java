/*
 * Has the same fields as GoodDetailEntity plus id and integral, declared separately rather than
 * inherited, each with a plain getter and setter.
 */
package cn.melrirex.android.coshop.entity;

/** 积分商品详情 */
public class IntegralGoodDetailEntity {
    /**
     * id is a separate field from merId, and the two are set independently.
     */
    private String id;
    private String merId;
    private String name;
    private String presentPrice;
    /**
     * Kept as text like presentPrice, so nothing here parses or checks it.
     */
    private String integral;
    private String remark;
    private String imageURL;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMerId() {
        return merId;
    }

    public void setMerId(String merId) {
        this.merId = merId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPresentPrice() {
        return presentPrice;
    }

    public void setPresentPrice(String presentPrice) {
        this.presentPrice = presentPrice;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
