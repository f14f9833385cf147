/*
 * Builds the picker in code: three equal-width wheels in a row above a confirm button.
 * Changing-listeners chain the wheels, so a new province reloads the city wheel, which reloads the
 * county wheel, and the accessors read the current areas back from the wheels' indexes on demand,
 * so the wheels alone hold the selection.
 */
package cn.melrirex.android.coshop.utils.address;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.melrirex.android.coshop.utils.address.wheel.ArrayWheelAdapter;
import cn.melrirex.android.coshop.utils.address.wheel.OnWheelChangedListener;
import cn.melrirex.android.coshop.utils.address.wheel.WheelView;

import java.util.List;

/**
 * 地址选择对话框: province, city and county wheels side by side (each following the one on its
 * left) and a confirm button that reports the three current areas.
 */
public class CityPickerDialog extends Dialog {

	/** Called on confirm; the city or county is null when the area above has none. */
	public interface onCityPickedListener {
		void onPicked(Province selectProvince, City selectCity, County selectCounty);
	}

	private final List<Province> provinces;
	private final WheelView provinceWheel;
	private final WheelView cityWheel;
	private final WheelView countyWheel;

	/** The select arguments are the areas shown first; null (or not found) shows the first one. */
	public CityPickerDialog(Context context, List<Province> provinces, Province selectProvince,
			City selectCity, County selectCounty, final onCityPickedListener listener) {
		super(context);
		// Must come before setContentView, or requesting the feature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.provinces = provinces;
		provinceWheel = new WheelView(context);
		cityWheel = new WheelView(context);
		countyWheel = new WheelView(context);
		LinearLayout wheels = new LinearLayout(context);
		for (WheelView wheel : new WheelView[] { provinceWheel, cityWheel, countyWheel }) {
			// Width 0 with weight 1 splits the row equally among the three wheels.
			wheels.addView(wheel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		Button confirm = new Button(context);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener still gets the areas after dismissal because the wheels keep their
				// indexes.
				dismiss();
				listener.onPicked(province(), city(), county());
			}
		});
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(wheels);
		content.addView(confirm);
		setContentView(content);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		provinceWheel.setAdapter(new ArrayWheelAdapter<Province>(provinces));
		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities();
			}
		});
		cityWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCounties();
			}
		});
		// Fills the city and county wheels for the first province before the initial selection is
		// applied.
		updateCities();
		// indexOf gives -1 for a null or unknown area, which setCurrentItem clamps to 0; any other
		// index fires the province listener, reloading the lower wheels before the city index
		// below is set.
		provinceWheel.setCurrentItem(provinces.indexOf(selectProvince));
		if (province().getCities() != null) {
			cityWheel.setCurrentItem(province().getCities().indexOf(selectCity));
		}
		if (city() != null && city().getCounties() != null) {
			countyWheel.setCurrentItem(city().getCounties().indexOf(selectCounty));
		}
	}

	private void updateCities() {
		cityWheel.setAdapter(new ArrayWheelAdapter<City>(province().getCities()));
		updateCounties();
	}

	private void updateCounties() {
		City city = city();
		// A null list gives the adapter no items, so the county wheel is empty when there is no
		// city.
		countyWheel.setAdapter(new ArrayWheelAdapter<County>(city != null ? city.getCounties() : null));
	}

	private Province province() {
		return pick(provinces, provinceWheel);
	}

	private City city() {
		return pick(province().getCities(), cityWheel);
	}

	private County county() {
		City city = city();
		return city != null ? pick(city.getCounties(), countyWheel) : null;
	}

	private static <T> T pick(List<T> areas, WheelView wheel) {
		// Null for a missing or empty list, so a province without cities yields a null city and
		// county.
		return areas == null || areas.isEmpty() ? null : areas.get(wheel.getCurrentItem());
	}
}
