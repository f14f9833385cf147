/*
 * A plain serializable record of six string fields. Each getter and setter reads or writes its
 * field directly, with no checks, defaults or conversion, so a field stays null until its setter
 * is called.
 */
package cn.melrirex.android.coshop.entity;

import java.io.Serializable;

/**
 * 摇一摇抽奖记录
 */
public class SharkRecordListEntity implements Serializable{
    /**
     * Every field is kept as text; nothing in this class parses, trims or validates what is
     * stored.
     */
    private String id;
    private String isZj;
    private String userNo;
    private String proName;
    private String xhJf;
    private String imageUrl;

    public void setId(String id) {
        this.id = id;
    }

    public void setIsZj(String isZj) {
        this.isZj = isZj;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public void setXhJf(String xhJf) {
        this.xhJf = xhJf;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getIsZj() {
        return isZj;
    }

    public String getUserNo() {
        return userNo;
    }

    public String getProName() {
        return proName;
    }

    public String getXhJf() {
        return xhJf;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
