/*
 * Keeps a logged-in flag in the private preferences file "PPSteacher". SharedPrefManager keeps the
 * teacher's details in that same file, so clearing either one wipes both.
 */
package com.raldelin.pps_teacher;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    private static String TAG = SessionManager.class.getSimpleName();

    Context _context;

    int PRIVATE_MODE = Context.MODE_PRIVATE;

    SharedPreferences pref;

    SharedPreferences.Editor editor;

    private static final String PREF_NAME = "PPSteacher";

    private static final String KEY_IS_LOGGEDIN = "PPSTisLoggedIn";

    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is kept for the object's lifetime and reused by setLogin, which writes at
        // once with commit.
        editor = pref.edit();
    }

    public void setLogin(boolean isLoggedIn) {
        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);
        editor.commit();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }

    public void logout() {
        SharedPreferences preferences = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
        editor.commit();

        // After the clear, the flag is written back through the long-lived editor, so the key ends
        // up stored as false rather than absent.
        setLogin(false);
    }
}
