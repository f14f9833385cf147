package cn.melrirex.android.coshop.utils.address.wheel;

/**
 * 滚轮单击侦听器
 * 单击滚轮项目时 将调用此方法
 */
public interface OnWheelClickedListener {
	
	/**
	 * 在滚轮项目中单击时
	 * @param wheel 轮子视图
	 * @param itemIndex 项目索引
	 */
	void onItemClicked(WheelView wheel, int itemIndex);

}
