package com.vallelia.barrage.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Most settings live in a preferences file named after their own key. The "barrage" file holds
 * Text, IsPicture, IsSP and the EnvironNums items. The "RadioWordsize" file also holds ZitiID and
 * bgID. Each getter must use the same file and key as its setter, or it only ever returns the
 * default. Keys such as "Dircention" keep their spelling, because renaming them would orphan
 * stored values. Every setter uses commit, which writes synchronously on the calling thread.
 */
public class BarragePrefs {
    /**
     * Save the barrage color (hexadecimal value
     *
     * @param context context
     * @param impression barrage color (hexadecimal value
     */
    public static void setImpression(Context context, String impression) {
        SharedPreferences sp = context.getSharedPreferences("Impression", Context.MODE_PRIVATE);
        sp.edit().putString("Impression", impression).commit();
    }
    /**
     * Obtain the direction of the scroll
     *
     * @param context context
     * @return Scroll direction
     */
    public static int getDircention(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Dircention", Context.MODE_PRIVATE);
        // Returns 0 when no direction has been stored.
        return sp.getInt("Dircention", 0);

    }

    /**
     * Obtain the barrage color (hexadecimal)
     *
     * @param context context
     * @return barrage color
     */
    public static String getImpression(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Impression", Context.MODE_PRIVATE);
        // Returns "#000000" until a color is saved.
        return sp.getString("Impression", "#000000");

    }
    /**
     * Save the barrage color of a postion
     *
     * @param context context
     * @param id the postion of barrage  color
     */
    public static void setRadioImpressionId(Context context, int id) {
        SharedPreferences sp = context.getSharedPreferences("RadioImpressionID", Context.MODE_PRIVATE);
        sp.edit().putInt("RadioImpressionID", id).commit();
    }


    /**
     * Save the speed postion
     *
     * @param context context
     * @param id the position of speed
     */
    public static void setRadioSpeedId(Context context,int id) {
        SharedPreferences sp = context.getSharedPreferences("RadioRadioSpeedID", Context.MODE_PRIVATE);
        sp.edit().putInt("RadioRadioSpeedID",id).commit();
    }

    /**
     * Save barrage color
     *
     * @param context context
     * @param id the position of barrage color
     */
    public static void setRadioTextcolorId(Context context, int id) {
        SharedPreferences sp = context.getSharedPreferences("RadioTextcolorID", Context.MODE_PRIVATE);
        sp.edit().putInt("RadioTextcolorID", id).commit();
    }

