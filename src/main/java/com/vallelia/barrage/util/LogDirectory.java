/*
 * Path of an mtklog folder under external storage, fixed once at class load.
 */
package com.vallelia.barrage.util;

import android.os.Environment;

import java.io.File;

public class LogDirectory {

    public static final String path  = Environment.getExternalStorageDirectory() + File.separator + "mtklog";

}
