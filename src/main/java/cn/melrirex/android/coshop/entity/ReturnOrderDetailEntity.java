/*
 * A return line with two strings, productsJSON and hanod, passed through plain accessors.
 */
package cn.melrirex.android.coshop.entity;

/** 退货明细 */
public class ReturnOrderDetailEntity {
    /**
     * Stays one raw string; this class never parses it.
     */
    private String productsJSON;
    private String hanod;

    public String getProductsJSON() {
        return productsJSON;
    }

    public void setProductsJSON(String productsJSON) {
        this.productsJSON = productsJSON;
    }

    public String getHanod() {
        return hanod;
    }

    public void setHanod(String hanod) {
        this.hanod = hanod;
    }
}
