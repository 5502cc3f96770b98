/*
 * Serves a 20000-byte body from a JDK HttpServer on a free local port, then downloads it twice.
 * HttpUtil.downloadFile must write the body byte for byte into a sub folder that does not exist
 * yet. A path with no handler gets the server's 404 and must give an unsuccessful HbApiResponse
 * and leave no file behind.
 */
package com.drateza.loc.util.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drateza.loc.net.net.HbApiResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.Rule;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class HttpUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void downloadFileSavesTheBodyAndLeavesNothingOnAnHttpError() throws Exception {
        byte[] body = new byte[20000];
        for (int i = 0; i < body.length; i++) {
            // (byte) i wraps every 256 values, so the bytes run 0..127 then -128..-1 over and
            // over; a lost or reordered chunk breaks the array comparison.
            body[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port; backlog 0 takes the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/app.apk", exchange -> {
            // A known length is sent as Content-Length instead of chunked transfer.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        try {
            String base = "http://127.0.0.1:" + http.getAddress().getPort();
            File dest = new File(folder.getRoot(), "sub/app.apk");
            HbApiResponse ok = HttpUtil.downloadFile(base + "/app.apk", dest.getPath());
            assertTrue(ok.success());
            assertArrayEquals(body, Files.readAllBytes(dest.toPath()));

            File missing = new File(folder.getRoot(), "missing.apk");
            HbApiResponse notFound = HttpUtil.downloadFile(base + "/missing.apk", missing.getPath());
            assertFalse(notFound.success());
            assertFalse(missing.exists());
        } finally {
            // stop(0) closes at once, without waiting for open exchanges.
            http.stop(0);
        }
    }
}
