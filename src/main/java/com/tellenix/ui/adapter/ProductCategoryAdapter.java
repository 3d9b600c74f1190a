package com.tellenix.ui.adapter;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tellenix.bean.ProductCategory;
import com.tellenix.global.AppProductManager;
import com.tellenix.ui.listener.ItemLongClickListener;
import com.tellenix.util.DensityUtil;
import com.sytatia.escode.R;

/**
 * Mixes full-width category titles with product cells in a three-column grid; only product taps
 * reach the listener.
 */
public class ProductCategoryAdapter extends BaseMultiItemQuickAdapter {

    /**
     * Also used as the span size of a product cell: one column.
     */
    public static final int TYPE_PRODUCT = 1;//科目
    /**
     * Also used as the span size of a category title: all three columns, a full row.
     */
    public static final int TYPE_CATEGORY = 3;//title
    public static final int TYPE_CATEGORY_HEADER = 3;//title


    public ProductCategoryAdapter(final ItemLongClickListener<ProductCategory.ProductBean> listener) {
        // Starts with no data; items are supplied later.
        super(null);
        addItemType(TYPE_CATEGORY, R.layout.item_product_select_category);
        addItemType(TYPE_PRODUCT, R.layout.item_product_select_cell);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps on category titles, or taps with no listener, are ignored.
                if (getDefItemViewType(position) != TYPE_PRODUCT || listener == null) {
                    return;
                }
                listener.onclick((ProductCategory.ProductBean) getItem(position), position, 1);

            }
        });

        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // The view type doubles as the span size: a product takes 1 of 3 columns, a
                // category takes all 3.
                return getDefItemViewType(i);
            }
        });

    }


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertItem(helper, (MultiItemEntity) item);
    }

    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        super.bindToRecyclerView(recyclerView);

        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            /**
             * Retrieve any offsets for the given item. Each field of <code>outRect</code> specifies
             * the number of pixels that the item view should be inset by, similar to padding or margin.
             * The default implementation sets the bounds of outRect to 0 and returns.
             * <p>
             * <p>
             * If this ItemDecoration does not affect the positioning of item views, it should set
             * all four fields of <code>outRect</code> (left, top, right, bottom) to zero
             * before returning.
             * <p>
             * <p>
             * If you need to access Adapter for additional data, you can call
             * {@link RecyclerView#getChildAdapterPosition(View)} to get the adapter position of the
             * View.
             *
             * @param outRect Rect to receive the output.
             * @param view    The child view to decorate
             * @param parent  RecyclerView this ItemDecoration is decorating
             * @param state   The current state of RecyclerView.
             */
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Layout position rather than adapter position, since offsets are computed during
                // layout.
                int p = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                RecyclerView.LayoutManager lm = getRecyclerView().getLayoutManager();
                if (lm instanceof GridLayoutManager) {
                    GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) lm).getSpanSizeLookup();
                    if (lookup != null) {
                        // Only one-column product cells get side insets; full-width rows fall
                        // through to the default offsets.
                        if (lookup.getSpanSize(p) == 1) {
                            // The 3 must match the grid's span count for the column index to be
                            // right.
                            int spanIndex = lookup.getSpanIndex(p, 3);
                            // Left column 15/5 dp, middle 5/5, right 5/15: neighbours end up 10 dp
                            // apart with 15 dp at both edges.
                            if (spanIndex == 0) {
                                outRect.left = DensityUtil.dp2px(view.getContext(), 15);
                                outRect.right = DensityUtil.dp2px(view.getContext(), 5);
                            } else if (spanIndex == 1) {
                                outRect.left = DensityUtil.dp2px(view.getContext(), 5);
                                outRect.right = DensityUtil.dp2px(view.getContext(), 5);
                            } else {
                                outRect.left = DensityUtil.dp2px(view.getContext(), 5);
                                outRect.right = DensityUtil.dp2px(view.getContext(), 15);
                            }
                            return;
                        }
                    }
                }
                super.getItemOffsets(outRect, view, parent, state);
            }
        });


    }


    protected void convertItem(final BaseViewHolder helper, final MultiItemEntity item) {
        switch (helper.getItemViewType()) {

            case ProductCategoryAdapter.TYPE_CATEGORY:
                final ProductCategory productCategory = (ProductCategory) item;
                helper.setText(R.id.tv_category_title, productCategory.getCategoryName());
                break;

            case ProductCategoryAdapter.TYPE_PRODUCT:
                final ProductCategory.ProductBean product = (ProductCategory.ProductBean) item;
                helper.setText(R.id.tv_title, product.getSampleName());
                // Highlights the product whose type equals the current app product's type.
                helper.getView(R.id.tv_title)
                        .setSelected(TextUtils.equals(product.getProductType(), AppProductManager.getCurrentAppProduct2().getProductType()));
                break;

            default:
                break;
        }
    }
}
