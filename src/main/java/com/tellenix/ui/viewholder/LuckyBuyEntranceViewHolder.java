/*
 * RecyclerView row that shows a clickable banner image loaded from a fixed remote address, and
 * opens LuckyBuyActivity when tapped.
 */
package com.tellenix.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.tellenix.ui.activity.LuckyBuyActivity;
import com.tellenix.ui.view.SpecialHeightImageView;
import com.sytatia.escode.R;

public class LuckyBuyEntranceViewHolder extends com.tellenix.ui.viewholder.base.BaseRecyclerViewHolder implements View.OnClickListener {

    public static final String TAG = "LuckbuyEntranceVH";

    private final SpecialHeightImageView image;

    public static LuckyBuyEntranceViewHolder create(ViewGroup parent) {
        // Passing parent with attachToRoot false applies the parent's layout params while leaving
        // attachment to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_luck_buy_entrance, parent, false);
        return new LuckyBuyEntranceViewHolder(view);
    }

    public LuckyBuyEntranceViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        // Passes 52f / 288, about 0.18, as a float; integer division would give 0.
        image.setScale(52f / 288);
    }

    @Override
    public void onClick(View v) {
        LuckyBuyActivity.start(itemView.getContext());
    }

    public void loadImage() {
        // The click listener is set here rather than in the constructor, so taps do nothing until
        // loadImage has been called.
        itemView.setOnClickListener(this);
        String imageUrl = "http://cdn.example/HUSHILOW/img_luck_buy_entrance.jpg";
        // The bundled drawable serves as both placeholder and error image, so the same banner
        // shows while loading and if the download fails.
        Picasso.with(itemView.getContext())
                .load(imageUrl)
                .error(R.drawable.img_luck_buy_entrance)
                .placeholder(R.drawable.img_luck_buy_entrance)
                .into(image);
    }
}
