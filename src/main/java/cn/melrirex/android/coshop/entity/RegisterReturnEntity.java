/*
 * Six strings, id, loginId, name, idCard, regionId and regionName, each with a getter and setter
 * that store and return the value unchanged.
 */
package cn.melrirex.android.coshop.entity;

/** 登录/注册返回的用户 */
public class RegisterReturnEntity {
    /**
     * id and loginId are separate fields, set independently.
     */
    private String id;
    private String loginId;
    private String name;
    /**
     * Plain text; nothing checks its format.
     */
    private String idCard;
    /**
     * regionId and regionName are set independently; nothing here keeps them consistent.
     */
    private String regionId;
    private String regionName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }
}
