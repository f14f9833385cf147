/*
 * A two-level list: each group has display text and a list of children, and each child is an int
 * id with its own text.
 */
package cn.melrirex.android.coshop.entity;

import java.util.List;

/** 地区分组，children 为可选的地区 */
public class AreaSelectorEntity {
    private String text;
    /**
     * Null until set; the getter returns the stored list itself, so changes made through it show
     * in this object.
     */
    private List<ChildrenEntity> children;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<ChildrenEntity> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenEntity> children) {
        this.children = children;
    }

    public static class ChildrenEntity {
        private int id;
        private String text;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
