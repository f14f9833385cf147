/*
 * Holds a single message string with a getter and setter.
 */
package cn.melrirex.android.coshop.entity;

public class MsgEntity {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
