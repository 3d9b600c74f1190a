/*
 * Lists the bond entries passed in at creation. An empty list shows an empty view whose button
 * closes the host activity. Otherwise the list is shown in a RecyclerView, with LuckBuyBondAdapter
 * binding each row through LuckBuyBondIJoinedVH, and a row tap opens LuckBuyDetailActivity for
 * that entry's event id and stage number. createPair pairs a new instance with the label "我参与的".
 */
package com.tellenix.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblelio.views.ChangingFaces2;
import com.oblelio.views.ViewStatus;
import com.tellenix.bean.LuckBuyMyBond;
import com.tellenix.ui.activity.LuckBuyDetailActivity;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.tellenix.util.ListUtils;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我参与的幸运购债券界面
 */

public class LuckBuyBondIJoinedFragment extends BaseFragment {


    /**
     * Both views are bound by ButterKnife in onCreateView and unbound in onDestroyView.
     */
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerview;
    @BindView(R.id.change_faces)
    ChangingFaces2 mChangeFaces;
    /**
     * Read from the "DATA1" argument; it stays null when there are no arguments.
     */
    ArrayList<LuckBuyMyBond.AllPayListBean> mAllPayListBeen;
    private Unbinder unBinder;
    public static final String TAG = "LuckBuyBondIJoinedFragment";

    public static Pair<String, Fragment> createPair(ArrayList<LuckBuyMyBond.AllPayListBean> allPayListBeen) {
        return new Pair<>("我参与的", newInstance(allPayListBeen));
    }

    public static LuckBuyBondIJoinedFragment newInstance(ArrayList<LuckBuyMyBond.AllPayListBean> allPayListBeen) {
        Bundle bundle = new Bundle();
        // Stored as a Serializable, which is why the parameter is an ArrayList.
        bundle.putSerializable("DATA1", allPayListBeen);
        LuckBuyBondIJoinedFragment luckBuyBondIJoinedFragment = new LuckBuyBondIJoinedFragment();
        luckBuyBondIJoinedFragment.setArguments(bundle);
        return luckBuyBondIJoinedFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View mRootView = inflater.inflate(R.layout.fragment_luck_buy_bond_joined, container, false);
        unBinder = ButterKnife.bind(this, mRootView);
        // The empty view's btn_try button finishes the host activity; it does not retry.
        View noDatView = mChangeFaces.getView(ViewStatus.EmptyView);
        noDatView.findViewById(R.id.btn_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Unchecked cast back to the list type written by newInstance.
            mAllPayListBeen = (ArrayList<LuckBuyMyBond.AllPayListBean>) bundle.getSerializable("DATA1");
        }
        if (ListUtils.isEmpty(mAllPayListBeen)) {
            mChangeFaces.showEmptyView();
        } else {
            mRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
            LuckBuyBondAdapter luckBuyBondAdapter = new LuckBuyBondAdapter(mAllPayListBeen);
            luckBuyBondAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The position indexes the fragment's own list, which was also given to the
                    // adapter, so rows and entries line up while that list is shown unchanged.
                    LuckBuyMyBond.AllPayListBean allPayListBean = mAllPayListBeen.get(position);
                    LuckBuyDetailActivity.LuckyBuyDoorBell doorBell = new LuckBuyDetailActivity.LuckyBuyDoorBell(allPayListBean.getEvent_id(), allPayListBean.getStage_no());
                    LuckBuyDetailActivity.start(getContext(), doorBell);
                }
            });
            mRecyclerview.setAdapter(luckBuyBondAdapter);
            mRecyclerview.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            // The content view is shown only in this non-empty branch.
            mChangeFaces.showContentView();
        }


        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unBinder.unbind();
    }

    /**
     * The holder type argument lets the adapter create LuckBuyBondIJoinedVH rows.
     */
    public static class LuckBuyBondAdapter extends BaseQuickAdapter<LuckBuyMyBond.AllPayListBean, LuckBuyBondIJoinedVH> {

        /**
         * Each row is inflated from item_luck_buy_bond and backed by the given list.
         */
        public LuckBuyBondAdapter(List data) {
            super(R.layout.item_luck_buy_bond, data);
        }

        @Override
        protected void convert(LuckBuyBondIJoinedVH helper, LuckBuyMyBond.AllPayListBean item) {
            // Binding goes through the protected bindItem, so a subclass can change it without
            // overriding convert.
            bindItem(helper, item);
        }

        protected void bindItem(LuckBuyBondIJoinedVH iJoinedVH, LuckBuyMyBond.AllPayListBean allPayListBean) {
            iJoinedVH.bind(allPayListBean);
        }
    }

    public static class LuckBuyBondIJoinedVH extends BaseViewHolder {
        @BindView(R.id.tv_desc)
        TextView mTvDesc;
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.tv_state)
        TextView mTvState;

        /**
         * Last item bound to this row; it may be null.
         */
        LuckBuyMyBond.AllPayListBean bean;

        public LuckBuyBondIJoinedVH(View itemView) {
            super(itemView);
            // Binds the three TextViews from the row view.
            ButterKnife.bind(this, itemView);
        }

        /**
         * A null item leaves every view as it was, so a recycled row keeps its earlier text.
         */
        public void bind(LuckBuyMyBond.AllPayListBean item) {
            bean = item;
            if (bean != null) {
                mTvTitle.setText(item.getMemo());
                // The stage number and count are the format arguments of the
                // luck_buy_stage_and_count string.
                mTvDesc.setText(mTvDesc.getResources().getString(R.string.luck_buy_stage_and_count, item.getStage_no(), item.getCount()));
                // States 0, 1 and 2 each set a colour and a label; any other value leaves the
                // state view as it was.
                switch (item.getState()) {
                    case 0:
                        mTvState.setTextColor(mTvState.getResources().getColor(R.color.textColorBlack));
                        mTvState.setText("进行中");
                        break;
                    case 1:
                        mTvState.setTextColor(mTvState.getResources().getColor(R.color.textColorRed));
                        mTvState.setText("已中奖");
                        break;
                    case 2:
                        mTvState.setTextColor(mTvState.getResources().getColor(R.color.textColorGray));
                        mTvState.setText("未中奖");
                        break;
                }
            }
        }

    }

}
