/*
 * Exercises the download screen against an APK file in the app's file cache. With the file absent,
 * confirming the download dialog ends in a failure toast and creates no file. Once bytes are
 * written there, confirming the install dialog starts a VIEW intent for the package-archive type.
 * That intent uses a content URI under the app's fileprovider authority and grants read
 * permission.
 */
package com.drateza.loc.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.drateza.loc.AppTestBase;
import com.drateza.loc.R;
import com.drateza.loc.util.PathUtil;
import com.drateza.loc.util.PublicUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class DownloadActivityTest extends AppTestBase {
    @Test
    public void withoutTheFileTheDownloadFailsAndWithItTheInstallerOpens() throws Exception {
        File apk = new File(PathUtil.getFileCacheDir(), PublicUtil.getAppName() + ".APK");
        // Deleted first so the download step starts without the file.
        apk.delete();
        DownloadActivity activity = start(DownloadActivity.class);
        activity.findViewById(R.id.tv_download_ling).performClick();
        press(awaitDialog("是否立即下载更精准定位大师级的软件。"), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apk.exists());

        // P, K, 3, 4 is the ZIP local-file header that APK files begin with.
        byte[] content = {'P', 'K', 3, 4};
        Files.write(apk.toPath(), content);
        activity.findViewById(R.id.rl_download).performClick();
        press(awaitDialog("是否立即安装更精准定位大师级的软件。"), DialogInterface.BUTTON_POSITIVE);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.drateza.loc.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The URI ends in the file's own name, so it points at the file just written.
        assertEquals(apk.getName(), install.getData().getLastPathSegment());
    }
}