    /**
     * Obtain the position of the scroll direction selection
     *
     * @param context context
     * @return scroll direction position
     */
    public static int getRadioDircentionId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("RadioDircentionID", Context.MODE_PRIVATE);
        // Returns 1 when nothing is stored.
        return sp.getInt("RadioDircentionID",1);

    }


    /**
     * Save the barrage speed
     *
     * @param context context
     * @param speed barrage of speed
     */
    public static void setSpeed(Context context, int speed) {

        SharedPreferences sp = context.getSharedPreferences("Speed", Context.MODE_PRIVATE);
        sp.edit().putInt("Speed", speed).commit();
    }

    /**
     * Save the font size of the barrage
     *
     * @param context context
     * @param wordsize the font size of the barrage
     */
    public static void setWordsize(Context context, int wordsize) {
        SharedPreferences sp = context.getSharedPreferences("Wordsize", Context.MODE_PRIVATE);
        // The int is stored as a float so that getWordsize can read it with getFloat. Storing it
        // with putInt would make getFloat throw ClassCastException.
        sp.edit().putFloat("Wordsize", wordsize).commit();
    }

    /**
     * Obtain the font color position
     *
     * @param context context
     * @return font color position
     */
    public static int getRadioTextcolorId(Context context) {

        SharedPreferences sp = context.getSharedPreferences("RadioTextcolorID", Context.MODE_PRIVATE);
        // Returns 5 when nothing is stored.
        return sp.getInt("RadioTextcolorID", 5);

    }

    /**
     * Obtain the font size position
     *
     * @param context context
     * @return font size position
     */
    public static int getRadioWordsize(Context context) {

        SharedPreferences sp = context.getSharedPreferences("RadioWordsize", Context.MODE_PRIVATE);
        // Returns 18 when nothing is stored.
        return sp.getInt("RadioWordsize", 18);

    }

    /**
     * Get the speed
     *
     * @param context context
     * @return barrage of speed
     */
    public static int getSpeed(Context context) {

        SharedPreferences sp = context.getSharedPreferences("Speed", Context.MODE_PRIVATE);
        // Returns 20 when nothing is stored.
        return sp.getInt("Speed", 20);

    }

    /**
     * Obtain barrage text
     *
     * @param context context
     * @return barrage
     */
    public static String getText(Context context) {

        SharedPreferences sp = context.getSharedPreferences("barrage", Context.MODE_PRIVATE);
        // This built-in text is shown until the user saves their own.
        return sp.getString("Text", "LED弹幕,请在下方输入框输入内容");

    }
    /**
     * Get the barrage color
     *
     * @param context context
     * @return Barrage color
     */
    public static String getTextcolor(Context context) {

        SharedPreferences sp = context.getSharedPreferences("Textcolor", Context.MODE_PRIVATE);
        return sp.getString("Textcolor", "#ffffff");

    }

    /**
     * Get the font size of the barrage
     * @param context context
     * @return Font size of barrage
     */
    public static float getWordsize(Context context) {

        SharedPreferences sp = context.getSharedPreferences("Wordsize", Context.MODE_PRIVATE);
        // Returns 400 when nothing has been stored.
        return sp.getFloat("Wordsize", 400);

    }

    /**
     * Get the location of font selection
     *
     * @param context context
     * @return Font selection
     */
    public static int getZitiId(Context context) {

        SharedPreferences sp = context.getSharedPreferences("RadioWordsize", Context.MODE_PRIVATE);
        // This value is read from the "RadioWordsize" file, not a file of its own. Returns 25 when
        // unset.
        return sp.getInt("ZitiID", 25);

    }

    /**
     * Get the location of background selection
     *
     * @param context context
     * @return Background selection
     */
    public static int getBgId(Context context) {

        SharedPreferences sp = context.getSharedPreferences("RadioWordsize", Context.MODE_PRIVATE);
        // Returns -1 when no background has been stored.
        return sp.getInt("bgID", -1);

    }

    /**
     * Get the "is_barrage_first" flag
     *
     * @param context context
     * @return stored flag, false if not set
     */
    public static boolean isBarrageFirst(Context context) {

        SharedPreferences sp = context.getSharedPreferences("is_barrage_first", Context.MODE_PRIVATE);
        return sp.getBoolean("is_barrage_first", false);

    }

    /**
     * Save the picture barrage
     *
     * @param context context
     * @param picture whether the barrage is a picture
     */
    public static void setPicture(Context context, Boolean picture) {

        SharedPreferences sp = context.getSharedPreferences("barrage", Context.MODE_PRIVATE);
        // picture must not be null, because unboxing a null Boolean throws NullPointerException.
        sp.edit().putBoolean("IsPicture", picture).commit();
    }

    /**
     * save the direction of scrolling
     *
     * @param context context
     * @param dircention Direction of barrage
     */
    public static void setDircention(Context context, int dircention) {

        SharedPreferences sp = context.getSharedPreferences("Dircention", Context.MODE_PRIVATE);
        sp.edit().putInt("Dircention", dircention).commit();
    }

    /**
     * Store barrage color eg红色的Hex 是 #ff0000 or #ffff0000
     *
     * @param context context
     * @param textcolor barrage color
     */
    public static void setTextcolor(Context context, String textcolor) {

        SharedPreferences sp = context.getSharedPreferences("Textcolor", Context.MODE_PRIVATE);
        sp.edit().putString("Textcolor", textcolor).commit();
    }


    /**
     * Get image barrage
     *
     * @param context context
     * @return Picture barrage
     */
    public static Boolean isPicture(Context context) {

        SharedPreferences sp = context.getSharedPreferences("barrage", Context.MODE_PRIVATE);
        // getBoolean returns a primitive, so this never returns null.
        return sp.getBoolean("IsPicture", false);

    }

    /**
     * get IsSP, the random-gradient flag
     *
     * @param context context
     * @return stored IsSP flag, false if not set
     */
    public static Boolean isRandomGradient(Context context) {

        SharedPreferences sp = context.getSharedPreferences("barrage", Context.MODE_PRIVATE);
        return sp.getBoolean("IsSP", false);

    }

    /**
     * Read the "EnvironNums" stored items ("item_0", "item_1", ...)
     *
     * @param context context
     * @return get item(String)
     */
    public static List<String> getEnvironItems(Context context) {
        List<String> items = new ArrayList<>();
        items.clear();
        SharedPreferences sp = context.getSharedPreferences("barrage", Context.MODE_PRIVATE);
        // The list length always equals EnvironNums. Any missing "item_i" entry is added as null.
        int len = sp.getInt("EnvironNums", 0);
        for (int i = 0; i < len; i++) {
            items.add(sp.getString("item_" + i, null));
        }
        return items;

    }

    /**
     * Save the position of the font size selection
     *
     * @param context context
     * @param textsize Selected position
     */
    public static void setRadioWordsize(Context context, int textsize) {

        SharedPreferences sp = context.getSharedPreferences("RadioWordsize", Context.MODE_PRIVATE);
        sp.edit().putInt("RadioWordsize", textsize).commit();

    }

    /**
     *Get the position of barrage color
     *
     * @param context context
     * @return barrage color
     */
    public static int getRadioImpressionId(Context context) {

        SharedPreferences sp = context.getSharedPreferences("RadioImpressionID", Context.MODE_PRIVATE);
        // Returns 15 when nothing is stored.
        return sp.getInt("RadioImpressionID", 15);

    }

    /**
     * Obtain the position of speed
     *
     * @param context context
     * @return  Position of speed
     */
    public static int getRadioSpeedId(Context context) {

        SharedPreferences sp = context.getSharedPreferences("RadioRadioSpeedID", Context.MODE_PRIVATE);
        // Returns 3 when nothing is stored.
        return sp.getInt("RadioRadioSpeedID", 3);

    }

    /**
     * Save the position of font selection
     * @param context context
     * @param zitiId The position of font selection
     */
    public static void setZitiId(Context context, int zitiId) {

        SharedPreferences sp = context.getSharedPreferences("RadioWordsize", Context.MODE_PRIVATE);
        sp.edit().putInt("ZitiID", zitiId).commit();

    }

    /**
     * Save background selection
     *
     * @param context context
     * @param bgId Background position
     */
    public static void setBgId(Context context, int bgId) {

        SharedPreferences sp = context.getSharedPreferences("RadioWordsize", Context.MODE_PRIVATE);
        sp.edit().putInt("bgID", bgId).commit();

    }

    /**
     * Save the "is_barrage_first" flag
     *
     * @param context context
     * @param first flag value
     */
    public static void setBarrageFirst(Context context, boolean  first) {

        SharedPreferences sp = context.getSharedPreferences("is_barrage_first", Context.MODE_PRIVATE);
        sp.edit().putBoolean("is_barrage_first", first).commit();

    }

    /**
     * setText
     * save barrage Text
     * @param context context
     * @param text     text
     */
    public static void setText(Context context, String text) {

        SharedPreferences sp = context.getSharedPreferences("barrage", Context.MODE_PRIVATE);
        sp.edit().putString("Text", text).commit();
    }

    /**
     * 保存滚屏方向的位置
     *
     * @param context context
     * @param id 滚屏方向的位置
     */
    public static void setRadioDircentionId(Context context, int id) {

        SharedPreferences sp = context.getSharedPreferences("RadioDircentionID", Context.MODE_PRIVATE);
        sp.edit().putInt("RadioDircentionID", id).commit();

    }


    /**
     * Save the clicked position
     *
     * @param context context
     * @param position Selected position
     */
    public static void setSaveClickPos(Context context, int position) {

        SharedPreferences sp = context.getSharedPreferences("saveClickPos", Context.MODE_PRIVATE);
        sp.edit().putInt("saveClickPos", position).commit();
    }

    /**
     * 设置IsSP
     *
     * @param context context
     */
    public static void setRandomGradient(Context context, Boolean isSP) {

        SharedPreferences sp = context.getSharedPreferences("barrage", Context.MODE_PRIVATE);
        // isSP must not be null, because it is unboxed to a primitive boolean.
        sp.edit().putBoolean("IsSP", isSP).commit();
    }


    /**
     * Get the saved clicked position
     *
     * @param context context
     * @return Selected position
     */
    public static int getSaveClickPos(Context context) {

        SharedPreferences sp = context.getSharedPreferences("saveClickPos", Context.MODE_PRIVATE);
        // Returns 25 when nothing is stored.
        return sp.getInt("saveClickPos", 25);

    }

}
