/*
 * Streams an HTTP GET body to disk through one shared OkHttp client and reports the outcome as an
 * HbApiResponse code instead of throwing.
 */
package com.drateza.loc.util.http;

import com.drateza.loc.net.net.HbApiResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * File downloads. Blocking: call from a worker thread.
 */
public class HttpUtil {

    /**
     * One client serves every download, so its connection pool and threads are reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Downloads url into destPath. Code 0 on success; code -1 with a message on failure, in
     * which case no file is left at destPath.
     */
    public static HbApiResponse downloadFile(String url, String destPath) {
        File dest = new File(destPath);
        // The body goes to a temporary file first: DownloadActivity takes a file at destPath for a
        // whole download.
        File temp = new File(destPath + ".part");
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = CLIENT.newCall(request).execute()) {
            // A non-2xx code returns before any directory or file is touched.
            if (!response.isSuccessful()) {
                return new HbApiResponse(-1, "下载失败: HTTP " + response.code());
            }
            File dir = dest.getParentFile();
            if (dir != null && !dir.exists()) {
                // The mkdirs result is not checked; if it fails, opening the temporary file throws
                // and ends in the catch below.
                dir.mkdirs();
            }
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            // The finished file appears at destPath in one rename. If the rename fails, the
            // partial file is deleted and an error is returned.
            if (!temp.renameTo(dest)) {
                temp.delete();
                return new HbApiResponse(-1, "下载失败: 无法保存文件");
            }
            return new HbApiResponse(0, "");
        } catch (IOException e) {
            // Covers network and write errors part-way through, and deletes whatever was written
            // to the temporary file.
            temp.delete();
            return new HbApiResponse(-1, "下载失败: " + e.getMessage());
        }
    }
}
