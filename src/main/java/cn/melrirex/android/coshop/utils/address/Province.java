package cn.melrirex.android.coshop.utils.address;

import java.util.List;

/**
 * A province of assets/address.txt (read with Gson): its name and its cities.
 */
public class Province {
	private String areaName;
	private List<City> cities;

	public String getAreaName() {
		return areaName;
	}

	public List<City> getCities() {
		return cities;
	}

	@Override
	public String toString() {
		return areaName;
	}
}
