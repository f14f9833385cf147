package cn.melrirex.android.coshop.utils.address;

import java.util.List;

/**
 * A city of a Province: its name and its counties.
 */
public class City {
	private String areaName;
	private List<County> counties;

	public String getAreaName() {
		return areaName;
	}

	public List<County> getCounties() {
		return counties;
	}

	@Override
	public String toString() {
		return areaName;
	}
}
