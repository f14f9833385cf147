/*
 * A user's profile as eight strings, loginId, name, idCard, yhmc, yhkh, integral, allMoney and
 * incomeAll, each stored and returned unchanged by its accessors.
 */
package cn.melrirex.android.coshop.entity;

/** 个人信息 */
public class PersonalMsgEntity {
    /**
     * loginId is distinct from name, and both are set separately.
     */
    private String loginId;
    private String name;
    /**
     * idCard and the fields after it are plain strings; this class neither checks nor formats
     * them.
     */
    private String idCard;
    private String yhmc;
    private String yhkh;
    /**
     * integral, allMoney and incomeAll are text, so any arithmetic on them needs parsing first.
     */
    private String integral;
    private String allMoney;
    private String incomeAll;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getYhmc() {
        return yhmc;
    }

    public void setYhmc(String yhmc) {
        this.yhmc = yhmc;
    }

    public String getYhkh() {
        return yhkh;
    }

    public void setYhkh(String yhkh) {
        this.yhkh = yhkh;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getAllMoney() {
        return allMoney;
    }

    public void setAllMoney(String allMoney) {
        this.allMoney = allMoney;
    }

    public String getIncomeAll() {
        return incomeAll;
    }

    public void setIncomeAll(String incomeAll) {
        this.incomeAll = incomeAll;
    }
}
