package cn.melrirex.android.coshop.entity;

/** 支付宝/微信订单保存结果 */
public class RegisterResultEntity {
}
