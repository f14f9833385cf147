/*
 * A category with an id, a name and an image URL, all strings; IntegralGoodListEntity extends it
 * without adding fields.
 */
package cn.melrirex.android.coshop.entity;

/** 商品分类 */
public class FunctionEntity {
    private String id;
    private String name;
    /**
     * Stored as given; no base path is added here.
     */
    private String imageURL;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
