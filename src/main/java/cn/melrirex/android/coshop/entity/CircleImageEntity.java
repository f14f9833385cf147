/*
 * Wraps a list of carousel images, each holding only an image URL string.
 */
package cn.melrirex.android.coshop.entity;

import java.util.List;

/** 首页轮播图 */
public class CircleImageEntity {
    private List<PhotoCarouselImgListEntity> photoCarouselImgList;

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<PhotoCarouselImgListEntity> getPhotoCarouselImgList() {
        return photoCarouselImgList;
    }

    public void setPhotoCarouselImgList(List<PhotoCarouselImgListEntity> photoCarouselImgList) {
        this.photoCarouselImgList = photoCarouselImgList;
    }

    /**
     * Static, so it can be built without an outer instance.
     */
    public static class PhotoCarouselImgListEntity {
        private String imageURL;

        public String getImageURL() {
            return imageURL;
        }

        public void setImageURL(String imageURL) {
            this.imageURL = imageURL;
        }
    }
}
