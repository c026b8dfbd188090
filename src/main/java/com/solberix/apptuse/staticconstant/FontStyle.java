/*
 * One shared light sans-serif Typeface, created once when the class loads.
 */
package com.solberix.apptuse.staticconstant;

import android.graphics.Typeface;

public class FontStyle {

	public static Typeface lightFont = Typeface.create("sans-serif-light", Typeface.NORMAL);
}
