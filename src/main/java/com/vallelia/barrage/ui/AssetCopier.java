/*
 * Building an AssetCopier does all the work. It picks a storage folder, makes sure its tts
 * subfolder exists, copies each model asset there if it is absent, and keeps the absolute paths
 * that the getters return.
 */
package com.vallelia.barrage.ui;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a speech model's text and speech files (assets tts/text_model_NAME.dat and
 * tts/speech_model_NAME.dat) into app storage, once; the synthesizer reads them from there.
 */
public class AssetCopier {

    private static final String ASSET_DIR = "tts";

    private final String textModelFile;
    private final String speechModelFile;

    public AssetCopier(Context context, String modelName) throws IOException {
        // Prefers app-specific external storage and falls back to internal files when
        // getExternalFilesDir returns null because that storage is unavailable.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, ASSET_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        textModelFile = copy(context, dir, "text_model_" + modelName + ".dat");
        speechModelFile = copy(context, dir, "speech_model_" + modelName + ".dat");
    }

    public String textModelFile() {
        return textModelFile;
    }

    public String speechModelFile() {
        return speechModelFile;
    }

    private static String copy(Context context, File dir, String name) throws IOException {
        File target = new File(dir, name);
        // An existing target counts as complete, because only a finished copy is ever renamed to
        // that name; a .tmp left by an interrupted run is overwritten by the next copy.
        if (!target.exists()) {
            // Written under a temporary name first, so an interrupted copy is not taken as done.
            File temp = new File(dir, name + ".tmp");
            try (InputStream in = context.getAssets().open(ASSET_DIR + "/" + name);
                 OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot rename " + temp + " to " + target);
            }
        }
        // Returns the absolute path, so the synthesizer can open the file whatever its working
        // directory.
        return target.getAbsolutePath();
    }
}
