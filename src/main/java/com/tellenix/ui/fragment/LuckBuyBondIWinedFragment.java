/*
 * Lists the lucky-buy entries the user has won, from a serializable list handed over in the
 * fragment's arguments. newInstance stores the list under "DATA1", and createPair wraps a new
 * instance for a tabbed host. onCreateView reads the list back and shows either the empty view or
 * a RecyclerView fed by the nested adapter, whose convert passes each entry to the nested view
 * holder's bind. Tapping a row opens the detail screen for that entry's event and stage. The
 * ButterKnife binding made in onCreateView is released in onDestroyView.
 */
package com.tellenix.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
 * 我中奖的幸运购奖券界面
 */
public class LuckBuyBondIWinedFragment extends BaseFragment {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerview;
    @BindView(R.id.change_faces)
    ChangingFaces2 mChangeFaces;
    /**
     * Kept as a field so the row click listener can look up the tapped entry by its position.
     */
    ArrayList<LuckBuyMyBond.MyLuckyListBean> mMyLuckyListBeen;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unBinder;
    public static final String TAG = "LuckBuyBondIWinedFragment";

    /**
     * Pairs the tab title "我中奖的" with a new instance of this fragment.
     */
    public static Pair<String, Fragment> createPair(ArrayList<LuckBuyMyBond.MyLuckyListBean> myLuckyListBeen) {
        return new Pair<>("我中奖的", newInstance(myLuckyListBeen));
    }

    public static LuckBuyBondIWinedFragment newInstance(ArrayList<LuckBuyMyBond.MyLuckyListBean> myLuckyListBeen) {
        Bundle bundle = new Bundle();
        // onCreateView reads the list back under the same "DATA1" key.
        bundle.putSerializable("DATA1", myLuckyListBeen);
        LuckBuyBondIWinedFragment fragment = new LuckBuyBondIWinedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_luck_buy_bond_wined, container, false);
        unBinder = ButterKnife.bind(this, mRootView);
        // The empty view's button is wired before the list is checked, so it works whenever the
        // empty view is shown.
        View noDataView = mChangeFaces.getView(ViewStatus.EmptyView);
        noDataView.findViewById(R.id.btn_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to the lucky-buy page to join a stage.
                getActivity().finish();
            }
        });
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMyLuckyListBeen = (ArrayList<LuckBuyMyBond.MyLuckyListBean>) bundle.getSerializable("DATA1");
        }
        // A list with no entries shows only the empty view, and the RecyclerView is then left
        // without a layout manager or adapter.
        if (ListUtils.isEmpty(mMyLuckyListBeen)) {
            mChangeFaces.showEmptyView();
        } else {
            mRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
            LuckBuyBondWinedAdapter adapter = new LuckBuyBondWinedAdapter(mMyLuckyListBeen);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The adapter has no header, so the click position indexes the same list the
                    // adapter was built with.
                    LuckBuyMyBond.MyLuckyListBean bean = mMyLuckyListBeen.get(position);
                    LuckBuyDetailActivity.start(getContext(), new LuckBuyDetailActivity.LuckyBuyDoorBell(bean.getEvent_id(), bean.getStage_no()));
                }
            });
            mRecyclerview.setAdapter(adapter);
            // This branch runs once per created view, so only one divider decoration is added.
            mRecyclerview.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            mChangeFaces.showContentView();
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unBinder.unbind();
    }

    /**
     * Declaring LuckBuyBondIWinedVH as the holder type lets convert call its bind directly.
     */
    public static class LuckBuyBondWinedAdapter extends BaseQuickAdapter<LuckBuyMyBond.MyLuckyListBean, LuckBuyBondIWinedVH> {

        public LuckBuyBondWinedAdapter(List<LuckBuyMyBond.MyLuckyListBean> data) {
            super(R.layout.item_luck_buy_bond, data);
        }

        @Override
        protected void convert(LuckBuyBondIWinedVH helper, LuckBuyMyBond.MyLuckyListBean item) {
            helper.bind(item);
        }
    }

    public static class LuckBuyBondIWinedVH extends BaseViewHolder {
        @BindView(R.id.tv_desc)
        TextView mTvDesc;
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.tv_state)
        TextView mTvState;

        public LuckBuyBondIWinedVH(View itemView) {
            super(itemView);
            // Binds the three TextViews of the item_luck_buy_bond row; bind needs them.
            ButterKnife.bind(this, itemView);
        }

        /**
         * The title is the memo taken over from the joined entry, or the event name when there is
         * none; the state line shows the winning code in red.
         */
        public void bind(LuckBuyMyBond.MyLuckyListBean item) {
            mTvTitle.setText(TextUtils.isEmpty(item.getMemo()) ? item.getEventName() : item.getMemo());
            // The string resource gets two arguments: the stage number first, then the entry's
            // count.
            mTvDesc.setText(mTvDesc.getResources().getString(R.string.luck_buy_stage_and_count, item.getStage_no(), item.getCount()));
            mTvState.setTextColor(mTvState.getResources().getColor(R.color.textColorRed));
            mTvState.setText(mTvState.getResources().getString(R.string.luck_buy_lucky_code, item.getLucky_code()));
        }
    }
}
