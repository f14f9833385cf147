/*
 * Carries the outcome of saving an order: a boolean result with a message, plus the new order's
 * id, number, time and total.
 */
package cn.melrirex.android.coshop.entity;

/** 订单保存结果 */
public class CashPaySaveEntity {
    /**
     * A primitive, so it reads false until set.
     */
    private boolean result;
    /**
     * msg is independent of result; nothing here ties the two.
     */
    private String msg;
    private String orderId;
    private String orderNo;
    private String orderTime;
    /**
     * The total and the time are strings, so no number or date parsing happens here.
     */
    private String totalPrice;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }
}
