/*
 * An event payload with one string, locationChanged, stored and returned exactly as set.
 */
package cn.melrirex.android.coshop.entity;

/** TinyBus 事件：位置变化 */
public class ChangeLocationEntity {
    private String locationChanged;

    public String getLocationChanged() {
        return locationChanged;
    }

    public void setLocationChanged(String locationChanged) {
        this.locationChanged = locationChanged;
    }
}
