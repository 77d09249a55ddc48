/*
 * Saves SharedPreferences edits through Editor.apply when reflection finds it, and through the
 * synchronous commit otherwise, so callers need not check the platform level.
 */
package com.vallelia.barrage.util;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

public class EditorCompat {

    private static Method applyMethod;

    static {
        try {
            // Looked up once when the class loads; null marks a platform whose Editor has no
            // apply.
            applyMethod = SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException e) {
            applyMethod = null;
        }

        try {
            Class<?>[] getStringSetSig = new Class<?>[]{String.class, Set.class};
            SharedPreferences.class.getMethod("getStringSet", getStringSetSig);
            SharedPreferences.Editor.class.getMethod("putStringSet", getStringSetSig);
        } catch (NoSuchMethodException e) {
        }
    }

    public static void applyEdits(SharedPreferences.Editor editor) {
        if (applyMethod != null) {
            try {
                applyMethod.invoke(editor);
                return;
            } catch (IllegalAccessException | InvocationTargetException e) {
                // fall through
            }
        }
        // Reached when apply is absent or its reflective call throws, so the edit is still
        // written, synchronously.
        editor.commit();
    }
}
