package cn.melrirex.android.coshop.utils.address.wheel;

/**
 * 滚轮更改侦听器
 * 滚动滚轮时将调用此接口
 */
public interface OnWheelChangedListener {
	
	/**
	 * 调用滚轮更改时
	 * @param wheel 该滚轮的值已经改变
	 * @param oldValue 旧值
	 * @param newValue 新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
