/*
 * Feeds the address picker's city wheel, showing the Name field of each city entry.
 */
package xzh.com.addresswheel_master.adapter;

import android.content.Context;

import java.util.List;

import xzh.com.addresswheel_master.model.AddressDtailsEntity;

/**
 * The city names of the address picker.
 */
public class CityWheelAdapter extends NameWheelAdapter<AddressDtailsEntity.ProvinceEntity.CityEntity> {

    public CityWheelAdapter(Context context, List<AddressDtailsEntity.ProvinceEntity.CityEntity> items) {
        super(context, items);
    }

    @Override
    protected String getName(AddressDtailsEntity.ProvinceEntity.CityEntity item) {
        // Never reached with a null item; the base class shows those as empty text.
        return item.Name;
    }
}
