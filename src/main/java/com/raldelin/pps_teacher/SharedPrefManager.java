/*
 * Stores the logged-in teacher's profile strings and a device token in private shared preferences,
 * reached through a lazily created singleton. getInstance keeps the application context in a
 * static field that every method reads, including the static user_login_detail and logout. Those
 * static methods therefore need getInstance or the constructor to have run first; otherwise mCtx
 * is null. Profile fields live in the "PPSteacher" file, shared with SessionManager's login flag.
 * The token sits in its own file, so logout leaves it in place.
 */
package com.raldelin.pps_teacher;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {

    private static final String TAG_TOKEN = "PPSteacher";

    private static final String SHARED_PREF_NAME = "PPSteacher";

    private static final String SHARED_PREF_DEVICE_TOKEN = "PPS_TEACHER_TOKEN";

    private static final String USER_NAME="user_name";
    private static final String NAME="name";
    private static final String MOBILE="mobile";
    private static final String GENDER="gender";
    private static final String EMAIL_ID="email";
    private static final String ADDRESS_DETAIL="address";
    private static final String IMG="img";
    private static final String STANDARD="standard";
    private static final String SECTION="section";

    private static SharedPrefManager mInstance;

    /**
     * This field is static and set by every constructor call. It holds the application context
     * rather than the caller's, so no activity is kept alive.
     */
    private static Context mCtx;

    public SharedPrefManager(Context context) {
        mCtx = context.getApplicationContext();
    }

    /**
     * synchronized so two threads can't both see null and create two instances. Once the instance
     * exists, later calls ignore their context argument.
     */
    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }

    //this method will save the device token to shared preferences
    void saveDeviceToken(String token) {
        // The token file is separate from the profile and keyed by TAG_TOKEN. apply writes to disk
        // in the background, but a getDeviceToken call right after still sees the new value from
        // memory.
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_DEVICE_TOKEN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TAG_TOKEN, token);
        editor.apply();
    }

    //this method will fetch the device token from shared preferences
    String getDeviceToken() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_DEVICE_TOKEN, Context.MODE_PRIVATE);
        // Returns null until a token has been saved.
        String token = sharedPreferences.getString(TAG_TOKEN, null);
        return token;
    }

    /**
     * Writes all nine profile fields in one apply, replacing any earlier login's values. Passing
     * null for a field removes that key.
     */
    static void user_login_detail(String user_name, String name, String mobile, String gender, String email, String address, String img, String standard, String section){

        SharedPreferences preferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(USER_NAME, user_name);
        editor.putString(NAME, name);
        editor.putString(MOBILE, mobile);
        editor.putString(GENDER, gender);
        editor.putString(EMAIL_ID, email);
        editor.putString(ADDRESS_DETAIL, address);
        editor.putString(IMG, img);
        editor.putString(STANDARD, standard);
        editor.putString(SECTION, section);
        editor.apply();

    }

    /**
     * Select_homework sends this as its "uname" parameter. It returns null if no login details
     * were saved, or after either logout.
     */
    String getTeacherID(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String user_name = sharedPreferences.getString(USER_NAME, null);
        return user_name;
    }

    String getTeacherName(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String teachername = sharedPreferences.getString(NAME, null);
        return teachername;
    }

    String getMobile(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String mobile = sharedPreferences.getString(MOBILE, null);
        return mobile;
    }

    String getGender(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String gender = sharedPreferences.getString(GENDER, null);
        return gender;
    }

    String getEmail(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String email = sharedPreferences.getString(EMAIL_ID, null);
        return email;
    }

    String getAddress(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String address = sharedPreferences.getString(ADDRESS_DETAIL, null);
        return address;
    }

    String getImg(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String img = sharedPreferences.getString(IMG, null);
        return img;
    }

    /**
     * This getter and getSection_att read the standard and section keys written by
     * user_login_detail.
     */
    String getStandard_att(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String standard_att = sharedPreferences.getString(STANDARD, null);
        return standard_att;
    }

    String getSection_att(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String section_att = sharedPreferences.getString(SECTION, null);
        return section_att;
    }

    /**
     * Clears every key in the profile file, including SessionManager's logged-in flag, but not the
     * device-token file.
     */
    public static void logout() {
        SharedPreferences preferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }
}
