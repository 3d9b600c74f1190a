/*
 * Shows a full-screen, swipeable set of images given as URIs, opening at a chosen one, with a
 * "current/total" counter. start packs the list and the default URI into the Intent, and onCreate
 * reads and validates them. It then builds a pager whose adapter inflates one page per URI and
 * loads it with Picasso. Each page shows status text with tap-to-retry on failure. Tapping the
 * pager, a photo, or the area outside a photo closes the activity.
 */
package com.tellenix.func.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tellenix.util.StatusBarUtil;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.Validate;

public class ImageBrowserActivity extends AppCompatActivity {

    /**
     * Both views are filled in by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tv_position)
    TextView mTvPosition;

    /**
     * Kept so the counter can show the total number of images.
     */
    private ArrayList<Uri> imageUris;

    /**
     * The extra keys must match the ones onCreate reads; defaultUri should be an element of uris
     * so the pager can open on it.
     */
    public static void start(Context context, @NonNull Uri defaultUri, @NonNull ArrayList<Uri> uris) {
        Intent starter = new Intent(context, ImageBrowserActivity.class);
        starter.putExtra("default_uri", defaultUri);
        starter.putExtra("image_uris", uris);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browser);

        ButterKnife.bind(this);

        StatusBarUtil.setColor(this, Color.BLACK);
        imageUris = getIntent().getParcelableArrayListExtra("image_uris");

        // Throws NullPointerException if the list extra is missing, and IllegalArgumentException
        // if any element is null.
        Validate.noNullElements(imageUris);

        Uri defaultUri = getIntent().getParcelableExtra("default_uri");
        Validate.notNull(defaultUri);
        // Finds the position with Uri.equals, so the default URI has to match a list entry by
        // value.
        int defaultIndex = imageUris.indexOf(defaultUri);

        // The adapter keeps its own copy of the list, and its click listener closes the activity.
        mViewPager.setAdapter(new ImagePagerAdapter(imageUris, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
        mViewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The current item is set before the page listener is added, so this initial selection is
        // not reported, which is why updatePosition is called explicitly at the end.
        mViewPager.setCurrentItem(defaultIndex);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updatePosition(position);

            }
        });
        updatePosition(defaultIndex);
    }

    /**
     * The index is zero-based, so index 0 of 5 images shows "1/5".
     */
    private void updatePosition(int index) {
        mTvPosition.setText("$position/$total"
                .replace("$position", String.valueOf(index + 1))
                .replace("$total", String.valueOf(imageUris.size())));
    }

    private static class ImagePagerAdapter extends PagerAdapter {
        /**
         * An own copy of the list; a null or empty input leaves the pager with zero pages.
         */
        private final List<Uri> images = new ArrayList<>();
        private final View.OnClickListener clickListener;

        public ImagePagerAdapter(List<Uri> images, View.OnClickListener clickListener) {
            if (CollectionUtils.isNotEmpty(images))
                this.images.addAll(images);
            this.clickListener = clickListener;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough here.
            return view == object;
        }


        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // The page is inflated without a parent and then added with match-parent size so it
            // fills the pager.
            final View itemView = View.inflate(container.getContext(), R.layout.img_browser_layout, null);
            final PhotoView photoView = (PhotoView) itemView.findViewById(R.id.image_view);
            final TextView textView = (TextView) itemView.findViewById(R.id.tv_status);
            container.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            final Uri uri = images.get(position);
            loadImage(uri, photoView, textView);

            // Taps on the image and outside the image both go to the shared listener; only the
            // target view passed differs.
            photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    clickListener.onClick(view);
                }
            });

            photoView.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
                @Override
                public void onOutsidePhotoTap(ImageView view) {
                    clickListener.onClick(itemView);
                }
            });
            return itemView;
        }

        /**
         * Resets the status text and clears any retry handler before loading. Success hides the
         * text. Failure installs a handler that calls this method again, and that call clears the
         * handler at once, so repeated taps during a reload do not start extra loads.
         */
        private void loadImage(final Uri uri, final PhotoView photoView, final TextView textView) {
            textView.setText("加载中");
            textView.setOnClickListener(null);
            Picasso.with(photoView.getContext())
                    .load(uri)
                    .into(photoView, new Callback() {
                        @Override
                        public void onSuccess() {
                            textView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            textView.setText("加载失败 点击重试");
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadImage(uri, photoView, textView);
                                }
                            });
                        }
                    });
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page view that instantiateItem added; any other kind of object is
            // ignored.
            if (object instanceof View) {
                container.removeView(((View) object));
            }
        }
    }

}
