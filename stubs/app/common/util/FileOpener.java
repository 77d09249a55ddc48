// Replacement for the maker's common utility library (app.common.util): the app's version code,
// as PackageUtils reads it.
package app.common.util;

import android.content.Context;

import app.common.utils.PackageUtils;

public class FileOpener {

    public static int getVersionCode(Context context) {
        return PackageUtils.getVersionCode(context);
    }
}
