/*
 * Shows a bottom-anchored dialog with three linked wheels for choosing a province, a city and a
 * district, and reports the chosen names to a listener. Callers must set the province list, and
 * any default names, before the dialog is first shown, because onCreate builds the wheels from
 * them. Turning the province wheel rebuilds the city wheel, which in turn rebuilds the district
 * wheel. Turning the city wheel rebuilds only the district wheel. Confirming maps the three wheel
 * positions back into the list, passes the names on and closes the dialog.
 */
package xzh.com.addresswheel_master.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

import xzh.com.addresswheel_master.R;
import xzh.com.addresswheel_master.adapter.AreaWheelAdapter;
import xzh.com.addresswheel_master.adapter.CityWheelAdapter;
import xzh.com.addresswheel_master.adapter.ProvinceWheelAdapter;
import xzh.com.addresswheel_master.model.AddressDtailsEntity;
import xzh.com.addresswheel_master.utils.Utils;
import xzh.com.addresswheel_master.view.listener.OnAddressChangeListener;
import xzh.com.addresswheel_master.view.wheelview.MyOnWheelChangedListener;
import xzh.com.addresswheel_master.view.wheelview.MyWheelView;

public class ChooseAddressWheel extends AlertDialog implements MyOnWheelChangedListener {

	/**
	 * Tree of provinces, each holding a City list whose entries hold an Area list. It stays null
	 * until setProvince is called, and the build and update methods index into it without a null
	 * check.
	 */
	private List<AddressDtailsEntity.ProvinceEntity> province = null;

	private Activity context;

	private OnAddressChangeListener onAddressChangeListener = null;

	MyWheelView provinceWheel;

	MyWheelView cityWheel;

