/*
 * Base fragment that delays its subclass's lazyLoad until the fragment is both visible to the user
 * and its activity has been created. After the load, it asks for any storage and audio permissions
 * not yet granted. onActivityCreated and setUserVisibleHint both lead into loadIfReady, and
 * onStart replays a visible hint so a fragment shown before its activity was ready still loads.
 * pendingLoad makes the load run once per view, and onDestroyView resets both flags so a rebuilt
 * view loads again.
 */
package com.vallelia.barrage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public abstract class LazyPermissionFragment extends Fragment {
    /**
     * Host context saved in onAttach. loadIfReady casts it to Activity, so the fragment must be
     * attached to an Activity.
     */
    Context attachedContext;
    /**
     * fragment 是否需要加载
     */
    private boolean pendingLoad = true;
    /**
     * activity 是否创建
     */
    private boolean activityCreated;

    /**
     * Permissions checked after each load; only those not yet granted are requested.
     */
    private String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        attachedContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected abstract int getLayoutId();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetLoadState();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A visible hint set before the activity existed did nothing in loadIfReady; replaying it
        // here lets the load happen now.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    protected abstract void initViews(View rootView);

    /**
     * control load or not
     * @param isVisibleToUser if it's true, load
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadIfReady();
        }
    }

    private void loadIfReady() {
        if (pendingLoad && activityCreated) {
            // Cleared before lazyLoad runs, so a repeated visible hint does not load twice.
            pendingLoad = false;
            lazyLoad();

            requestMissingPermissions((Activity)attachedContext,permissions);
        }
    }
    private void resetLoadState() {
        pendingLoad = true;
        activityCreated = false;
    }

    protected abstract void lazyLoad();

    public static void requestMissingPermissions(Activity activity, String[] permissions) {
        List<String> neededPermissions = new ArrayList<>();
        for (String perm : permissions) {
            // Example: if only RECORD_AUDIO is denied, the list holds that one entry and the
            // request asks for just it.
            if (ContextCompat.checkSelfPermission(activity, perm)
                    != PackageManager.PERMISSION_GRANTED) {
                neededPermissions.add(perm);
                Log.e("ManifestUtil","perm: "+perm);
            }
        }

        String[] perm = new String[neededPermissions.size()];

        // Nothing is requested when all are granted; 123 is the request code the result callback
        // receives.
        if (!neededPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(activity,
                    neededPermissions.toArray(perm),
                    123);
        }
    }

}
