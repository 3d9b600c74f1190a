package xzh.com.addresswheel_master.view.listener;

/**
 * The region confirmed in the picker; a level that could not be resolved is null.
 */
public interface OnAddressChangeListener {
    void onAddressChange(String province, String city, String area);
}
