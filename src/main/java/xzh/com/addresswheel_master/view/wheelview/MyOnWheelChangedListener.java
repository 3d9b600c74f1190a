package xzh.com.addresswheel_master.view.wheelview;

/**
 * Called when the current item of a wheel changes, while scrolling or by setCurrentItem.
 */
public interface MyOnWheelChangedListener {
    void onChanged(MyWheelView wheel, int oldValue, int newValue);
}
