package com.tellenix.ui.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellenix.bean.TestInfoBean;
import com.sytatia.escode.R;

/**
 * One exam arrangement of the exam reminder, on a time line: the date, the title and the details.
 * TestInfoAdapter animates the dot ({@link #mSlideImage}) and fades in the text block
 * ({@link #mContent}). The last arrangement has no line below its dot.
 */
public class TestInfoViewHolder extends DataViewHolder<TestInfoBean.NotesBean> {

    public final ImageView mSlideImage;
    public final View mContent;
    private final TextView mTvDate;
    private final TextView mTvTitle;
    private final TextView mTvContent;
    private final View mLine;

    public TestInfoViewHolder(View itemView) {
        super(itemView);
        mSlideImage = (ImageView) itemView.findViewById(R.id.iv_slide);
        mContent = itemView.findViewById(R.id.ll_content);
        mTvDate = (TextView) itemView.findViewById(R.id.tv_date);
        mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
        mLine = itemView.findViewById(R.id.view_line);
    }

    public void bind(TestInfoBean.NotesBean note) {
        setData(note);
    }

    @Override
    public void updateView() {
        TestInfoBean.NotesBean note = getData();
        mTvDate.setText(note.getDate());
        mTvTitle.setText(note.getTitle());
        mTvContent.setText(note.getContent());
        mTvContent.setVisibility(TextUtils.isEmpty(note.getContent()) ? View.GONE : View.VISIBLE);
        mLine.setVisibility(View.VISIBLE);
    }

    public void markAsLast() {
        mLine.setVisibility(View.INVISIBLE);
    }
}
