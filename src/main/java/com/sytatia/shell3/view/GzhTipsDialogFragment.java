/*
 * Borderless dialog with two tappable areas, vTop and vBottom. Each reports to a GzhTipsListener
 * and then dismisses the dialog. onDismissed fires on every dismissal, including the ones after
 * either click, so a listener sees the click first and the dismissal second. The listener is only
 * a field set through setListener and isn't saved in the arguments, so a fragment recreated by the
 * system has none until it is set again.
 */
package com.sytatia.shell3.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sytatia.shell3.R;

public class GzhTipsDialogFragment extends DialogFragment {
    GzhTipsListener listener;
    Unbinder unbinder;

    public void setListener(GzhTipsListener listener) {
        this.listener = listener;
    }

    public static GzhTipsDialogFragment newInstance() {
        Bundle args = new Bundle();
        GzhTipsDialogFragment fragment = new GzhTipsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Removes the title bar and makes the window background transparent, so only the inflated
        // layout is visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.sh_wx_tips_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @BindView(R.id.vTop)
    View vTop;

    @OnClick(R.id.vTop)
    public void mVTopClick() {
        if (listener != null) {
            listener.onTopClick();
        }
        // dismissAllowingStateLoss avoids an IllegalStateException if the click arrives after the
        // host has saved its state.
        dismissAllowingStateLoss();
    }

    @BindView(R.id.vBottom)
    View vBottom;

    @OnClick(R.id.vBottom)
    public void mVBottomClick() {
        if (listener != null) {
            listener.onBottomClick();
        }
        dismissAllowingStateLoss();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views. Setting the field to null makes a repeated call harmless.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            // Runs for every dismissal, whether from either button or from back or an outside tap.
            listener.onDismissed();
        }
    }

    public interface GzhTipsListener {
        void onTopClick();

        void onBottomClick();

        void onDismissed();
    }

}
