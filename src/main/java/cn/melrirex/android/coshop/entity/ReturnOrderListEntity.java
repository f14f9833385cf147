/*
 * One return order as six strings, id, createTime, salesNo, rttao, ckzt and payment, each stored
 * and returned unchanged.
 */
package cn.melrirex.android.coshop.entity;

/** 退货订单 */
public class ReturnOrderListEntity {
    /**
     * id is separate from salesNo, and both are set independently.
     */
    private String id;
    /**
     * createTime is text, not a date.
     */
    private String createTime;
    private String salesNo;
    /**
     * rttao and ckzt are free strings; this class defines no allowed values or formats for them.
     */
    private String rttao;
    private String ckzt;
    private String payment;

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

    public String getRttao() {
        return rttao;
    }

    public void setRttao(String rttao) {
        this.rttao = rttao;
    }

    public String getCkzt() {
        return ckzt;
    }

    public void setCkzt(String ckzt) {
        this.ckzt = ckzt;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }
}
