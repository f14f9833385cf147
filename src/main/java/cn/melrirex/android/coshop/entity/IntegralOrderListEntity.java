/*
 * One points order as five strings, createTime, salesNo, samount, payState and salesType, each set
 * and read unchanged through its accessors.
 */
package cn.melrirex.android.coshop.entity;

/** 积分订单 */
public class IntegralOrderListEntity {
    private String createTime;
    private String salesNo;
    /**
     * samount is text, so any sum over orders must parse it first.
     */
    private String samount;
    /**
     * payState and salesType are free strings; this class defines no allowed values for them.
     */
    private String payState;
    private String salesType;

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

    public String getPayState() {
        return payState;
    }

    public void setPayState(String payState) {
        this.payState = payState;
    }

    public String getSalesType() {
        return salesType;
    }

    public void setSalesType(String salesType) {
        this.salesType = salesType;
    }
}
