/*
 * A mutable bean of three String fields, each with a plain getter and setter; the time and the
 * score stay text, so any sorting or arithmetic on them needs parsing first.
 */
package cn.melrirex.android.coshop.entity;

/** 商家评论 */
public class ShowCommentEntity {
    private String createTime;
    private String content;
    private String score;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
