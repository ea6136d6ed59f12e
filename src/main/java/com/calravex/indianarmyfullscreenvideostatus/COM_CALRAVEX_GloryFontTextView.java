/*
 * Every instance, built from a layout through its only constructor, swaps its typeface for one
 * loaded anew from the asset Glory.ttf; code cannot call new with a context alone.
 */
package com.calravex.indianarmyfullscreenvideostatus;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows its text in the Glory font from the app's assets.
 */
public class COM_CALRAVEX_GloryFontTextView extends TextView {

    public COM_CALRAVEX_GloryFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "Glory.ttf"));
    }
}
