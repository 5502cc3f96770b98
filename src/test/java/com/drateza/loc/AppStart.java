/*
 * Starts the local backend on the port of the SERVER_URL meta-data, gives the host's part through
 * AppTestBase.hostPart, then builds the launcher activity named by the package's launch intent and
 * runs the main looper. It prints every visible text of the activity and of any showing dialog. In
 * native graphics mode it draws both into a PNG. The server is stopped in finally whatever fails.
 */
package com.drateza.loc;


import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.drateza.loc.util.PublicUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import android.net.Uri;

import webcloud.WebCloudServer;

/**
 * The start (not part of the test run): the backend replacement on SERVER_URL's port, then the
 * manifest's launcher activity under Robolectric, the host doing only its part. Prints the texts on
 * screen and, with native graphics, writes target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The port is taken from the app's own configured server URL, so the app's requests reach
        // this server without any change to the app.
        WebCloudServer server = WebCloudServer.start(Uri.parse(PublicUtil.metadata("SERVER_URL")).getPort());
        try {
            AppTestBase.hostPart(app);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launcher class is resolved from the manifest at run time, so this follows
            // whichever activity the manifest marks as launcher.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // setup only drives the lifecycle; idling the main looper lets posted work such as
            // dialogs finish before the texts are read.
            AppTestBase.idle();
            System.out.println("== " + launcher.getSimpleName());
            printTexts(activity.getWindow().getDecorView());
            // Only the latest dialog is checked. Its texts are printed after the activity's, and
            // it becomes the view drawn on top.
            Dialog dialog = ShadowDialog.getLatestDialog();
            View top = activity.getWindow().getDecorView();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                top = dialog.getWindow().getDecorView();
                printTexts(top);
            }
            if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
                File png = new File("target/screenshots/start.png");
                png.getParentFile().mkdirs();
                // The bitmap has the activity decor's size, and a dialog drawn later is centred in
                // it by moving the canvas by half the size difference.
                Bitmap bitmap = Bitmap.createBitmap(activity.getWindow().getDecorView().getWidth(),
                        activity.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                activity.getWindow().getDecorView().draw(canvas);
                if (top != activity.getWindow().getDecorView()) {
                    canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
                    // A translucent black wash over the activity before the dialog is drawn gives
                    // the dimmed look behind a dialog.
                    canvas.drawColor(0x66000000);
                    top.draw(canvas);
                }
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("== screenshot: " + png.getAbsolutePath());
            }
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A hidden view skips its whole subtree. A visible TextView with empty text prints
        // nothing, and children are walked in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
