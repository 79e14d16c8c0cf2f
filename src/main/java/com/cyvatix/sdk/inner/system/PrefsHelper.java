/*
 * Wraps one named SharedPreferences file for string reads and for writes that commit immediately,
 * using the editor created in the constructor.
 */
package com.cyvatix.sdk.inner.system;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private Context context;
	
	/**
	 * One editor is created here and reused for every write.
	 */
	public PrefsHelper(Context ctx, String key) {
		super();
		this.context = ctx;
		this.prefs = this.context.getSharedPreferences(key,
				Context.MODE_APPEND);
		this.editor = this.prefs.edit();
	}

	public void putString(String key, String value) {
		// A null key is ignored and nothing is written.
		if(key == null)
			return ;
		
		this.editor.putString(key, value);
		// commit writes synchronously, so the value is stored before putString returns.
		this.editor.commit();
	}

	public String getString(String key, String def) {
		return this.prefs.getString(key, def);
	}

}
