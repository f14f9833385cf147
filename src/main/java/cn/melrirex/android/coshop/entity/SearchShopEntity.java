package cn.melrirex.android.coshop.entity;

/** 搜索到的商家, the same properties as ShopListEntity */
public class SearchShopEntity extends ShopListEntity {
}
