/*
 * Checks that NoticeManager hands each notice to exactly one listener: the one bound most recently
 * that is still bound. A notice sent from another thread is delivered later on the main thread, so
 * it shows up only after idle(). The notify helper records each call as its name plus the kind of
 * notice, in order.
 */
package com.drateza.loc.util.jutil;

import static org.junit.Assert.assertEquals;

import com.drateza.loc.AppTestBase;
import com.drateza.loc.bean.HbJPushBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class NoticeManagerTest extends AppTestBase {
    private final List<String> got = new ArrayList<>();

    private NoticeManager.NoticeNotify notify(String name) {
        return new NoticeManager.NoticeNotify() {
            @Override
            public void onNoticeRequest(HbJPushBean notice) {
                got.add(name + " request");
            }

            @Override
            public void onNoticeArrived(HbJPushBean notice) {
                got.add(name + " arrived");
            }
        };
    }

    @Test
    public void theLatestBoundStillBoundGetsEachNoticeOnTheMainThread() throws Exception {
        NoticeManager manager = NoticeManager.getInstance();
        NoticeManager.NoticeNotify a = notify("a"), b = notify("b");
        manager.bindNotify(a);
        manager.bindNotify(b);
        manager.notifyRequest(new HbJPushBean());
        manager.bindNotify(a);
        Thread worker = new Thread(() -> manager.notifyArrived(new HbJPushBean()));
        worker.start();
        worker.join();
        // The worker's arrival has not been delivered yet, so got holds only b's request.
        assertEquals(1, got.size());
        idle();
        manager.unBindNotify(a);
        manager.notifyRequest(new HbJPushBean());
        manager.unBindNotify(b);
        manager.notifyRequest(new HbJPushBean());
        // Trace: b, bound last, takes the first request. Binding a again makes it the newest, so
        // it takes the arrival after idle(). Unbinding a leaves b for the next request. Unbinding
        // b leaves no listener, so the last request reaches nobody.
        assertEquals(List.of("b request", "a arrived", "b request"), got);
    }
}
