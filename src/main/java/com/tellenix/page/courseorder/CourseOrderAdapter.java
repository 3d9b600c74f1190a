/*
 * Renders each VIP entry as an order card: a cover loaded with Picasso from imageBasePath plus the
 * price's adpic, the price name with its memo in parentheses, the price value and a status label.
 * A status of 1 draws the card in normal colors. Any other value shows "暂停", greys every text and
 * makes the v_transparent view visible. setImageBasePath has to be called before data is set,
 * because convert reads the field at bind time. Taps on the card container reach the adapter's
 * item-child click listener.
 */
package com.tellenix.page.courseorder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.tellenix.bean.PricesBean;
import com.tellenix.bean.VideoHomePageBean;
import com.tellenix.contract.util.StringUtil;
import com.sytatia.escode.R;

public class CourseOrderAdapter extends BaseQuickAdapter<VideoHomePageBean.VipsBean, BaseViewHolder> {


    /**
     * Joined directly to each adpic with nothing in between, so any separator must already be part
     * of this value.
     */
    private String imageBasePath;

    public CourseOrderAdapter() {
        super(R.layout.item_course_order);
    }

    public void setImageBasePath(String imageBasePath) {
        this.imageBasePath = imageBasePath;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoHomePageBean.VipsBean item) {
        bindVip(helper, item);
    }

    protected void bindVip(BaseViewHolder holder, VideoHomePageBean.VipsBean vipsBean) {
        final PricesBean priceBean = vipsBean.getPrice();
        TextView status_name = (TextView) holder.getView(R.id.tv_status_name);
        TextView status = (TextView) holder.getView(R.id.tv_status);
        ImageView image = (ImageView) holder.getView(R.id.iv_image);

        View transView = holder.getView(R.id.v_transparent);
        TextView title = (TextView) holder.getView(R.id.tv_title);
        TextView number = (TextView) holder.getView(R.id.tv_number);
        TextView origin_price = (TextView) holder.getView(R.id.tv_origin_price);
        final TextView price = (TextView) holder.getView(R.id.tv_price);

        String imagePath = imageBasePath + vipsBean.getPrice().getAdpic();
        String titleStr = priceBean.getMemo();
        // Placeholder and error share one drawable, so a pending load and a failed one look the
        // same; fit() scales the image to the ImageView's measured size.
        Picasso.with(image.getContext()).load(imagePath).
                placeholder(R.drawable.bg_empy_audition)
                .error(R.drawable.bg_empy_audition)
                .fit()
                .into(image);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();


        // Set before the status branch because the value does not depend on status; only its color
        // differs below.
        price.setText(String.valueOf(priceBean.getPrice()));
        // Both branches set every color and the overlay visibility, because recycled holders keep
        // whatever the previous row left on them.
        if (vipsBean.getStatus() == 1) {
            status_name.setTextColor(Color.parseColor("#202020"));
            status.setText("正常");
            status.setTextColor(Color.parseColor("#297be8"));
            transView.setVisibility(View.GONE);

            stringBuilder.append(StringUtil.dye(title.getContext(), priceBean.getName(), R.color.xtk_mine_shaft));
            // An empty or null memo adds no parentheses: "Basic" with memo "1 year" reads "Basic（1
            // year）", and with no memo just "Basic".
            if (!TextUtils.isEmpty(titleStr)) {
                stringBuilder.append(StringUtil.dye(title.getContext(), "（" + titleStr + "）"
                        , R.color.xtk_text_color_unstressed));
            }
            title.setText(stringBuilder);

            number.setTextColor(Color.parseColor("#202020"));
            origin_price.setTextColor(Color.parseColor("#202020"));
            price.setTextColor(Color.parseColor("#ff0000"));
        } else {
            status_name.setTextColor(Color.parseColor("#b5b5b5"));
            status.setText("暂停");
            status.setTextColor(Color.parseColor("#b5b5b5"));
            transView.setVisibility(View.VISIBLE);

            // In the paused case the name takes the same unstressed color as the memo, so the
            // whole title reads as one muted string.
            stringBuilder.append(StringUtil.dye(title.getContext(), priceBean.getName(), R.color.xtk_text_color_unstressed));
            if (!TextUtils.isEmpty(titleStr)) {
                stringBuilder.append(StringUtil.dye(title.getContext(), "（" + titleStr + "）"
                        , R.color.xtk_text_color_unstressed));
            }
            title.setText(stringBuilder);

            number.setTextColor(Color.parseColor("#b5b5b5"));
            origin_price.setTextColor(Color.parseColor("#b5b5b5"));
            price.setTextColor(Color.parseColor("#b5b5b5"));
        }
        // Registering the container lets CourseOrderFragment receive the tap together with the row
        // position.
        holder.addOnClickListener(R.id.ll_order_item);

    }
}
