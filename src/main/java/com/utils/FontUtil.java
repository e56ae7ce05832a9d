/*
 * Holds one shared Typeface loaded from the app's assets and applies it to a Paint or to every
 * TextView in a view tree. loadFont must run before the apply methods, which otherwise set a null
 * typeface. Only the first loadFont call loads; later font names are ignored.
 */
package com.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class FontUtil {

	 private static Typeface typeface = null;
	 
	    public static void loadFont(Context context, String fontName) {
	        if (typeface == null)
	            typeface = Typeface.createFromAsset(context.getAssets(), fontName);
	    }
	 
	    public static void applyFont(Paint paint) {
	        paint.setTypeface(typeface);
	    }
	 
	    public static void applyFontToView(View view) {
	        // Groups are walked depth-first; TextView subclasses such as Button get the font as
	        // well.
	        if (view instanceof ViewGroup) {
	            ViewGroup group = (ViewGroup) view;
	            int count = group.getChildCount();
	            for (int i = 0; i < count; i++) {
	                applyFontToView(group.getChildAt(i));
	            }
	        } else if (view instanceof TextView) {
	            ((TextView) view).setTypeface(typeface);
	        }
	    }
}
