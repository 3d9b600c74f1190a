/*
 * Renders one book card of the course page from a CourseInfo.BooksBean and links it to the book's
 * shop page through the navigator held by PageNavigatorViewHolder. The constructor inflates the
 * layout and binds the views once, and bind fills them for each item. bind also replaces the click
 * listener each time, so a recycled holder opens the book it currently shows.
 */
package com.sytatia.shell3.course.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellenix.contract.IPageNavigator;
import com.tellenix.shell_basic.bean.CourseInfo;
import com.sytatia.shell3.R;
import com.sytatia.shell3.R2;

/**
 * A book on sale (图书教材): cover, name, summary and price. A tap opens the book's shop page.
 */
public class BookViewHolder extends PageNavigatorViewHolder<CourseInfo.BooksBean> {
    @BindView(R2.id.sh_course_book_img)
    ImageView mIvImage;
    @BindView(R2.id.sh_course_book_title)
    TextView mTvTitle;
    @BindView(R2.id.sh_course_book_memo)
    TextView mTvMemo;
    @BindView(R2.id.sh_course_book_price)
    TextView mTvPrice;

    public BookViewHolder(ViewGroup parent, IPageNavigator pageNavigator) {
        super(parent, R.layout.sh_course_item_book, pageNavigator);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(String imageRoot, final CourseInfo.BooksBean item) {
        // The cover address is imageRoot joined directly to the item's picture path with no
        // separator added, e.g. "img/" and "b.jpg" give "img/b.jpg".
        loadCover(mIvImage, imageRoot + item.getAdpic());
        mTvTitle.setText(item.getName());
        mTvMemo.setText(item.getMemo());
        mTvPrice.setText("¥" + item.getPrice());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The numeric id is passed to the navigator as a string; item is final so the
                // anonymous listener can capture it.
                getPageNavigator().startShopBook(itemView.getContext(), String.valueOf(item.getId()));
            }
        });
    }
}