	MyWheelView districtWheel;

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * initDialog runs here rather than in onCreate because Android requires requestFeature to be
	 * called before any content is set, and setContentView only happens in onCreate.
	 */
	public ChooseAddressWheel(Activity ctx) {
		super(ctx);
		this.context = ctx;
		initDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_city_layout);
		initView();
		bindData();
	}

	private void initDialog() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Example: on a 1920 px tall screen the dialog is 768 px high.
		lp.height = (int)(Utils.getScreenHeight(context) * 0.4);
		window.setAttributes(lp);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setWindowAnimations(R.style.anim_push_bottom);
		// A fully transparent window background, so only the layout's own drawing is visible.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
	}

	private void initView() {
		provinceWheel = (MyWheelView) this.findViewById(R.id.province_wheel);
		cityWheel = (MyWheelView) this.findViewById(R.id.city_wheel);
		districtWheel = (MyWheelView) this.findViewById(R.id.district_wheel);
		Log.d("TAG",districtWheel == null?"null":"not null");
		findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseAddressWheel.this.cancel();
			}
		});
		findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});

		provinceWheel.setVisibleItems(7);
		cityWheel.setVisibleItems(7);
		districtWheel.setVisibleItems(7);

		// With this dialog registered on all three wheels, every wheel movement arrives in
		// onChanged, which tells the wheels apart by reference.
		provinceWheel.addChangingListener(this);
		cityWheel.addChangingListener(this);
		districtWheel.addChangingListener(this);

	}

	/**
	 * The city and district wheels are built from the first province, then the defaults are
	 * applied, so they are not reset. The province list must be non-null and non-empty, and each
	 * province needs at least one city, or these calls throw.
	 */
	private void bindData() {
		provinceWheel.setViewAdapter(new ProvinceWheelAdapter(context, province));
		updateCitiy();
		updateDistrict();
		defaultValue(mProvince, mCity, mArea);
	}

	@Override
	public void onChanged(MyWheelView wheel, int oldValue, int newValue) {
		// Only province and city movements trigger a rebuild. The district position is only read
		// when confirm runs.
		if (wheel == provinceWheel) {
			updateCitiy();
		} else if (wheel == cityWheel) {
			updateDistrict();
		} else if (wheel == districtWheel) {

		}
	}

	/**
	 * Shows the cities of the selected province, moves to the first city and then refreshes the
	 * districts. If that province has a null or empty city list, the city wheel keeps whatever
	 * adapter it already had.
	 */
	private void updateCitiy() {
		int pCurrent = provinceWheel.getCurrentItem();
		AddressDtailsEntity.ProvinceEntity aProvinceBean = province.get(pCurrent);
		List<AddressDtailsEntity.ProvinceEntity.CityEntity> cityList = aProvinceBean.City;
		if (cityList != null && cityList.size() > 0) {
			cityWheel.setViewAdapter(new CityWheelAdapter(context, cityList));
			cityWheel.setCurrentItem(0);

			updateDistrict();
		}
	}

	/**
	 * Throws if the selected province's City list is null, or if the city wheel's position is past
	 * the end of that list. If the selected city has no areas, the district wheel keeps its
	 * previous adapter.
	 */
	private void updateDistrict() {
		int pCurrent = provinceWheel.getCurrentItem();
		AddressDtailsEntity.ProvinceEntity aProvinceBean = province.get(pCurrent);
		List<AddressDtailsEntity.ProvinceEntity.CityEntity> cityList = aProvinceBean.City;
		AddressDtailsEntity.ProvinceEntity.CityEntity aCityBean = cityList.get(cityWheel.getCurrentItem());
		List<AddressDtailsEntity.ProvinceEntity.AreaEntity> districtList = aCityBean.Area;
		if (districtList != null && districtList.size() > 0) {
			districtWheel.setViewAdapter(new AreaWheelAdapter(context, districtList));

			districtWheel.setCurrentItem(0);
		}
	}

	public void setProvince(List<AddressDtailsEntity.ProvinceEntity> province) {
		this.province = province;
	}

	/**
	 * mProvince starts as an empty string, so defaultValue does nothing unless setDefaultValue was
	 * called. mCity and mArea start null, which TextUtils.isEmpty also treats as empty.
	 */
	private String mProvince = "", mCity, mArea;

	public void setDefaultValue(String mProvince, String mCity, String mArea) {
		this.mProvince = mProvince;
		this.mCity = mCity;
		this.mArea = mArea;
	}

	/**
	 * Names are matched case-insensitively, level by level, and null entries are skipped. Example:
	 * for the defaults ("A", "B", ""), the wheel moves to the index of province A, then to city B,
	 * and the method returns before looking at areas. Any non-null entry it checks must have a
	 * non-null Name.
	 */
	private void defaultValue(String mProvince,String mCity,String mArea){
		if (!TextUtils.isEmpty(mProvince)) {
			for (int i = 0; i < province.size(); i++) {
				AddressDtailsEntity.ProvinceEntity aProvinceBean = province.get(i);
				if (aProvinceBean==null || !aProvinceBean.Name.equalsIgnoreCase(mProvince))continue;
				provinceWheel.setCurrentItem(i);

				if (TextUtils.isEmpty(mCity)) {
					return;
				}
				List<AddressDtailsEntity.ProvinceEntity.CityEntity> cityList = aProvinceBean.City;

				for (int j = 0; j < cityList.size(); j++) {
					AddressDtailsEntity.ProvinceEntity.CityEntity aCityBean = cityList.get(j);
					if (aCityBean==null || !aCityBean.Name.equalsIgnoreCase(mCity))continue;
					// The city adapter is reset to this province's cities before j is applied, so
					// that the index refers to the matching list.
					cityWheel.setViewAdapter(new CityWheelAdapter(context, cityList));
					cityWheel.setCurrentItem(j);

					if (TextUtils.isEmpty(mArea)) {
						return;
					}

					List<AddressDtailsEntity.ProvinceEntity.AreaEntity> districtList = aCityBean.Area;
					for (int k = 0; k < districtList.size(); k++) {
						AddressDtailsEntity.ProvinceEntity.AreaEntity aDistrictBean = districtList.get(k);
						if (aDistrictBean==null || !aDistrictBean.Name.equalsIgnoreCase(mArea))continue;
						districtWheel.setViewAdapter(new AreaWheelAdapter(context, districtList));
						districtWheel.setCurrentItem(k);
					}
				}
			}
		}
	}

	/**
	 * Each level is resolved only if the level above it was found and the wheel position is within
	 * range. Otherwise that name and every name below it stay null. Example: if the city wheel is
	 * at position 3 but the province has one city, the listener receives the province name and two
	 * nulls. The dialog is cancelled whether or not a listener is set.
	 */
	public void confirm() {
		if (onAddressChangeListener != null) {
			int pCurrent = provinceWheel.getCurrentItem();
			int cCurrent = cityWheel.getCurrentItem();
			int dCurrent = districtWheel.getCurrentItem();

			List<AddressDtailsEntity.ProvinceEntity.CityEntity> cityList = null;
			List<AddressDtailsEntity.ProvinceEntity.AreaEntity> districtList = null;
			String mProvince = null;
			String mCity = null;
			String mArea = null;
			if (province != null && province.size() > pCurrent) {
				AddressDtailsEntity.ProvinceEntity aProvinceBean = province.get(pCurrent);
				cityList = aProvinceBean.City;
				mProvince = aProvinceBean.Name;
			}
			if (cityList != null && cityList.size() > cCurrent) {
				AddressDtailsEntity.ProvinceEntity.CityEntity aCityBean = cityList.get(cCurrent);
				districtList = aCityBean.Area;
				mCity = aCityBean.Name;
			}
			if (districtList != null && districtList.size() > dCurrent) {
				AddressDtailsEntity.ProvinceEntity.AreaEntity aDistrictBean = districtList.get(dCurrent);
				mArea = aDistrictBean.Name;
			}
			onAddressChangeListener.onAddressChange(mProvince, mCity, mArea);
		}
		cancel();
	}

	/**
	 * Passing null is allowed; confirm then only closes the dialog.
	 */
	public void setOnAddressChangeListener(OnAddressChangeListener l) {
		onAddressChangeListener = l;
	}
}
