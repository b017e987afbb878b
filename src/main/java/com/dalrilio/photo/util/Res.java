package com.dalrilio.photo.util;

import android.content.Context;

/**
 * Looks resources up by name (the chat list names each bubble's layout, e.g. "list_say_me_item").
 * init is called once from TopActivity with the application's context.
 */
public class Res {
	private static Context mContext;

	public static void init(Context context) {
		// The application context is kept so that this static field never holds an activity.
		mContext = context.getApplicationContext();
	}

	/** The id of the layout resource called name, 0 if there is none. */
	public static int getLayoutID(String name) {
		// init must have run first, because mContext is null until then.
		return mContext.getResources().getIdentifier(name, "layout", mContext.getPackageName());
	}
}
