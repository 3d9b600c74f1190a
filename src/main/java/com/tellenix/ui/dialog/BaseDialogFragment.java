package com.tellenix.ui.dialog;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.view.Window;

import com.tellenix.net.SubscriptionManager;

/**
 * Base of the app's dialog fragments: work registered with {@link #getCancelHelper()} is cancelled
 * when the dialog's view is destroyed.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private final SubscriptionManager mCancelHelper = new SubscriptionManager();

    public SubscriptionManager getCancelHelper() {
        return mCancelHelper;
    }

    @Override
    public void onDestroyView() {
        mCancelHelper.cancelAll();
        super.onDestroyView();
    }

    /**
     * Makes the dialog's window fill the screen. Call it once the window exists (from onStart on).
     */
    protected void fullScreen() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
