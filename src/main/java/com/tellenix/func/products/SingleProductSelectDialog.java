/*
 * Dialog fragment, registered under a router path, that lists products whose category matches the
 * app's APK category, followed by one fixed row that opens a browser page. onAttach takes the
 * navigator, app info bridge and static config from the app component. onCreateView builds a bare
 * ListView, and onViewCreated loads, filters and sorts the config items and binds them with the
 * current product highlighted. Tapping a different product asks the product manager to switch and
 * dismisses on success. onActivityCreated lays the window out full width at the top over a
 * transparent background.
 */
package com.tellenix.func.products;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IAppStaticConfig;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.util.ToastUtil;
import com.tellenix.global.AppProduct;
import com.tellenix.global.AppProductManager;
import com.sytatia.escode.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.SingleSubscriber;
import rx.functions.Func0;
import rx.functions.Func1;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * 显示单选的科目页面
 */
@Route(path = "/basic_function/single_product_select")
public class SingleProductSelectDialog extends DialogFragment {
    /**
     * Created in onCreateView and used later by the subscriber and the click listener.
     */
    private ListView listView;
    /**
     * These three are filled in onAttach, which runs before the view callbacks that use them.
     */
    private IPageNavigator pageNavigator;
    private IAppInfoBridge appInfoBridge;
    private IAppStaticConfig appStaticConfig;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog and its window exist by this callback, so the layout, background and gravity
        // set here take effect.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(MATCH_PARENT, WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.TOP);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppComponent appComponent = AppComponent.obtain(context);
        pageNavigator = appComponent.getPageNavigator();
        appInfoBridge = appComponent.getAppInfoBridge();
        appStaticConfig = appComponent.getAppStaticConfig();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list is built in code, with no layout resource.
        listView = new ListView(requireContext());
        listView.setBackgroundColor(Color.WHITE);

        // Dividers are one pixel high in the gray line color.
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.gray_line_color)));
        listView.setDividerHeight(1);
        listView.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        return listView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // defer postpones reading the config items until subscribe; with no scheduler applied, the
        // read, filter, natural-order sort and binding all run on the thread calling
        // onViewCreated. toSingle delivers the whole sorted list as one value, which is empty when
        // nothing passes the filter.
        Observable.defer(new Func0<Observable<ProductUtils.ProductItem>>() {
            @Override
            public Observable<ProductUtils.ProductItem> call() {
                return buildProductObservable();
            }

            public Observable<ProductUtils.ProductItem> buildProductObservable() {
                Observable<ProductUtils.ProductItem> results;
                try {
                    // A read failure becomes an error observable, so it arrives in onError instead
                    // of being thrown here.
                    results = Observable.from(ProductUtils.getProductItems(requireContext()));
                } catch (IOException e) {
                    results = Observable.error(e);
                }
                return results;
            }
        }).filter(new Func1<ProductUtils.ProductItem, Boolean>() {
            @Override
            public Boolean call(ProductUtils.ProductItem productItem) {
                return isApkCategory(productItem);
            }

            public Boolean isApkCategory(ProductUtils.ProductItem productItem) {
                // Keeps only items whose categoryType equals the configured APK category type.
                return StringUtils.equals(productItem.categoryType, appStaticConfig.getApkCategoryType());
            }
        })
                .toSortedList()
                .toSingle()
                .subscribe(new SingleSubscriber<List<ProductUtils.ProductItem>>() {
                    @Override
                    public void onSuccess(List<ProductUtils.ProductItem> value) {
                        bindProducts(value);
                    }

                    public void bindProducts(final List<ProductUtils.ProductItem> list) {
                        // Defaults to 0, so when the current product is not in the list the first
                        // row is highlighted; for products [A, B, C] with B current it becomes 1.
                        int selectedPosition = 0;

                        for (int i = 0; i < list.size(); i++) {
                            if (StringUtils.equals(list.get(i).productType, appInfoBridge.getProductInfo().getProductType())) {
                                selectedPosition = i;
                                break;
                            }
                        }
                        List<String> strings = new ArrayList<>();
                        for (ProductUtils.ProductItem productItem : list) {
                            strings.add(productItem.productName);
                        }
                        // The extra row goes last, so positions 0..n-1 map directly to list
                        // indices; with 3 products the count is 4 and position 3 is this row.
                        strings.add("更多考试科目");
                        listView.setAdapter(new ProductListAdapter(requireContext(), selectedPosition, strings));

                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The last row is the fixed entry and is checked before any
                                // indexing into the list.
                                if (position == listView.getCount() - 1) {
                                    // Opens the fixed page through the navigator, then closes this
                                    // dialog.
                                    pageNavigator.startBrowser(requireContext(), "http://www.courses.example/webq/share/ESCOLLECTION.html?from=moreProduct");
                                    dismiss();
                                } else {
                                    ProductUtils.ProductItem selectedProductItem = list.get(position);
                                    // Tapping the current product does nothing and leaves the
                                    // dialog open.
                                    if (!StringUtils.equals(selectedProductItem.productType, appInfoBridge.getProductInfo().getProductType())) {
                                        // The switch gets a new AppProduct built from the item's
                                        // type and name; success dismisses this dialog, and the
                                        // empty onFail leaves it open.
                                        AppProductManager.getInstance(requireContext())
                                                .switchProduct(requireContext(), new AppProduct(selectedProductItem.productType, selectedProductItem.productName), new ChangeProductTask.ChangeListener() {
                                                    @Override
                                                    public void onSuccess() {
                                                        dismiss();
                                                    }

                                                    @Override
                                                    public void onFail() {

                                                    }
                                                });
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable error) {
                        // The list stays empty; only a toast reports the failure.
                        ToastUtil.show(requireContext(), "获取配置文件失败");
                    }
                });
    }


    /**
     * Row titles are the strings in tv_title. The last row always gets smaller text, the selected
     * state and a right arrow. Other rows are selected only at selectedPosition.
     */
    static class ProductListAdapter extends ArrayAdapter<String> {

        private final int selectedPosition;

        public ProductListAdapter(@NonNull Context context, int selectedPosition, List<String> strings) {
            super(context, R.layout.item_select_product, R.id.tv_title, strings);
            this.selectedPosition = selectedPosition;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View itemView = super.getView(position, convertView, parent);
            TextView textView = itemView.findViewById(R.id.tv_title);

            // The last-row check uses getCount, which includes the appended fixed entry.
            if (position == getCount() - 1) {
                textView.setTextSize(13);
                textView.setSelected(true);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right_small, 0);
            } else {
                textView.setTextSize(16);
                textView.setSelected(position == selectedPosition);
                // The arrow is cleared explicitly because a recycled convertView may have served
                // as the last row before.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            return itemView;
        }
    }
}
