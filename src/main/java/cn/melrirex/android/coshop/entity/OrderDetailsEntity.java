/*
 * An order line with productsJSON, tnorootl and amount, all strings.
 */
package cn.melrirex.android.coshop.entity;

/** 订单明细 */
public class OrderDetailsEntity {
    /**
     * Kept as one raw string; this class never parses it.
     */
    private String productsJSON;
    private String tnorootl;
    /**
     * amount is text too.
     */
    private String amount;

    public String getProductsJSON() {
        return productsJSON;
    }

    public void setProductsJSON(String productsJSON) {
        this.productsJSON = productsJSON;
    }

    public String getTnorootl() {
        return tnorootl;
    }

    public void setTnorootl(String tnorootl) {
        this.tnorootl = tnorootl;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
