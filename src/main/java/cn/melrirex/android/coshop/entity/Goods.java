package cn.melrirex.android.coshop.entity;

/** 订单中的商品, read from the same productsJSON as ProductsJSONEntity */
public class Goods extends ProductsJSONEntity {
}
