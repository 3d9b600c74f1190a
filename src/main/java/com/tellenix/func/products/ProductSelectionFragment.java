/*
 * Fills a fixed grid of tagged TextViews with 17 built-in exam products and highlights the current
 * one. A tap asks the app bridge to change product and closes the host activity when that
 * succeeds. A "more" button opens SearchProductDialog for the full catalogue, and the close button
 * goes through the activity's back handling.
 */
package com.tellenix.func.products;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellenix.contract.AppComponent;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.SingleSubscriber;

public class ProductSelectionFragment extends Fragment {


    /**
     * Order matters: entry i is bound to the i-th TextView tagged "p" in the layout, found
     * depth-first.
     */
    private static final List<ProductInfo> PRODUCT_INFO_LIST = Collections.unmodifiableList(Arrays.asList(
            new ProductInfo("临床执业", "ZHIYEYISHI"),
            new ProductInfo("临床助理", "ZHULIYISHI"),
            new ProductInfo("乡村全科助理", "XIANGCUNQUANKEYISHI"),
            new ProductInfo("中医执业", "ZHONGYIZHIYE"),
            new ProductInfo("中医助理", "ZHONGYIZHULI"),
            new ProductInfo("师承确有专长", "SCZHONGYIZHULI"),
            new ProductInfo("中西医执业", "ZHONGXIYIZHIYE"),
            new ProductInfo("中西医助理", "ZHONGXIYIZHULI"),
            new ProductInfo("口腔执业", "KOUQIANGZHIYE"),
            new ProductInfo("口腔助理", "KOUQIANGZHULI"),
            new ProductInfo("中药师", "ZHONGYAOSHI"),
            new ProductInfo("西药师", "XIYAO"),
            new ProductInfo("护士执业", "HUSHILOW"),
            new ProductInfo("初级护师", "HUSHIHIGH"),
            new ProductInfo("主管护师", "ZHUGUANHUSHI"),
            new ProductInfo("内科主治", "ZHUZHINEIKE"),
            new ProductInfo("外科主治", "ZHUZHIPUTONGWAIKE")
    ));

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_selection_fragment, container, false);

        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through back handling rather than finish(), so any back guard on the host
                // activity, such as requiring a selected product, still applies.
                requireActivity().onBackPressed();
            }
        });

        // Collected depth-first in layout order; the result pairs with PRODUCT_INFO_LIST by index.
        List<TextView> productTextViews = findTextViewViewByTag((ViewGroup) view, "p");

        // The loop runs over the product list size, so the layout must hold at least 17 views
        // tagged "p" or get(i) throws. Extra tagged views are left untouched.
        for (int i = 0; i < PRODUCT_INFO_LIST.size(); i++) {

            final ProductInfo info = PRODUCT_INFO_LIST.get(i);
            TextView tv = productTextViews.get(i);
            tv.setText(info.productName);
            // Marks as selected only the view whose type code equals the current product's type,
            // for example "HUSHILOW" for 护士执业.
            tv.setSelected(TextUtils.equals(info.productType, AppComponent.obtain(requireContext()).getAppInfoBridge()
                    .getProductInfo().getProductType()));

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // changeProduct is subscribed once per tap and reports its outcome as a
                    // Boolean.
                    AppComponent.obtain(requireContext()).getAppInfoBridge().changeProduct(requireContext(),
                            info.productType, info.productName).subscribe(new SingleSubscriber<Boolean>() {
                        @Override
                        public void onSuccess(Boolean value) {
                            handleResult(value);
                        }

                        @Override
                        public void onError(Throwable error) {

                        }

                        public void handleResult(Boolean value) {
                            // Only a TRUE result closes the activity. A FALSE result or an error
                            // leaves the selection screen open.
                            if (value == Boolean.TRUE){
                                requireActivity().finish();
                            }
                        }
                    });
                }
            });
        }

        view.findViewById(R.id.tv_more_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the searchable catalogue as a dialog over this screen.
                SearchProductDialog.show(getFragmentManager());
            }
        });


        return view;
    }

    @NonNull
    private List<TextView> findTextViewViewByTag(ViewGroup parent, String tag) {
        List<TextView> textViews = new ArrayList<>();

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                List<TextView> childTextViews = findTextViewViewByTag((ViewGroup) child, tag);
                textViews.addAll(childTextViews);
            } else if ((child.getTag() instanceof CharSequence) && TextUtils.equals((CharSequence) child.getTag(), tag)) {
                if (child instanceof TextView) {
                    textViews.add((TextView) child);
                }
            }
        }
        return textViews;
    }

    /**
     * Pairs the label shown to the user with the product type code passed to changeProduct.
     */
    private static class ProductInfo {
        public final String productName;
        public final String productType;

        ProductInfo(String productName, String productType) {
            this.productName = productName;
            this.productType = productType;
        }


    }
}
