/*
 * Builds option-label icons and text colors for topic buttons. Each icon is a new bitmap from
 * TopicIconBitmapFactory, either a circle or a rounded square, labelled with
 * TopicViewFactory.OPTION_LABELS[optionIndex]. The public state methods pair two such icons in a
 * StateListDrawable: an active face for focused, pressed, checked or selected, and a default face
 * otherwise. Their highlight flag picks which default face is used. textColors and
 * silverTextColors build matching ColorStateLists from the shared stateSets order.
 */
package com.tellenix.business.topic;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

public class TopicButtonDrawables {
    /**
     * Opaque ARGB colors whose hex values, not their names, decide what is drawn; COLOR_SILVER,
     * for example, is 0xFF97C632.
     */
    public final static int COLOR_WHITE = 0xFFFFFFFF;
    public final static int COLOR_LIGHT_GRAY = 0xFFDDDDDD;
    public final static int COLOR_BLACK = 0xFF202020;
    public final static int COLOR_GRAY = 0xFF767676;
    public final static int COLOR_BLUE = 0xFF297BE8;
    public final static int COLOR_NAVY = 0xFF202123;
    public final static int COLOR_TEAL = 0xFF464B56;
    public final static int COLOR_ORANGE = 0xFFF75266;
    public final static int COLOR_SILVER = 0xFF97C632;

    /**
     * Public aliases of the framework state attributes, for callers that build their own state
     * specs.
     */
    public final static int ATTR_STATE_FOCUSED = android.R.attr.state_focused;
    public final static int ATTR_STATE_SELECTED = android.R.attr.state_selected;
    public final static int ATTR_STATE_PRESSED = android.R.attr.state_pressed;
    public final static int ATTR_STATE_CHECKED = android.R.attr.state_checked;

    private Context context;
    /**
     * Converts its dp sizes to pixels once in its constructor, so every icon from this instance
     * shares those pixel sizes.
     */
    private final TopicIconBitmapFactory iconFactory;

    /**
     * Single-state specs, used as StateListDrawable keys and as the entries of stateSets.
     */
    private final static int[] STATE_FOCUSED = new int[]{android.R.attr.state_focused};
    private final static int[] STATE_SELECTED = new int[]{android.R.attr.state_selected};
    private final static int[] STATE_PRESSED = new int[]{android.R.attr.state_pressed};
    private final static int[] STATE_CHECKED = new int[]{android.R.attr.state_checked};

    /**
     * ColorStateList returns the color of the first spec that matches, so WILD_CARD, which matches
     * any state, must stay last or it would hide the four active states. Every color array below
     * pairs with these five entries by index.
     */
    private static final int[][] stateSets = new int[][]{STATE_SELECTED, STATE_CHECKED, STATE_PRESSED, STATE_FOCUSED, StateSet.WILD_CARD};

    public TopicButtonDrawables(Context context) {
        this.context = context;
        iconFactory = new TopicIconBitmapFactory(this.context);
    }

