/*
 * Checks that HbHttpUtils' service returns failures as reply objects rather than throwing. An HTTP
 * error status becomes an unsuccessful reply with a message carrying the code and no data. A
 * refused connection after the server stops becomes one with the network-failure message. Both
 * plain and data-carrying replies are covered. downloadFile returns a raw call, so it is executed
 * directly and its status code is read.
 */
package com.drateza.loc.net.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.drateza.loc.AppTestBase;
import com.drateza.loc.net.net.common.HbCommonApiService;
import com.drateza.loc.net.net.common.dto.HbDownloadFileDto;
import com.drateza.loc.net.net.common.dto.HbRegisterUserDto;
import com.drateza.loc.net.net.common.vo.HbLoginVO;

import org.junit.Test;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HbHttpUtilsTest extends AppTestBase {
    @Test
    public void failedRequestsComeBackAsUnsuccessfulRepliesWithAMessage() throws Exception {
        HbCommonApiService api = HbHttpUtils.getInstance().getService(HbCommonApiService.class);
        HbRegisterUserDto user = new HbRegisterUserDto("13800000001", "abc123");
        // An HTTP error: the backend does not serve register_login.
        HbDataResponse<HbLoginVO> notServed = api.registerLogin(user);
        assertFalse(notServed.success());
        assertEquals("服务器异常(404)，请稍后重试", notServed.getMessage());
        assertNull(notServed.getData());
        // The file calls are built and sent: the backend serves neither path.
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", "a.txt", RequestBody.create(null, new byte[]{1}));
        // Compared with the register_login message rather than a literal, since every unserved
        // path yields the same 404 text.
        assertEquals(notServed.getMessage(), api.uploadFile(file).getMessage());
        assertEquals(notServed.getMessage(), api.uploadFileForever(file).getMessage());
        assertEquals(404, api.downloadFile(new HbDownloadFileDto(1)).execute().code());

        // With the server stopped, connections are refused; the finally block starts it again
        // whatever the assertions do.
        server.stop();
        try {
            HbApiResponse down = api.register(user);
            assertFalse(down.success());
            assertEquals("网络连接失败，请检查网络后重试", down.getMessage());
            HbDataResponse<HbLoginVO> downWithData = api.login(user);
            assertEquals("网络连接失败，请检查网络后重试", downWithData.getMessage());
            assertNull(downWithData.getData());
        } finally {
            startServer();
        }
    }
}
