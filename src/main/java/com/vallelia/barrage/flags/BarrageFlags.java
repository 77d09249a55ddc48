/*
 * Process-wide mode switches held as mutable static booleans that other code reads and writes
 * directly; scrolling starts on and every other flag starts off.
 */
package com.vallelia.barrage.flags;

public class BarrageFlags {

    public static boolean scrollMode = true;

    public static boolean speedMode = false;

    public static boolean voiceMode = false;

    public static boolean batchMode = false;

    public static boolean isPlaying = false;

    public static boolean directionUp = false;

    public static boolean singleLoop = false;

    public static boolean loopPlay = false;

}
