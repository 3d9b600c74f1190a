/*
 * Shows the chapters of one AccurateTopic as an expandable list of units and their chapters.
 * Members can open a chapter in exam mode, and other users are prompted to buy VIP. The topic
 * travels in the arguments bundle from newInstance and is read back in onCreateView, and
 * setAdapter builds the adapter from it. A local broadcast receiver, registered in onViewCreated
 * and removed in onDestroyView, starts a background refresh whenever a "topic_page_destroy"
 * broadcast arrives.
 */
package com.tellenix.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.tellenix.bean.AccurateTopic;
import com.tellenix.business.topic.topicModePerformers.ExamModePerformer;
import com.tellenix.contract.AppComponent;
import com.tellenix.ui.fragment.base.ExpendableListViewFragment;
import com.sytatia.escode.R;

import org.apache.commons.lang3.Validate;

/**
 * 主要用于展示章节信息
 */
@Deprecated
public class AccurateFragment extends ExpendableListViewFragment implements ExpandableListView.OnChildClickListener {

    /**
     * Set from the arguments in onCreateView and null before that, yet setAdapter and onChildClick
     * dereference it.
     */
    private AccurateTopic mAccurateTopic;
    public static final String DATA_SET = "data_set";
    /**
     * Looked up in onAttach; the purchase dialog needs its page navigator.
     */
    private AppComponent appComponent;

    public AccurateFragment() {

    }

    /**
     * Stores the topic as a Serializable under DATA_SET so it is kept in the fragment's arguments
     * when the fragment is recreated.
     */
    public static AccurateFragment newInstance(AccurateTopic topic) {
        AccurateFragment accurateFragment = new AccurateFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA_SET, topic);
        accurateFragment.setArguments(bundle);
        return accurateFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The AppComponent is fetched as an application-level system service keyed by its class
        // name; Validate.notNull throws a NullPointerException at attach time if none is returned.
        appComponent  = (AppComponent) context.getApplicationContext().getSystemService(AppComponent.class.getName());
        Validate.notNull(appComponent);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every broadcast just reloads the data; the intent's contents are ignored.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshDataInBackground();
            }
        };
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(receiver, new IntentFilter("topic_page_destroy"));
    }
    private BroadcastReceiver receiver;
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver created in onViewCreated, so a recreated view does not leave an
        // earlier receiver active.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the arguments set by newInstance; with only the empty constructor, getArguments
        // returns null here.
        this.mAccurateTopic = (AccurateTopic) getArguments().getSerializable(DATA_SET);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mExpandableListView.setOnChildClickListener(this);
        // Transparent child dividers and a zero divider height let rows sit flush on the gray
        // background.
        mExpandableListView.setChildDivider(new ColorDrawable(Color.TRANSPARENT));
        mExpandableListView.setDividerHeight(0);
        mExpandableListView.setBackgroundResource(R.color.GrayBackground);
    }


    @Override
    public View addHeadView() {
        // Inflated without a parent, and a tap hides it for the rest of this view's life.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.aacurate_top, null, true);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headView.setVisibility(View.GONE);
            }
        });
        return headView;
    }

    //子类实现这个方法可以指定自己的适配器，方便服用这个类
    @Override
    public BaseExpandableListAdapter setAdapter() {
        return new AccurateExpandableAdapter(mAccurateTopic.getCharpters(), mAccurateTopic.isIsvip8());
    }

    //如果数据不是优先加载的。子类可以实现这个方法在子线程中加载数据

    @Override
    public Object initDataInBackground() {
        // Returns a fixed value because the chapters already arrive in the arguments, so nothing
        // is loaded here.
        return "data";
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        // Non-members get a purchase dialog whose positive button opens the shop page for the
        // topic's price id; cancel only closes it.
        if (!mAccurateTopic.isIsvip8()) {
            //非会员
            final AccurateTopic.PriceBean priceBean = mAccurateTopic.getPrice();
            new AlertDialog.Builder(requireContext()).setMessage("购买VIP，更多精选题目，即可拥有，提分尽在指尖！").setNegativeButton("取消",null).setPositiveButton("购买", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    appComponent.getPageNavigator().startShopBook(requireContext(), String.valueOf(priceBean.getId()));
                }
            }).show();
        } else {
            //会员
            AccurateTopic.Unit.Chapter data_set = (AccurateTopic.Unit.Chapter) mAdapter.getChild(groupPosition, childPosition);
            AccurateTopic.Unit group = (AccurateTopic.Unit) mAdapter.getGroup(groupPosition);
            // Members start exam mode with the chapter id parsed as an int, so a non-numeric id
            // throws NumberFormatException; the unit name comes from the group at the same group
            // position.
            ExamModePerformer.start(v.getContext()
                    , Integer.parseInt(data_set.getCharpterId()), data_set.getCharpterName(), group.getCharpterName());

        }
        // Returning false reports the click as unhandled to the ExpandableListView.
        return false;
    }
}
