/*
 * Full-screen dialog that searches the product catalogue as the user types. Each text change runs
 * refreshListViewWhenQuery, which cancels the previous search and loads the catalogue through
 * ProductUtils the first time only, caching it in mProductDetailArrayList. It then scores every
 * product by how many query characters appear in its display name and keeps the best 8. The
 * results reach ProductAdapter on the main thread, and tapping one switches the app's product
 * through AppProductManager, then closes the dialog and its host activity.
 */
package com.tellenix.func.products;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tellenix.global.AppProduct;
import com.tellenix.global.AppProductManager;
import com.tellenix.ui.dialog.BaseDialogFragment;
import com.tellenix.util.DensityUtil;
import com.tellenix.util.rx.CancelableSubscriber;
import com.sytatia.escode.R;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 科目搜索界面
 */
public class SearchProductDialog extends BaseDialogFragment {

    /**
     * Also used as the fragment tag in show().
     */
    private static final String TAG = "SearchProductDialog";
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_back)
    View mIvBack;

    Unbinder unbinder;

    @BindView(R.id.searchView)
    SearchView mSearchView;

    /**
     * Cache of the whole catalogue. It is filled on a computation thread and read by later
     * queries, hence the synchronized wrapper; once non-empty it is reused instead of reloading.
     */
    private final List<ProductUtils.ProductItem> mProductDetailArrayList = Collections.synchronizedList(new ArrayList<ProductUtils.ProductItem>());

    /**
     * The search in flight. It is cancelled when the next query starts, so an older, slower search
     * cannot overwrite newer results.
     */
    private Subscription mSubscribe;
    private ProductAdapter mMyAdapter = new ProductAdapter();

    public static SearchProductDialog show(FragmentManager fragmentManager) {
        Bundle bundle = new Bundle();
        SearchProductDialog searchProductDialog = new SearchProductDialog();
        searchProductDialog.setArguments(bundle);
        searchProductDialog.show(fragmentManager, TAG);
        return searchProductDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style, so the dialog's look comes from the layout and the
        // ProductSelectionDialog theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ProductSelectionDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_product, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Window features are requested here, while the dialog has no content yet, since they must
        // be requested before content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().requestWindowFeature(Window.FEATURE_SWIPE_TO_DISMISS);
        // A transparent window background lets the layout's own background and the popup animation
        // show without the default dialog frame.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setWindowAnimations(R.style.PopupAnimation);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() is overridden to hide the keyboard as well, so the keyboard is hidden
                // on this path in any case.
                dismiss();
                DensityUtil.hideSoftKeyboard(requireActivity());
            }
        });


        SpannableString spannableString = new SpannableString("请输入要查找的科目");
        // Tints the whole hint text with a translucent white so that it reads as a placeholder.
        spannableString.setSpan(new ForegroundColorSpan(0x5DFFFFFF), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSearchView.setQueryHint(spannableString);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                                               @Override
                                               public boolean onQueryTextSubmit(String query) {
                                                   // Returning false keeps the SearchView's default
                                                   // submit behaviour; searching already happens on
                                                   // each text change.
                                                   return false;
                                               }

                                               @Override
                                               public boolean onQueryTextChange(String newText) {
                                                   // Every keystroke starts a new search, and each one
                                                   // cancels the last.
                                                   refreshListViewWhenQuery(newText);
                                                   return false;
                                               }
                                           }
        );
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
                                           @Override
                                           public boolean onClose() {
                                               return false;
                                           }
                                       }
        );
        // Tapping the list outside an item closes the dialog.
        mRecyclerView.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 dismiss();
                                             }
                                         }
        );
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mMyAdapter);
    }

    private void refreshListViewWhenQuery(String query) {
        // Cancel first, so that clearing the text below also stops a search that is still running.
        if (mSubscribe != null) {
            mSubscribe.unsubscribe();
        }
        // Only a truly empty string clears the list here. A query of spaces trims to "" further
        // down, gives no characters to match, scores every item 0, and so also ends in an empty
        // list.
        if (TextUtils.isEmpty(query)) {
            mMyAdapter.setNewData(null);
            return;
        }
        // Lower-cased to match the lower-case type code in displayName. Chinese characters are
        // unaffected.
        final String queryText = query.trim().toLowerCase();
        final List<String> queryChars = new ArrayList<>();
        // Each character is matched on its own, so "中医" becomes ["中","医"]; word order and
        // adjacency are ignored.
        for (char c : queryText.toCharArray()) {
            queryChars.add(String.valueOf(c));
        }

        // With an empty cache, defer delays the disk load until subscription, so it runs on the
        // computation scheduler rather than the UI thread. A read failure becomes an error
        // emission instead of a thrown exception.
        Observable<ProductMatch> productDetailObservable = (mProductDetailArrayList.isEmpty() ?

                Observable.defer(new Func0<Observable<List<ProductUtils.ProductItem>>>() {
                    @Override
                    public Observable<List<ProductUtils.ProductItem>> call() {
                        final Observable<List<ProductUtils.ProductItem>> result =
                                loadProducts();
                        return result;
                    }

                    public Observable<List<ProductUtils.ProductItem>> loadProducts() {
                        Observable<List<ProductUtils.ProductItem>> observable;
                        try {
                            List<ProductUtils.ProductItem> loaded = ProductUtils.getProductItems(requireContext());

                            observable = Observable.just(loaded);

                        } catch (IOException e) {
                            observable = Observable.error(e);
                        }
                        return observable;
                    }

                }).doOnNext(new Action1<List<ProductUtils.ProductItem>>() {
                    @Override
                    public void call(List<ProductUtils.ProductItem> productItemArrayList) {
                        addLoaded(productItemArrayList);
                    }

                    public void addLoaded(List<ProductUtils.ProductItem> items) {
                        // Fills the cache after a successful load, so later queries take the
                        // Observable.just branch.
                        mProductDetailArrayList.addAll(items);
                    }
                }) : Observable.just(mProductDetailArrayList))

                .flatMap(new Func1<List<ProductUtils.ProductItem>, Observable<ProductUtils.ProductItem>>() {
                    @Override
                    public Observable<ProductUtils.ProductItem> call(List<ProductUtils.ProductItem> productItemArrayList) {
                        final Observable<ProductUtils.ProductItem> result =
                                toItems(productItemArrayList);
                        return result;
                    }

                    public Observable<ProductUtils.ProductItem> toItems(List<ProductUtils.ProductItem> items) {
                        return Observable.from(items);
                    }
                })
                .map(new Func1<ProductUtils.ProductItem, ProductMatch>() {
                    @Override
                    public ProductMatch call(ProductUtils.ProductItem productItem) {
                        final ProductMatch result =
                                toMatch(productItem);
                        return result;
                    }

                    // Builds the text that is searched and shown, for example
                    // ("中药师","ZHONGYAOSHI") becomes "中药师(zhongyaoshi)". The plain name goes into
                    // extras under "name" for sorting and for switching products.
                    public ProductMatch toMatch(ProductUtils.ProductItem item) {
                        final ProductMatch productMatch = new ProductMatch();
                        productMatch.productType = item.productType;
                        productMatch.extras.putString("name", item.productName);
                        productMatch.displayName = MessageFormat.format("{0}({1})",
                                item.productName,
                                item.productType.toLowerCase());
                        return productMatch;
                    }
                })

                .doOnNext(new Action1<ProductMatch>() {
                    @Override
                    public void call(ProductMatch productMatch) {
                        computeMatches(productMatch);
                    }

                    // Records one index per query character, -1 when it is absent, and counts the
                    // hits. For "zy" on "中药师(zhongyaoshi)", z is at 4 and y at 9, giving a count
                    // of 2. A repeated query character counts again even when it finds the same
                    // position.
                    public void computeMatches(ProductMatch match) {
                        for (int i1 = 0; i1 < queryChars.size(); i1++) {
                            String queryChar = queryChars.get(i1);
                            int matchIndex = match.displayName.indexOf(queryChar);
                            match.matchIndexes.add(matchIndex);
                            if (matchIndex >= 0) {
                                match.matchCount += 1;
                            }
                        }
                    }
                })
                .filter(new Func1<ProductMatch, Boolean>() {
                    @Override
                    public Boolean call(ProductMatch match) {
                        final Boolean result =
                                hasMatch(match);
                        return result;
                    }

                    // Drops products that match none of the query characters.
                    public Boolean hasMatch(ProductMatch match) {
                        return match.matchCount > 0;
                    }
                })

                .sorted(new Func2<ProductMatch, ProductMatch, Integer>() {
                    @Override
                    public Integer call(ProductMatch left, ProductMatch right) {
                        final Integer result =
                                compareMatches(left, right);
                        return result;
                    }

                    // Higher matchCount comes first. For example, left 3 and right 2 gives 2-3 =
                    // -1, so left sorts first. Ties go to the shorter product name, so the closest
                    // short names rise to the top.
                    public Integer compareMatches(ProductMatch left, ProductMatch right) {
                        int result = right.matchCount - left.matchCount;
                        if (result == 0) {
                            String productNameLeft = left.extras.getString("name");
                            String productNameRight = right.extras.getString("name");
                            if (productNameLeft != null && productNameRight != null) {
                                result = productNameLeft.length() - productNameRight.length();
                            }
                        }

                        return result;
                    }
                })
                .take(8);

        mSubscribe = productDetailObservable
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CancelableSubscriber<ProductMatch>() {

                    // A fresh list for each search. The adapter gets it only in onCompleted, so
                    // partial results are never shown.
                    private final List<ProductMatch> results = new ArrayList<>();

                    @Override
                    public void onNext(ProductMatch productMatch) {
                        collect(productMatch);
                    }

                    @Override
                    public void onCompleted() {
                        mMyAdapter.setNewData(results);
                    }

                    public void collect(ProductMatch match) {
                        results.add(match);
                    }
                });
        // Also registered with the base dialog's cancel helper besides being kept in mSubscribe.
        getCancelHelper().add(mSubscribe);
    }

    /**
     * One scored search result. matchIndexes holds one entry per query character in query order,
     * and extras carries the plain product name.
     */
    static class ProductMatch {
        public String productType;
        public String displayName;
        public int matchCount;
        public final List<Integer> matchIndexes = new ArrayList<>();
        public final Bundle extras = new Bundle();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after every dismissal, including the one after a successful product switch.
        DensityUtil.hideSoftKeyboard(getActivity());
    }

    private class ProductAdapter extends BaseQuickAdapter<ProductMatch, BaseViewHolder> {


        public ProductAdapter() {
            super(R.layout.item_product_search);
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ProductMatch match = getItem(position);
                    // A success closes both this dialog and the host activity. A failure leaves
                    // the dialog open with its current results.
                    AppProductManager.getInstance(requireContext()).switchProduct(requireContext(), new AppProduct(match.productType, match.extras.getString("name")), new ChangeProductTask.ChangeListener() {
                        @Override
                        public void onSuccess() {
                            dismiss();
                            requireActivity().finish();
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, ProductMatch item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder holder, final ProductMatch productMatch) {
            // The display name is upper-cased, so the type code shows in capitals, for example
            // "中药师(ZHONGYAOSHI)".
            holder.setText(R.id.text, productMatch.displayName.toUpperCase());

            // The product the app is currently on is drawn in blue and every other result in
            // white.
            if (TextUtils.equals(productMatch.productType, AppProductManager.getCurrentAppProduct2().getProductType())) {
                holder.setTextColor(R.id.text, getResources().getColor(R.color.textColorBlue));
            } else {
                holder.setTextColor(R.id.text, getResources().getColor(R.color.textColorWhite));
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife view bindings made in onCreateView once the view is gone.
        unbinder.unbind();
    }
}
