/*
 * Reads and writes two values in the private barrage_global_config preferences: a praise flag that
 * defaults to true and a millisecond value that defaults to 0. The setters pass the edited editor
 * to EditorCompat.applyEdits.
 */
package com.vallelia.barrage.util;

import android.content.Context;

public class GlobalConfig {

    public static boolean isPraise(Context context) {
        return context.getSharedPreferences("barrage_global_config", Context.MODE_PRIVATE).getBoolean("IsPraise",true);
    }

    public static long getPraiseMillis(Context context) {
        return context.getSharedPreferences("barrage_global_config", Context.MODE_PRIVATE).getLong("LongMillisPraise",0);
    }
    /**
     * The boxed Boolean is unboxed for putBoolean, so passing null throws NullPointerException.
     */
    public static void setPraise(Context context, Boolean isPraise) {
        EditorCompat.applyEdits(context.getSharedPreferences("barrage_global_config", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("IsPraise", isPraise));
    }

    public static void setPraiseMillis(Context context, long millis) {
        EditorCompat.applyEdits(context.getSharedPreferences("barrage_global_config", Context.MODE_PRIVATE)
                .edit()
                .putLong("LongMillisPraise", millis));
    }
}
