/*
 * Pager adapter that makes the banner loop without end: it reports a fixed 10000 pages and maps
 * each page position onto the copied item list by modulo. Each page is a new full-size ImageView
 * loaded through Picasso, with the placeholder image shown while loading and on error. Taps on a
 * page pass its item to the click listener.
 */
package com.tellenix.contract.widget.banner;

import android.support.annotation.DrawableRes;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.Validate;

class BannerAdapter extends PagerAdapter {
    private final List<ESBanner.BannerItemData> bannerItemDataList;
    private final ESBanner.OnBannerClickListener onBannerClickListener;
    @DrawableRes
    private final int placeHolderImg;

    public BannerAdapter(List<? extends ESBanner.BannerItemData> list, @DrawableRes int placeHolderImg, ESBanner.OnBannerClickListener onBannerClickListener) {
        // Copies the list, so later changes to the caller's list do not reach the pager.
        this.bannerItemDataList = new ArrayList<>(list);
        this.placeHolderImg = placeHolderImg;
        Validate.notNull(onBannerClickListener);
        Validate.notNull(list);
        Validate.notNull(onBannerClickListener);
        this.onBannerClickListener = onBannerClickListener;
    }

    @Override
    public int getCount() {
        // A fixed large count lets ESBanner start at page 5000 and scroll either way, one page at
        // a time.
        return 10000;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return (View) o == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 3 items, position 5000 maps to 5000 % 3 = 2. A non-empty list is required,
        // which ESBanner.setData ensures by returning early on empty data.
        int newPosition = position % bannerItemDataList.size();
        final ESBanner.BannerItemData adsBean = bannerItemDataList.get(newPosition);
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        Picasso.with(imageView.getContext()).load(adsBean.getImageUrl())
                .placeholder(placeHolderImg)
                .error(placeHolderImg)
                .fit()
                .into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBannerClickListener.onBannerClick(adsBean);
            }
        });
        // Tagged with its real index, which ESBanner's page listener looks up.
        imageView.setTag(newPosition);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed, so a revisited position builds a fresh ImageView and loads its
        // image again.
        container.removeView((View) object);
    }
}
