/*
 * Holds values shared across screens; ColorConfig's colours are mutable statics in #RRGGBB form.
 */
package com.solberix.apptuse.staticconstant;

public class StaticConstant {

	// Preference key of the saved category path.
	public static final String listcat = "listcat";

	public static class ColorConfig {
		public static String top_text = "#FFFFFF";
		public static String topBg = "#3F51B5";
	}
}
