/*
 * Each lockCanvas allocates a new bitmap and unlockCanvasAndPost publishes it through a volatile
 * field, so a test thread calling frame() sees a whole finished frame while a render thread keeps
 * drawing the next.
 */
package com.vallelia.barrage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's screen for SurfaceViews (robolectric.properties registers it): lockCanvas waits for
 * the next frame, about 16 ms, as a display does, and hands out a canvas over a bitmap of the
 * view's size; the last posted frame stays readable for screenshots.
 */
@Implements(SurfaceView.class)
public class VsyncSurfaceShadow extends ShadowSurfaceView {
    @RealObject
    private SurfaceView view;
    /**
     * One holder per view, returned on every getHolder call so locks and posts share its fields.
     */
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    /** The last frame posted, or null before the first. */
    public Bitmap frame() {
        return holder.posted;
    }

    class Holder extends FakeSurfaceHolder {
        private Bitmap drawing;
        /**
         * Volatile because a render thread posts while the test thread reads it through frame().
         */
        private volatile Bitmap posted;

        @Override
        public Canvas lockCanvas() {
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                // An interrupt during the wait returns null, as lockCanvas does when no surface is
                // ready; callers must handle a null canvas.
                return null;
            }
            // createBitmap rejects zero sizes, which a view has before layout; a 0×0 view gets a
            // 1×1 bitmap.
            drawing = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            return new Canvas(drawing);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // Posts the bitmap from the last lock, not the canvas argument, so readers never see a
            // bitmap still being drawn.
            posted = drawing;
        }
    }
}
