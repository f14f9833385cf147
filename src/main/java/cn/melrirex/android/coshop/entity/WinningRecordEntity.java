/*
 * A mutable bean of six String fields, each with a plain getter and setter; nothing is parsed or
 * checked, so every value comes back exactly as set.
 */
package cn.melrirex.android.coshop.entity;

/** 摇一摇中奖记录 */
public class WinningRecordEntity {
    /**
     * A String rather than a boolean, so a check on it compares text and must allow for null when
     * unset.
     */
    private String isZj;
    private String createTime;
    private String imageUrl;
    private String userNo;
    private String proName;
    private String xhJf;

    public String getIsZj() {
        return isZj;
    }

    public void setIsZj(String isZj) {
        this.isZj = isZj;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getXhJf() {
        return xhJf;
    }

    public void setXhJf(String xhJf) {
        this.xhJf = xhJf;
    }
}
