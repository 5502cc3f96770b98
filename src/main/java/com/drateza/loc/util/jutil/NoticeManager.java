/*
 * Keeps a stack of bound listeners in a lazily created singleton and sends each push notice to the
 * top one on the main thread. Screens bind when they come to the front and unbind when they leave.
 * The list is guarded by the instance lock, and the listener is chosen only when the posted
 * runnable runs.
 */
package com.drateza.loc.util.jutil;

import android.os.Handler;
import android.os.Looper;

import com.drateza.loc.bean.HbJPushBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands friend-request notices to the screen in front: the most recently bound NoticeNotify
 * still bound gets each notice, on the main thread.
 */
public class NoticeManager {

    /**
     * volatile makes the double-checked creation publish a fully built instance to other threads.
     */
    private static volatile NoticeManager instance;

    private final List<NoticeNotify> notifies = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private NoticeManager() {
    }

    public static NoticeManager getInstance() {
        if (instance == null) {
            synchronized (NoticeManager.class) {
                if (instance == null) {
                    instance = new NoticeManager();
                }
            }
        }
        return instance;
    }

    public synchronized void bindNotify(NoticeNotify notify) {
        // Removing first moves an already bound listener to the top instead of adding it twice.
        notifies.remove(notify);
        notifies.add(notify);
    }

    public synchronized void unBindNotify(NoticeNotify notify) {
        notifies.remove(notify);
    }

    /**
     * A friend request someone sent to the current user.
     */
    public void notifyRequest(HbJPushBean bean) {
        runOnMain(() -> {
            // current is read inside the runnable, so a notice from another thread goes to
            // whichever listener is on top when it runs, and is dropped if none is bound.
            NoticeNotify notify = current();
            if (notify != null) {
                notify.onNoticeRequest(bean);
            }
        });
    }

    /**
     * The answer to a friend request the current user sent.
     */
    public void notifyArrived(HbJPushBean bean) {
        runOnMain(() -> {
            NoticeNotify notify = current();
            if (notify != null) {
                notify.onNoticeArrived(bean);
            }
        });
    }

    private synchronized NoticeNotify current() {
        return notifies.isEmpty() ? null : notifies.get(notifies.size() - 1);
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public interface NoticeNotify {
        void onNoticeRequest(HbJPushBean notice);

        void onNoticeArrived(HbJPushBean notice);
    }
}
