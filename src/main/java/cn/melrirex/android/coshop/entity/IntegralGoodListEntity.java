package cn.melrirex.android.coshop.entity;

/** 积分商品分类, the same properties as FunctionEntity */
public class IntegralGoodListEntity extends FunctionEntity {
}
