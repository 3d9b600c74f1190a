package com.oblelio.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The state container the pages declare in their layouts: {@link ChangingFaces} under the name the
 * newer pages use. It reads the same {@code ChangingFaces} attributes.
 */
public class ChangingFaces2 extends ChangingFaces {

    public ChangingFaces2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangingFaces2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
