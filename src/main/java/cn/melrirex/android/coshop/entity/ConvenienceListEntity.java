package cn.melrirex.android.coshop.entity;

/** 便民商家, the same properties as ShopListEntity */
public class ConvenienceListEntity extends ShopListEntity {
}
