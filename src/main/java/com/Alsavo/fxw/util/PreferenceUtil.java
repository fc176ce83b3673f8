/*
 * Writes and reads string values in the single SharedPreferences file named by SP_NAME, keyed by
 * the caller's string.
 */
package com.Alsavo.fxw.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    public static String SP_NAME="Region_Name";
    public static String sp_area_name="area_name";
    public static String sp_lnt="";
    public static String sp_lat="area_lat";
    public static String sp_district="area_district";
    public static String sp_logo="logo";

    public static void write(Context context, String area, String str){
        SharedPreferences preferences=context.getSharedPreferences(SP_NAME,
                Context.MODE_APPEND);
        // commit() writes to disk synchronously before returning, so a following readString sees
        // the value.
        preferences.edit().putString(area,str).commit();
    }
    public static String readString(Context context,String str){
        SharedPreferences preferences=context.getSharedPreferences(SP_NAME,
                Context.MODE_APPEND);
       // A key never written yields the empty string, not null.
       return preferences.getString(str,"");
    }
}
