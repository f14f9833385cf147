/*
 * A partner row as four strings, partnerName, relativeTime, bringMoney and bringJf, each with a
 * plain getter and setter.
 */
package cn.melrirex.android.coshop.entity;

/** 合伙人 */
public class PartnerEntity {
    private String partnerName;
    /**
     * Stored as text, not a date, so it is shown as given.
     */
    private String relativeTime;
    /**
     * bringMoney and bringJf are text too.
     */
    private String bringMoney;
    private String bringJf;

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getRelativeTime() {
        return relativeTime;
    }

    public void setRelativeTime(String relativeTime) {
        this.relativeTime = relativeTime;
    }

    public String getBringMoney() {
        return bringMoney;
    }

    public void setBringMoney(String bringMoney) {
        this.bringMoney = bringMoney;
    }

    public String getBringJf() {
        return bringJf;
    }

    public void setBringJf(String bringJf) {
        this.bringJf = bringJf;
    }
}
