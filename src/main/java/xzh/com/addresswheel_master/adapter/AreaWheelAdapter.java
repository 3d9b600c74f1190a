/*
 * Feeds the address picker's area wheel, showing the Name field of each area entry.
 */
package xzh.com.addresswheel_master.adapter;

import android.content.Context;

import java.util.List;

import xzh.com.addresswheel_master.model.AddressDtailsEntity;

/**
 * The area (district) names of the address picker.
 */
public class AreaWheelAdapter extends NameWheelAdapter<AddressDtailsEntity.ProvinceEntity.AreaEntity> {

    public AreaWheelAdapter(Context context, List<AddressDtailsEntity.ProvinceEntity.AreaEntity> items) {
        super(context, items);
    }

    @Override
    protected String getName(AddressDtailsEntity.ProvinceEntity.AreaEntity item) {
        // Never reached with a null item; the base class shows those as empty text.
        return item.Name;
    }
}
