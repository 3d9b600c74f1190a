/*
 * Feeds a list of image Uris to a BaseQuickAdapter grid, building each PicSelectedViewHolder with
 * the shared ImageGridListener and binding a Uri by asking the holder to show it. The data list
 * holds one leading entry ahead of the picked images, and getSelectedUris drops it.
 */
package com.tellenix.ui.activity;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.Validate;

class PicSelectedAdapter extends BaseQuickAdapter<Uri, PicSelectedViewHolder> {

    private final ImageGridListener listener;

    PicSelectedAdapter(@Nullable ImageGridListener listener) {
        super(null);
        // Throws at once when no listener is given, so every holder built later gets a non-null
        // listener.
        Validate.notNull(listener);
        this.listener = listener;
    }

    @Override
    protected PicSelectedViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new PicSelectedViewHolder(parent, listener);
    }

    @NonNull
    @Override
    public List<Uri> getData() {
        return super.getData();
    }

    // The first entry is not a selected image, so it is left out
    public List<Uri> getSelectedUris() {
        List<Uri> list;
        if (CollectionUtils.isEmpty(getData())) {
            list = new ArrayList<>();
        } else {
            // Copying first keeps the adapter's own list intact; for data [extra, a, b] this
            // returns [a, b].
            list = new ArrayList<>(getData());
            list.remove(0);
        }
        return list;
    }

    @Override
    protected void convert(PicSelectedViewHolder helper, Uri item) {
        helper.showImage(item);
    }
}
