package com.tellenix.ui.activity;

/**
 * Clicks in the picture grid of a question: position 0 is the "add" cell, the others are pictures.
 */
interface ImageGridListener {

    void onAddClick();

    void onImageClick(int position);

    void onDeleteClick(int position);
}
