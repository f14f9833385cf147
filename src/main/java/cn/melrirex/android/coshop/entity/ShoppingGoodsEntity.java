/*
 * Holds one goods line: merchant id, image, goods id, name and quantity, plus either the
 * goodPric/totalPrice pair or the needIntgral/needAllIntgral pair, and a checked flag for
 * selection. All values except the flag are strings, so any arithmetic on prices or counts happens
 * outside this class. Each constructor fills only one of the two pairs and leaves the other pair
 * null, so a reader must know which constructor built the object.
 */
package cn.melrirex.android.coshop.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ShoppingGoodsEntity implements Serializable{
		
	private boolean checked;//是否选中
	
	@Expose
	String localMerId;    //商家ID
	@Expose
	String goodImg;    //商品图片
	@Expose
	String goodId;  //商品ID
	@Expose
	String goodName;    //商品名称
	@Expose
	String goodPric;    //商品价格
	@Expose
	String totalPrice;  //商品总价格
	@Expose
	String goodNum;
	
	@Expose
	String needIntgral;
	@Expose
	String needAllIntgral;
	
	public String getLocalMerId() {
		return localMerId;
	}
	public void setLocalMerId(String localMerId) {
		this.localMerId = localMerId;
	}
	public String getNeedIntgral() {
		return needIntgral;
	}
	public void setNeedIntgral(String needIntgral) {
		this.needIntgral = needIntgral;
	}
	public String getNeedAllIntgral() {
		return needAllIntgral;
	}
	public void setNeedAllIntgral(String needAllIntgral) {
		this.needAllIntgral = needAllIntgral;
	}
	
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Fills the needIntgral pair with quantity and merchant, leaving goodPric and totalPrice null.
	 */
	public ShoppingGoodsEntity(String goodImg, String goodId, String goodName,String needIntgral,String needAllIntgral,
		 String goodNum,String localMerId,String type) {
	super();
	this.goodImg = goodImg;
	this.goodId = goodId;
	this.goodName = goodName;
	this.needIntgral = needIntgral;
	this.needAllIntgral = needAllIntgral;
	this.goodNum = goodNum;
	this.localMerId = localMerId;
}
	
	/**
	 * Fills goodPric and totalPrice with quantity and merchant, leaving needIntgral and
	 * needAllIntgral null.
	 */
	public ShoppingGoodsEntity( String goodImg, String goodId, String goodName,
			String goodPric, String totalPrice, String goodNum,String localMerId) {
		super();
		this.localMerId = localMerId;
		this.goodImg = goodImg;
		this.goodId = goodId;
		this.goodName = goodName;
		this.goodPric = goodPric;
		this.totalPrice = totalPrice;
		this.goodNum = goodNum;
	}

	public String getGoodImg() {
		return goodImg;
	}

	public void setGoodImg(String goodImg) {
		this.goodImg = goodImg;
	}

	public String getGoodId() {
		return goodId;
	}

	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public String getGoodPric() {
		return goodPric;
	}

	public void setGoodPric(String goodPric) {
		this.goodPric = goodPric;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getGoodNum() {
		return goodNum;
	}

	public void setGoodNum(String goodNum) {
		this.goodNum = goodNum;
	}
}