    /**
     * An optionIndex outside OPTION_LABELS throws ArrayIndexOutOfBoundsException. The arguments
     * map, in order, to the factory's text, fill and stroke colors, and every call draws a new
     * bitmap.
     */
    private Drawable createBitmapDrawable(int optionIndex, int textColor, int bitmapColor, int strokeColor) {
        final Bitmap bitmap = iconFactory.createCircleBitmap(TopicViewFactory.OPTION_LABELS[optionIndex],
                textColor,
                bitmapColor,
                strokeColor);
        // Passing Resources lets the BitmapDrawable take the display density for its intrinsic
        // size.
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Recycles only a non-null bitmap that is not yet recycled, so calling it twice on the same
     * bitmap does no harm.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Same as createBitmapDrawable, but the factory draws a rounded square instead of a circle.
     */
    private Drawable createRoundBitmapDrawable(int optionIndex, int textColor, int bitmapColor, int strokeColor) {
        final Bitmap bitmap = iconFactory.createRoundRectBitmap(TopicViewFactory.OPTION_LABELS[optionIndex],
                textColor,
                bitmapColor,
                strokeColor);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Single icons with no states, in white text on an orange or silver fill and stroke of the
     * same color.
     */
    public Drawable orangeDrawable(int optionIndex) {
        return createBitmapDrawable(optionIndex, COLOR_WHITE, COLOR_ORANGE, COLOR_ORANGE);
    }

    public Drawable silverDrawable(int optionIndex) {
        return createBitmapDrawable(optionIndex, COLOR_WHITE, COLOR_SILVER, COLOR_SILVER);
    }

    private Drawable blueDrawable(int optionIndex) {
        return createBitmapDrawable(optionIndex, COLOR_WHITE, COLOR_BLUE, COLOR_BLUE);
    }

    private Drawable lightGrayDrawable(int optionIndex) {
        return createBitmapDrawable(optionIndex, COLOR_WHITE, COLOR_LIGHT_GRAY, COLOR_LIGHT_GRAY);
    }

    private Drawable grayDrawable(int optionIndex) {
        return createBitmapDrawable(optionIndex, COLOR_GRAY, COLOR_TEAL, COLOR_TEAL);
    }

    private Drawable lightGrayOutlineDrawable(int optionIndex) {
        return createBitmapDrawable(optionIndex, COLOR_WHITE, COLOR_LIGHT_GRAY, COLOR_LIGHT_GRAY);
    }

    /**
     * Blue text and blue stroke on a COLOR_NAVY fill; this is the default face of the highlighted
     * outline variant.
     */
    private Drawable blueGrayDrawable(int optionIndex) {
        return createBitmapDrawable(optionIndex, COLOR_BLUE, COLOR_NAVY, COLOR_BLUE);
    }

    private Drawable lightGrayRoundDrawable(int optionIndex) {
        return createRoundBitmapDrawable(optionIndex, COLOR_WHITE, COLOR_LIGHT_GRAY, COLOR_LIGHT_GRAY);
    }

    private Drawable grayRoundDrawable(int optionIndex) {
        return createRoundBitmapDrawable(optionIndex, COLOR_GRAY, COLOR_TEAL, COLOR_TEAL);
    }

    /**
     * Black text and black border on a white fill; this is the default face of
     * roundBlueStateDrawable when not highlighted.
     */
    private Drawable blackRoundDrawable(int optionIndex) {
        return createRoundBitmapDrawable(optionIndex, COLOR_BLACK, COLOR_WHITE, COLOR_BLACK);
    }

    private Drawable blueRoundDrawable(int optionIndex) {
        return createRoundBitmapDrawable(optionIndex, COLOR_BLUE, COLOR_NAVY, COLOR_BLUE);
    }

    /**
     * White text on a blue fill; this is the active face shared by all four rounded state
     * drawables.
     */
    private Drawable whiteRoundBlueDrawable(int optionIndex) {
        return createRoundBitmapDrawable(optionIndex, COLOR_WHITE, COLOR_BLUE, COLOR_BLUE);
    }

    private Drawable grayRoundBlueDrawable(int optionIndex) {
        return createRoundBitmapDrawable(optionIndex, COLOR_GRAY, COLOR_BLUE, COLOR_BLUE);
    }

    public Drawable silverRoundDrawable(int optionIndex) {
        return createRoundBitmapDrawable(optionIndex, COLOR_WHITE, COLOR_SILVER, COLOR_SILVER);
    }

    public Drawable orangeRoundDrawable(int optionIndex) {
        return createRoundBitmapDrawable(optionIndex, COLOR_WHITE, COLOR_ORANGE, COLOR_ORANGE);
    }

    /**
     * StateListDrawable picks the first added entry that matches the view's state, so WILD_CARD is
     * added last as the fallback. Each call draws two new bitmaps, one blue and one light gray.
     */
    private StateListDrawable lightGrayStateDrawable(int optionIndex) {
        final Drawable lightGray = lightGrayDrawable(optionIndex);
        final Drawable blue = blueDrawable(optionIndex);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(STATE_FOCUSED, blue);
        stateListDrawable.addState(STATE_PRESSED, blue);
        stateListDrawable.addState(STATE_CHECKED, blue);
        stateListDrawable.addState(STATE_SELECTED, blue);
        stateListDrawable.addState(StateSet.WILD_CARD, lightGray);
        return stateListDrawable;
    }

    /**
     * With highlight the default face is gray text on a COLOR_TEAL fill; without it the face is
     * light gray. Both variants show blue when active.
     */
    public StateListDrawable circleStateDrawable(boolean highlight, int optionIndex) {
        return highlight ? grayStateDrawable(optionIndex) : lightGrayStateDrawable(optionIndex);
    }

    private StateListDrawable grayStateDrawable(int optionIndex) {
        final Drawable deffaultDrawable = grayDrawable(optionIndex);
        final Drawable activeDrawable = blueDrawable(optionIndex);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(STATE_FOCUSED, activeDrawable);
        stateListDrawable.addState(STATE_PRESSED, activeDrawable);
        stateListDrawable.addState(STATE_CHECKED, activeDrawable);
        stateListDrawable.addState(STATE_SELECTED, activeDrawable);
        stateListDrawable.addState(StateSet.WILD_CARD, deffaultDrawable);
        return stateListDrawable;
    }

    private StateListDrawable lightGrayOutlineStateDrawable(int optionIndex) {
        final Drawable lightGrayOutline = lightGrayOutlineDrawable(optionIndex);
        final Drawable blue = blueDrawable(optionIndex);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(STATE_FOCUSED, blue);
        stateListDrawable.addState(STATE_PRESSED, blue);
        stateListDrawable.addState(STATE_CHECKED, blue);
        stateListDrawable.addState(STATE_SELECTED, blue);
        stateListDrawable.addState(StateSet.WILD_CARD, lightGrayOutline);
        return stateListDrawable;
    }

    /**
     * With highlight the default face is blueGray; without it the face is the light gray outline.
     * Both show blue when active.
     */
    public StateListDrawable outlineStateDrawable(boolean highlight, int optionIndex) {
        return highlight ? blueGrayStateDrawable(optionIndex) : lightGrayOutlineStateDrawable(optionIndex);
    }

    private StateListDrawable blueGrayStateDrawable(int optionIndex) {
        final Drawable blueGray = blueGrayDrawable(optionIndex);
        final Drawable blue = blueDrawable(optionIndex);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(STATE_FOCUSED, blue);
        stateListDrawable.addState(STATE_PRESSED, blue);
        stateListDrawable.addState(STATE_CHECKED, blue);
        stateListDrawable.addState(STATE_SELECTED, blue);
        stateListDrawable.addState(StateSet.WILD_CARD, blueGray);
        return stateListDrawable;
    }

    private StateListDrawable lightGrayRoundStateDrawable(int optionIndex) {
        final Drawable lightGray = lightGrayRoundDrawable(optionIndex);
        final Drawable whiteBlue = whiteRoundBlueDrawable(optionIndex);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(STATE_FOCUSED, whiteBlue);
        stateListDrawable.addState(STATE_PRESSED, whiteBlue);
        stateListDrawable.addState(STATE_CHECKED, whiteBlue);
        stateListDrawable.addState(STATE_SELECTED, whiteBlue);
        stateListDrawable.addState(StateSet.WILD_CARD, lightGray);
        return stateListDrawable;
    }

    /**
     * With highlight the default face is the gray rounded square; without it the face is light
     * gray. Both use whiteRoundBlue when active.
     */
    public StateListDrawable roundStateDrawable(boolean highlight, int optionIndex) {
        return highlight ? grayRoundStateDrawable(optionIndex) : lightGrayRoundStateDrawable(optionIndex);
    }

    private StateListDrawable grayRoundStateDrawable(int optionIndex) {
        final Drawable gray = grayRoundDrawable(optionIndex);
        final Drawable whiteBlue = whiteRoundBlueDrawable(optionIndex);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(STATE_FOCUSED, whiteBlue);
        stateListDrawable.addState(STATE_PRESSED, whiteBlue);
        stateListDrawable.addState(STATE_CHECKED, whiteBlue);
        stateListDrawable.addState(STATE_SELECTED, whiteBlue);
        stateListDrawable.addState(StateSet.WILD_CARD, gray);
        return stateListDrawable;
    }

    /**
     * With highlight the default face is blue text on a navy fill; without it the face is
     * blackRound. Both use whiteRoundBlue when active.
     */
    public StateListDrawable roundBlueStateDrawable(boolean highlight, int optionIndex) {
        return highlight ? blueRoundStateDrawable(optionIndex) : blackRoundStateDrawable(optionIndex);
    }

    private StateListDrawable blackRoundStateDrawable(int optionIndex) {
        final Drawable black = blackRoundDrawable(optionIndex);
        final Drawable whiteBlue = whiteRoundBlueDrawable(optionIndex);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(STATE_FOCUSED, whiteBlue);
        stateListDrawable.addState(STATE_PRESSED, whiteBlue);
        stateListDrawable.addState(STATE_CHECKED, whiteBlue);
        stateListDrawable.addState(STATE_SELECTED, whiteBlue);
        stateListDrawable.addState(StateSet.WILD_CARD, black);
        return stateListDrawable;
    }

    private StateListDrawable blueRoundStateDrawable(int optionIndex) {
        final Drawable blueRound = blueRoundDrawable(optionIndex);
        final Drawable whiteBlue = whiteRoundBlueDrawable(optionIndex);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(STATE_FOCUSED, whiteBlue);
        stateListDrawable.addState(STATE_PRESSED, whiteBlue);
        stateListDrawable.addState(STATE_CHECKED, whiteBlue);
        stateListDrawable.addState(STATE_SELECTED, whiteBlue);
        stateListDrawable.addState(StateSet.WILD_CARD, blueRound);
        return stateListDrawable;
    }

    /**
     * Five colors, one per stateSets entry: blue for the four active states and black as the
     * default.
     */
    private ColorStateList blackTextColors() {
        return new ColorStateList(stateSets,
                new int[]{COLOR_BLUE, COLOR_BLUE, COLOR_BLUE, COLOR_BLUE, COLOR_BLACK});
    }

    /**
     * With highlight the default text is gray; without it the text is black. Active states are
     * blue either way.
     */
    public ColorStateList textColors(boolean highlight) {
        return highlight ? grayTextColors() : blackTextColors();
    }

    private ColorStateList grayTextColors() {
        return new ColorStateList(stateSets, new int[]{COLOR_BLUE, COLOR_BLUE, COLOR_BLUE, COLOR_BLUE, COLOR_GRAY});
    }

    /**
     * Uses the COLOR_SILVER value for the active states and black as the default.
     */
    public ColorStateList silverTextColors() {
        return new ColorStateList(stateSets, new int[]{COLOR_SILVER, COLOR_SILVER, COLOR_SILVER, COLOR_SILVER, COLOR_BLACK});
    }
}
