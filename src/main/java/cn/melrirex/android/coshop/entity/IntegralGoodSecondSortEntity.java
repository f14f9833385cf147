/*
 * Pairs one sort name, proName, with the list of goods under it; IntegralGoodSecondSortListAdapter
 * turns each instance into a header row followed by one row per good. DetailEntity holds a good as
 * six strings.
 */
package cn.melrirex.android.coshop.entity;

import java.util.List;

/** 积分商品二级分类及其商品 */
public class IntegralGoodSecondSortEntity {
    private String proName;
    /**
     * Must be non-null before it reaches IntegralGoodSecondSortListAdapter, which adds the whole
     * list with addAll.
     */
    private List<DetailEntity> detail;

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public List<DetailEntity> getDetail() {
        return detail;
    }

    public void setDetail(List<DetailEntity> detail) {
        this.detail = detail;
    }

    public static class DetailEntity {
        /**
         * The id that the adapter posts in MainEntity.anyString when this good's row is tapped.
         */
        private String id;
        private String name;
        private String remark;
        private String integral;
        /**
         * A path that the adapter prefixes with the Conf image base URL; it is spelled imageUrl
         * here, unlike imageURL in other entities.
         */
        private String imageUrl;
        private String juli;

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

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getJuli() {
            return juli;
        }

        public void setJuli(String juli) {
            this.juli = juli;
        }
    }
}
