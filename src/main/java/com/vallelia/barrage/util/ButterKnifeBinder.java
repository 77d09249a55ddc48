/*
 * Binds views to a target from an Activity, Dialog or View source, choosing the ButterKnife
 * overload by the source's runtime type.
 */
package com.vallelia.barrage.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public class ButterKnifeBinder {

    public static Unbinder bind(Object target,Object source)
    {
        if(source instanceof Activity){
            return ButterKnife.bind(target,(Activity)source);
        }else if(source instanceof Dialog){
            return ButterKnife.bind(target,(Dialog)source);
        }else if(source instanceof View) {
            return ButterKnife.bind(target,(View)source);
        }
        // Any other source returns a no-op unbinder, so callers can unbind unconditionally.
        return Unbinder.EMPTY;
    }
}
