/*
 * An event payload of an int flag and two strings, comeFrom and anyString, all set and read
 * through plain accessors.
 */
package cn.melrirex.android.coshop.entity;

/** TinyBus 事件：返回来源页的数据 */
public class ComeFromEntity {
    /**
     * Defaults to 0 when never set.
     */
    private int flag;
    private String comeFrom;
    private String anyString;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    public String getAnyString() {
        return anyString;
    }

    public void setAnyString(String anyString) {
        this.anyString = anyString;
    }
}
