/*
 * Keeps one stored response string in private preferences named "touch_id". Reads default to
 * empty, and clear removes everything in that file. Writes use commit, so they finish before
 * returning.
 */
package com.norsavio.touchlibrary.touchId;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefCustom {
    private final SharedPreferences prefs;

    public SharedPrefCustom(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("touch_id", Context.MODE_PRIVATE);
    }

    public String getResponse() {
        return prefs.getString("response", "");
    }

    public void setResponse(String response) {
        prefs.edit().putString("response", response).commit();
    }

    public void clear() {
        prefs.edit().clear().commit();
    }
}
