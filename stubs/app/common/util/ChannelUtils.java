// Replacement for the maker's common utility library (app.common.util): the app's channel, as
// PackageUtils reads it.
package app.common.util;

import android.content.Context;

import app.common.utils.PackageUtils;

public class ChannelUtils {

    public static String getChannel(Context context) {
        return PackageUtils.getUmengChannel(context);
    }
}
