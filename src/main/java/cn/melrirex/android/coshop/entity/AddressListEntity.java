/*
 * Holds one address record as plain strings, each with a getter and setter that store and return
 * the value unchanged; nothing is validated, and every field is null until set.
 */
package cn.melrirex.android.coshop.entity;

/** 收货地址 */
public class AddressListEntity {
    private String id;
    private String receiveName;
    private String receivePhone;
    private String address;
    /**
     * Postal code and phone are kept as text, so leading zeros are not lost.
     */
    private String postCode;
    /**
     * Kept as a String rather than a boolean; the class interprets none of its values.
     */
    private String ifMrAddr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getReceivePhone() {
        return receivePhone;
    }

    public void setReceivePhone(String receivePhone) {
        this.receivePhone = receivePhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getIfMrAddr() {
        return ifMrAddr;
    }

    public void setIfMrAddr(String ifMrAddr) {
        this.ifMrAddr = ifMrAddr;
    }
}
