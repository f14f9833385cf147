/*
 * Wraps one boolean result, which reads false until setResult is called.
 */
package cn.melrirex.android.coshop.entity;

public class ResultEntity {
    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
