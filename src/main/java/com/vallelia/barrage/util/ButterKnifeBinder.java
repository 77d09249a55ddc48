package com.vallelia.barrage.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public class ButterKnifeBinder {

    /**
     * Binds to an Activity, Dialog or View. Any other type, including null, gets Unbinder.EMPTY
     * and nothing is bound.
     */
    public static Unbinder bind(Object e,Object activity)
    {
        if(activity instanceof Activity){
            return ButterKnife.bind(e,(Activity)activity);
        }else if(activity instanceof Dialog){
            return ButterKnife.bind(e,(Dialog)activity);
        }else if(activity instanceof View) {
            return ButterKnife.bind(e,(View)activity);
        }
        return Unbinder.EMPTY;
    }
}
