/*
 * A mutable bean of six String fields, each with a plain getter and setter that store values
 * unchanged.
 */
package cn.melrirex.android.coshop.entity;

/** 提现记录 */
public class TurnCashRecordListEntity {
    private String createTime;
    private String hkTime;
    /**
     * This amount, balance and incomeAll are all text, so any sum or comparison must parse them
     * first.
     */
    private String tiXianMoney;
    /**
     * A String rather than a boolean, so a test on it compares text and must allow for null when
     * it was never set.
     */
    private String isSuccess;
    private String balance;
    private String incomeAll;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getHkTime() {
        return hkTime;
    }

    public void setHkTime(String hkTime) {
        this.hkTime = hkTime;
    }

    public String getTiXianMoney() {
        return tiXianMoney;
    }

    public void setTiXianMoney(String tiXianMoney) {
        this.tiXianMoney = tiXianMoney;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getIncomeAll() {
        return incomeAll;
    }

    public void setIncomeAll(String incomeAll) {
        this.incomeAll = incomeAll;
    }
}
