/*
 * One order as eight strings, id, createTime, salesNo, samount, spayamount, payState, payment and
 * isReturn, each stored and returned unchanged.
 */
package cn.melrirex.android.coshop.entity;

/** 订单 */
public class OrderListEntity {
    /**
     * id is separate from salesNo, and both are set independently.
     */
    private String id;
    private String createTime;
    private String salesNo;
    /**
     * samount and spayamount are two separate text fields; nothing here relates or parses them.
     */
    private String samount;
    private String spayamount;
    /**
     * payState and payment are also free strings, with no allowed values defined here.
     */
    private String payState;
    private String payment;
    /**
     * isReturn is a String rather than a boolean, so its value is whatever was set.
     */
    private String isReturn;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSalesNo() {
        return salesNo;
    }

    public void setSalesNo(String salesNo) {
        this.salesNo = salesNo;
    }

    public String getSamount() {
        return samount;
    }

    public void setSamount(String samount) {
        this.samount = samount;
    }

    public String getSpayamount() {
        return spayamount;
    }

    public void setSpayamount(String spayamount) {
        this.spayamount = spayamount;
    }

    public String getPayState() {
        return payState;
    }

    public void setPayState(String payState) {
        this.payState = payState;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getIsReturn() {
        return isReturn;
    }

    public void setIsReturn(String isReturn) {
        this.isReturn = isReturn;
    }
}
