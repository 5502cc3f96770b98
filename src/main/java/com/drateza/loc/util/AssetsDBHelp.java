/*
 * Makes a database file shipped in the APK's assets available to SQLite, which cannot open it in
 * place.
 */
package com.drateza.loc.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a database shipped in assets to the app's database directory.
 */
public class AssetsDBHelp {

    /**
     * Copies the asset named name to context.getDatabasePath(name) unless that file exists.
     * The copy goes through a temporary file, so a half-written database is never left in place.
     */
    public static synchronized void copyDB(Context context, String name) {
        // getDatabasePath gives the file's path, not the file itself; the existence check below
        // decides whether to copy.
        File target = context.getDatabasePath(name);
        // An existing file is never replaced, so a changed asset reaches only installs that do not
        // have the file yet.
        if (target.exists()) {
            return;
        }
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The temporary file sits beside the target in the same directory, so renameTo only has to
        // move a name, not copy data.
        File temp = new File(target.getPath() + ".tmp");
        try (InputStream in = context.getAssets().open(name);
             OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            temp.delete();
            return;
        }
        // If the rename fails, the temporary file is removed and the target is still missing, so
        // the next call copies again.
        if (!temp.renameTo(target)) {
            temp.delete();
        }
    }
}
