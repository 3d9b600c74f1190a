// Stand-in for the CC live SDK: the view that shows the replay's document pages. Nothing is drawn
// here; the pages, as the replay passes them, go to the replay listener (DWLiveReplay).
package com.bokecc.sdk.mobile.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DocView extends View {
    public DocView(Context context) {
        super(context);
    }

    public DocView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
