/*
 * An order line with productsJSON, tnorootl and amount like OrderDetailsEntity, plus count,
 * outPrice and a checked flag; all fields go through plain accessors.
 */
package cn.melrirex.android.coshop.entity;

/** 订单明细 */
public class PayOrUnpayOrderDetailListEntity {
    private String productsJSON;
    /**
     * count is text, so any total computed from count and outPrice needs parsing first.
     */
    private String count;
    private String tnorootl;
    private String outPrice;
    private String amount;
    /**
     * The only non-string field; it starts false, so a new instance is unchecked.
     */
    private boolean checked;

    public String getProductsJSON() {
        return productsJSON;
    }

    public void setProductsJSON(String productsJSON) {
        this.productsJSON = productsJSON;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTnorootl() {
        return tnorootl;
    }

    public void setTnorootl(String tnorootl) {
        this.tnorootl = tnorootl;
    }

    public String getOutPrice() {
        return outPrice;
    }

    public void setOutPrice(String outPrice) {
        this.outPrice = outPrice;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
