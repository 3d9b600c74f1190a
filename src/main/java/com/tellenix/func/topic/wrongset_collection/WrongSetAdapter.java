/*
 * Binds WrongSetItem rows to list item views, rendering each title and answer through
 * TopicTextParser, and opens an image browser when an image in that text is tapped. It keeps its
 * own copy of the given list, so later changes to the caller's list are not shown, and a null list
 * yields zero rows. One parser is created lazily on the first getView and reused for every row.
 */
package com.tellenix.func.topic.wrongset_collection;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellenix.business.topic.TopicTextParser;
import com.tellenix.func.image.ImageBrowserActivity;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏和笔记列表的Adapter
 */
/*package*/ class WrongSetAdapter extends BaseAdapter {

    private static class ViewHolder {
        TextView titleView;
        TextView answerView;
    }

    private final List<WrongSetItem> items = new ArrayList<>();

    /*package*/ WrongSetAdapter(List<WrongSetItem> items) {
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so getItemAtPosition on the ListView yields null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    private TopicTextParser imageHelper;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (imageHelper == null) {
            imageHelper = new TopicTextParser(parent.getContext());
            imageHelper.setClickListener(new TopicTextParser.ImageClickListener() {
                @Override
                public void onImageClick(final View view, final int index, final List<String> images) {
                    // Converts each image string to a Uri and opens the browser at the tapped
                    // index within that list.
                    final ArrayList<Uri> uriList = new ArrayList<>();
                    for (final String uri : images) {
                        uriList.add(Uri.parse(uri));
                    }
                    ImageBrowserActivity.start(view.getContext(), uriList.get(index),uriList);
                }
            });
        }
        ViewHolder holder;
        // The two TextViews are looked up once per inflated view and reused whenever the ListView
        // recycles it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.favorit_wrong_list_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_favorwrong_title);
            holder.answerView = (TextView) convertView.findViewById(R.id.item_favorwrong_answer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final WrongSetItem item = items.get(position);
        imageHelper.setTopicText(holder.titleView, item.title, false);
        imageHelper.setTopicText(holder.answerView, item.answer, false);
        return convertView;
    }
}
