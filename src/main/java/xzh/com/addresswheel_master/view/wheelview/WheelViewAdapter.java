package xzh.com.addresswheel_master.view.wheelview;

/**
 * The items a {@link MyWheelView} shows.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    CharSequence getItemText(int index);
}
