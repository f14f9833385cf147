package cn.melrirex.android.coshop.utils.address.wheel;

/**
 * 车轮滚动侦听器
 * 滚动车轮时将调用此接口
 */
public interface OnWheelScrollListener {
	
	/**
	 * 滚动开始时
	 * @param wheel 该滚轮滚动已开始
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动结束时
	 * @param wheel 该滚轮已完成滚动
	 */
	void onScrollingFinished(WheelView wheel);
}
