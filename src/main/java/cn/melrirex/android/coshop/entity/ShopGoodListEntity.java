package cn.melrirex.android.coshop.entity;

/** 商家的商品, the same properties as ProductsJSONEntity */
public class ShopGoodListEntity extends ProductsJSONEntity {
}
