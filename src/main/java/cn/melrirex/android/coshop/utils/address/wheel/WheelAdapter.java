package cn.melrirex.android.coshop.utils.address.wheel;

/**
 * 这是车轮适配器的接口
 */
public interface WheelAdapter {
	
	/**
	 * 获取项目数
	 * @return the count of wheel items
	 */
    int getItemsCount();
    
    /**
     * 返回指定索引的项目的中心文本
     * @param index the item index
     * @return the center text of wheel item
     */
    String getItem(int index);
    
    /**
     * 获取项目的最大长度
     * @return the maximum length of wheel item text
     */
    int getMaximumLength();
}
