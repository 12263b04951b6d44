/*
 * Keeps the user's chosen language as an int in a private preferences file, and reads the device's
 * current country code from the resource configuration. getInstance caches one instance built from
 * the first Context passed in; Contexts passed in later are ignored.
 */
package com.seldenix.android.game.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

public class LanguageUtil {

    private final String SP_NAME = "language_setting";

    private final String TAG_LANGUAGE = "language_select";
    private final SharedPreferences mSharedPreferences;
    private static volatile LanguageUtil instance;

    /**
     * The constructor is public, so instances can be built apart from the cached one. All of them
     * share the same preferences file.
     */
    public LanguageUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static LanguageUtil getInstance(Context context){
        if(instance == null){
            synchronized (LanguageUtil.class){
                if(instance == null){
                    instance = new LanguageUtil(context);
                }
            }
        }
        return instance;
    }

    public static String getCountry(Context context){
        String country;
        Resources resources = context.getResources();
        // From Android N on, the first locale in the list is used.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            country = resources.getConfiguration().getLocales().get(0).getCountry();
        }else{
            country = resources.getConfiguration().locale.getCountry();
        }
        Log.i("地区",country);
        return country ;
    }

    public int getSelectLanguage() {
        // Returns 0 until a language has been saved.
        return mSharedPreferences.getInt(TAG_LANGUAGE,0);
    }

    public void saveLanguage(int select) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(TAG_LANGUAGE,select);
        // commit writes synchronously, so the value is stored before this method returns.
        editor.commit();
    }
}
