package cn.melrirex.android.coshop.utils.address;

/**
 * A county (district) of a City.
 */
public class County {
	private String areaName;

	public String getAreaName() {
		return areaName;
	}

	@Override
	public String toString() {
		return areaName;
	}
}
