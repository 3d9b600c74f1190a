// Stand-in for NightModel: switches an activity's views between day and night look. While an
// activity is attached, the views it inflates are noted with the theme attributes (?attr/...) of
// their background, text colour and image; applyNightModel/applyDayModel resolve those attributes
// again against the activity's current theme (set by the caller just before) and apply them.
package cn.like.nightmodel;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class NightModelManager {
    private static final String[] VIEW_PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    private static volatile NightModelManager instance;

    private final Map<AppCompatActivity, List<ThemedView>> themedViews = new WeakHashMap<>();

    private NightModelManager() {
    }

    public static NightModelManager getInstance() {
        if (instance == null) {
            synchronized (NightModelManager.class) {
                if (instance == null) {
                    instance = new NightModelManager();
                }
            }
        }
        return instance;
    }

    /**
     * The library's hook for the activity's base context. This stand-in keeps no state of its own
     * (the activity's theme decides the look), so there is nothing to set up.
     */
    public void init(Context context) {
    }

    /**
     * Starts noting the activity's themed views. Must come before super.onCreate, so the view
     * factory is in place before the activity inflates anything; AppCompat still creates the views.
     */
    public void attach(final AppCompatActivity activity) {
        themedViews.put(activity, new ArrayList<ThemedView>());
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (inflater.getFactory() != null) {
            return;
        }
        LayoutInflaterCompat.setFactory2(inflater, new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                View view = activity.getDelegate().createView(parent, name, context, attrs);
                if (view == null) {
                    view = createView(name, context, attrs);
                }
                if (view != null) {
                    noteThemedAttributes(activity, view, attrs);
                }
                return view;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
    }

    /** Forgets the activity's views. */
    public void detach(AppCompatActivity activity) {
        themedViews.remove(activity);
    }

    /** Re-applies the noted attributes from the activity's (night) theme. */
    public void applyNightModel(AppCompatActivity activity) {
        refresh(activity);
    }

    /** Re-applies the noted attributes from the activity's (day) theme. */
    public void applyDayModel(AppCompatActivity activity) {
        refresh(activity);
    }

    private static View createView(String name, Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            if (name.indexOf('.') >= 0) {
                return inflater.createView(name, null, attrs);
            }
            for (String prefix : VIEW_PREFIXES) {
                try {
                    return inflater.createView(name, prefix, attrs);
                } catch (ClassNotFoundException e) {
                    // try the next package
                }
            }
        } catch (ClassNotFoundException | InflateException e) {
            // left to the LayoutInflater
        }
        return null;
    }

    private void noteThemedAttributes(AppCompatActivity activity, View view, AttributeSet attrs) {
        List<ThemedView> list = themedViews.get(activity);
        if (list == null) {
            return;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            int name = attrs.getAttributeNameResource(i);
            if (name != android.R.attr.background && name != android.R.attr.textColor && name != android.R.attr.src) {
                continue;
            }
            String value = attrs.getAttributeValue(i);
            if (value != null && value.startsWith("?")) {
                int themeAttr = attrs.getAttributeResourceValue(i, 0);
                if (themeAttr != 0) {
                    list.add(new ThemedView(view, name, themeAttr));
                }
            }
        }
    }

    private void refresh(AppCompatActivity activity) {
        List<ThemedView> list = themedViews.get(activity);
        if (list == null) {
            return;
        }
        Resources.Theme theme = activity.getTheme();
        TypedValue value = new TypedValue();
        for (ThemedView themedView : list) {
            View view = themedView.view.get();
            if (view == null || !theme.resolveAttribute(themedView.themeAttr, value, true)) {
                continue;
            }
            boolean isColor = value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
            if (themedView.attr == android.R.attr.background) {
                if (isColor) {
                    view.setBackgroundColor(value.data);
                } else if (value.resourceId != 0) {
                    view.setBackground(ContextCompat.getDrawable(activity, value.resourceId));
                }
            } else if (themedView.attr == android.R.attr.textColor && view instanceof TextView) {
                if (isColor) {
                    ((TextView) view).setTextColor(value.data);
                } else if (value.resourceId != 0) {
                    ((TextView) view).setTextColor(ContextCompat.getColorStateList(activity, value.resourceId));
                }
            } else if (themedView.attr == android.R.attr.src && view instanceof ImageView && value.resourceId != 0) {
                ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(activity, value.resourceId));
            }
        }
    }

    private static final class ThemedView {
        final WeakReference<View> view;
        final int attr;
        final int themeAttr;

        ThemedView(View view, int attr, int themeAttr) {
            this.view = new WeakReference<>(view);
            this.attr = attr;
            this.themeAttr = themeAttr;
        }
    }
}
