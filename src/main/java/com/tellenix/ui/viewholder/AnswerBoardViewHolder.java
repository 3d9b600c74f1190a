package com.tellenix.ui.viewholder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Row of the Q&A board list; AnswerBoardAdapter binds it through the BaseViewHolder setters.
 */
public class AnswerBoardViewHolder extends BaseViewHolder {

    public AnswerBoardViewHolder(View view) {
        super(view);
    }
}
