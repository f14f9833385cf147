/*
 * One event as nine strings with snake_case names, id, event_name, start_time, end_time,
 * product_name, product_desn, zj_probablity, zj_times and imageurl, each with a getter and setter
 * that keep the name as written.
 */
package cn.melrirex.android.coshop.entity;

/** 摇一摇活动 */
public class SharkListEntity {
    private String id;
    private String event_name;
    /**
     * start_time and end_time are text, not dates, so any range check must parse them first.
     */
    private String start_time;
    private String end_time;
    private String product_name;
    private String product_desn;
    /**
     * zj_probablity and zj_times are also text; nothing here checks their range or parses them.
     */
    private String zj_probablity;
    private String zj_times;
    /**
     * Spelled all in lower case, unlike imageURL in other entities, and stored as given.
     */
    private String imageurl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_desn() {
        return product_desn;
    }

    public void setProduct_desn(String product_desn) {
        this.product_desn = product_desn;
    }

    public String getZj_probablity() {
        return zj_probablity;
    }

    public void setZj_probablity(String zj_probablity) {
        this.zj_probablity = zj_probablity;
    }

    public String getZj_times() {
        return zj_times;
    }

    public void setZj_times(String zj_times) {
        this.zj_times = zj_times;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
}
