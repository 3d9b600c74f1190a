/*
 * Feeds the address picker's province wheel, showing the Name field of each province entry.
 */
package xzh.com.addresswheel_master.adapter;

import android.content.Context;

import java.util.List;

import xzh.com.addresswheel_master.model.AddressDtailsEntity;

/**
 * The province names of the address picker.
 */
public class ProvinceWheelAdapter extends NameWheelAdapter<AddressDtailsEntity.ProvinceEntity> {

    public ProvinceWheelAdapter(Context context, List<AddressDtailsEntity.ProvinceEntity> items) {
        super(context, items);
    }

    @Override
    protected String getName(AddressDtailsEntity.ProvinceEntity item) {
        // Never reached with a null item; the base class shows those as empty text.
        return item.Name;
    }
}
