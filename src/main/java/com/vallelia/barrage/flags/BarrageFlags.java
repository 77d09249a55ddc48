package com.vallelia.barrage.flags;

/**
 * These are process-wide mutable switches. Only scrollMode starts on.
 */
public class BarrageFlags {

    public static boolean scrollMode = true;

    public static boolean speedMode = false;

    public static boolean voiceMode = false;

    public static boolean batchMode = false;

}
