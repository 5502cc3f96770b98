/*
 * Offers a separate APK for download and installation from a settings screen. Both clickable views
 * check whether the APK already sits in the cache directory. If it does not, a confirm dialog
 * leads to downloadApk, which fetches the file on a network thread and then shows the install
 * dialog back on the UI thread. If it does, the install dialog appears at once. Confirming
 * installation hands the file to the system package installer through an ACTION_VIEW intent.
 */
package com.drateza.loc.ui.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.drateza.loc.R;
import com.drateza.loc.customize.dialog.DialogFragmentHelper;
import com.drateza.loc.net.net.HbApiResponse;
import com.drateza.loc.net.net.HbAppExecutors;
import com.drateza.loc.ui.base.HbBaseActivity;
import com.drateza.loc.util.PathUtil;
import com.drateza.loc.util.PublicUtil;
import com.drateza.loc.util.T;
import com.drateza.loc.util.ViLogUtils;
import com.drateza.loc.util.http.HttpUtil;

import java.io.File;

public class DownloadActivity extends HbBaseActivity {
  /**
   * Full cache path of the APK, set once in initView. downloadApk and the click handlers read it,
   * so initView must run before either.
   */
  private String fileName;

  @Override protected int layoutId() {
    return R.layout.hb_activity_download;
  }

  @Override protected void initView() {
    showBack();
    updataToolbarBac();
    setToolbarTitle("精准定位");
    fileName = PathUtil.getFileCacheDir() + "/" + PublicUtil.getAppName() + ".APK";
    // The File object is built once, but exists() is checked on every click, so a download that
    // finished after the screen opened is still seen.
    File file = new File(fileName);
    findViewById(R.id.tv_download_ling).setOnClickListener(v -> {

      if (!file.exists()) {
        showPromptDialog();
      } else {
        showInstallDialog(fileName);
      }
    });
    findViewById(R.id.rl_download).setOnClickListener(v -> {
      if (!file.exists()) {
        showPromptDialog();
      } else {
        showInstallDialog(fileName);
      }
    });
  }

  private void showPromptDialog() {
    DialogFragmentHelper.showTitleConfirmDialog(getSupportFragmentManager(), "温馨提示",
        "是否立即下载更精准定位大师级的软件。", "下载", "取消", result -> {
          ViLogUtils.e("result:" + result);
          if (result == DialogInterface.BUTTON_POSITIVE) {
            downloadApk();
          }
        }, true);
  }

  public void downloadApk() {
    // The file is checked again here because downloadApk is public and can be reached without the
    // click handlers' check.
    if (!new File(fileName).exists()) {
      showProgress();
      HbAppExecutors.runNetworkIO(() -> {
        String imtt_qqUrl =
            "https://imtt.dd.qq.com/16891/apk/9B1B5479CEBD829EA4E7ED3AA8FCC8DC.apk?fsname=www.example.dingwei_4.1.7_417.apk&csr=1bbd";
        HbApiResponse response = HttpUtil.downloadFile(imtt_qqUrl, fileName);
        // Progress is hidden before the result is checked, so the indicator closes on both success
        // and failure.
        runOnUiThread(this::hideProgress);
        if (!response.success()) {
          T.showShort(this, "下载失败");
          return;
        }
        // The dialog works with the fragment manager, so it is posted to the UI thread; this
        // lambda runs on the network executor.
        runOnUiThread(() -> showInstallDialog(fileName));

      });
    } else {
      showInstallDialog(fileName);
    }
  }

  private void showInstallDialog(String path) {
    DialogFragmentHelper.showTitleConfirmDialog(getSupportFragmentManager(), "温馨提示",
        "是否立即安装更精准定位大师级的软件。", "安装", "取消", result -> {
          ViLogUtils.e("result:" + result);
          if (result == DialogInterface.BUTTON_POSITIVE) {
            installApk(path);
          }
        }, true);
  }

  private void installApk(String path) {
    File file = new File(path);
    Intent installApp = new Intent(Intent.ACTION_VIEW);
    installApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      Uri contentUri = FileProvider.getUriForFile(context, PublicUtil.getAppPackage() + ".fileprovider", file);
      installApp.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      installApp.setDataAndType(contentUri, "application/vnd.android.package-archive");
    } else {
      installApp.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
    }
    context.startActivity(installApp);
  }
}
