/*
 * Contract for the player's overlay that shows errors, play-complete notices and generic messages
 * with a title and up to two buttons. Implementations expose a ViewStub and a content view, report
 * visibility changes to an OnVisibleListener and react to window focus and detach. They also save
 * and restore their display state as AbstractCVFunctionLayout.FunctionViewState.
 * ButtonClickListener pairs a button label with its click handling and with whether the layout
 * hides after the click.
 */
package com.oblelio.cvplayer.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewStub;

import com.oblelio.cvplayer.CVErrorCode;

/**
 * 展示播放器功能的布局
 */
public interface ICVFunctionLayout {




    /**
     * 布局显示和隐藏的回调接口
     */
    interface OnVisibleListener {
        void onFunctionLayoutShow();

        void onFunctionLayoutHide();
    }

    /**
     * 按钮的监听器，可设置点击后是否隐藏
     */
    abstract class ButtonClickListener implements View.OnClickListener {

        /**
         * Button label given with the listener; final, so it is fixed at construction.
         */
        private final CharSequence text;


        public ButtonClickListener(CharSequence text) {
            this.text = text;
        }

        public ButtonClickListener(CharSequence text, boolean afterClickDismiss) {
            this.text = text;
            this.afterClickDismiss = afterClickDismiss;
        }

        /**
         * Field initializers run before the constructor body. The two-argument constructor
         * therefore overrides this true default, and the one-argument constructor keeps it.
         */
        private boolean afterClickDismiss = true;


        public boolean isAfterClickDismiss() {
            return afterClickDismiss;
        }

        /**
         * Returns this so it can be chained directly onto the constructor.
         */
        public ButtonClickListener setAfterClickDismiss(boolean afterClickDismiss) {
            this.afterClickDismiss = afterClickDismiss;
            return this;
        }

        public CharSequence getText() {
            return text;
        }
    }


    /**
     * 显示错误信息
     *
     * @param errorCode {@link CVErrorCode}
     * @param extra     其他额外的参数
     */
    void onShowError(CVErrorCode errorCode, final Bundle extra);


    /**
     * 显示播放完成之后得信息
     *
     * @param message        显示的消息
     * @param forbiddenReStart
     */
    void onShowPlayComplete(@Nullable String message, @Nullable String forbiddenReStart);


    /**
     * 界面显示
     *
     * @param message              显示的消息
     * @param title                标题
     * @param button1ClickListener 第一个按钮的点击监听器
     * @param button2ClickListener 第二个按钮的点击监听器
     */
    void onShow(@Nullable CharSequence message, @Nullable CharSequence title, ButtonClickListener button1ClickListener, @Nullable ButtonClickListener button2ClickListener);


    /**
     * 布局是否显示
     *
     * @return 如果显示，则返回true
     */
    boolean isVisible();

    /**
     * {@link android.app.Activity#onWindowFocusChanged(boolean)}的回调
     *
     * @param hasFocus
     */
    void onWindowFocusChange(boolean hasFocus);

    /**
     * 设置{@code this}的隐藏
     *
     * @param visible 是否可见
     */
    void setVisible(boolean visible);


    @NonNull
    ViewStub getViewStub();

    /**
     * 获得内容布局
     *
     * @return 内容布局
     */
    @NonNull
    View getContentView();

    /**
     * 视图被销毁的一些回调
     */
    void onDetachedFromWindow();


    /**
     * 保存本布局的显示状态
     *
     * @return 返回保存的结果
     */
    @Nullable
    AbstractCVFunctionLayout.FunctionViewState onSaveFunctionViewState();


    /**
     * 恢复本布局的显示状态
     *
     * @param functionViewState 保存之后的状态
     */
    void onRestoreFunctionViewState(@Nullable AbstractCVFunctionLayout.FunctionViewState functionViewState);


    /**
     * 设置监听器
     * @param onVisibleListener
     */
    void setOnVisibleListener(OnVisibleListener onVisibleListener);
}
