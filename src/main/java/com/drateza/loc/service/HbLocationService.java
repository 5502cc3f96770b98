/*
 * Bound service that drives periodic location requests for remote clients over the
 * ILocationService binder interface. Clients register ILocationServiceCallback objects and call
 * startRequest, which queues a message on a main-looper Handler due in 60 seconds. When it fires,
 * every registered callback gets requestLocation() and the message is queued again, so requests
 * repeat each minute. stopRequest or onDestroy removes the pending message and ends the cycle.
 */
package com.drateza.loc.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.drateza.loc.ILocationService;
import com.drateza.loc.ILocationServiceCallback;

public class HbLocationService extends Service {

    private Handler uiHandler;
    /**
     * Message what code identifying the periodic update; it is not a delay, which is fixed at
     * 60000 ms in serviceStartRequest.
     */
    public static final int BACKGROUND_UPDATE_LOCATION = 3000;
    /**
     * RemoteCallbackList drops callbacks whose client process has died, so the list needs no
     * manual cleanup.
     */
    private RemoteCallbackList<ILocationServiceCallback> remoteCallbackList = new RemoteCallbackList<>();
    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }

    public HbLocationService(){

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Bound to the main looper, so broadcasts to callbacks run on the main thread regardless
        // of which binder thread called startRequest.
        uiHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what){
                    case BACKGROUND_UPDATE_LOCATION:
                        // Notify clients first, then queue the next update 60 seconds out; this
                        // self-rescheduling is what makes the cycle repeat.
                        startRequest();
                        serviceStartRequest();
                        break;
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending update so no message fires after the service is gone.
        serviceStopRequest();
    }

    /**
     * Binder implementation handed to clients in onBind; each method runs on a binder thread and
     * only touches the thread-safe callback list or the Handler.
     */
    private ILocationService.Stub stub = new ILocationService.Stub() {
        @Override
        public void registerCallback(ILocationServiceCallback callback) throws RemoteException {
            remoteCallbackList.register(callback);
        }

        @Override
        public void unregisterCallback(ILocationServiceCallback callback) throws RemoteException {
            remoteCallbackList.unregister(callback);
        }

        @Override
        public void startRequest() throws RemoteException {
            serviceStartRequest();
        }

        @Override
        public void stopRequest() throws RemoteException {
            serviceStopRequest();
        }
    };

    private void serviceStartRequest(){
        // Only queues the message; nothing reaches clients until 60 seconds later.
        uiHandler.sendEmptyMessageDelayed(BACKGROUND_UPDATE_LOCATION,60000);
    }

    private void serviceStopRequest(){
        // Drops every queued update message, which also stops the rescheduling chain.
        uiHandler.removeMessages(BACKGROUND_UPDATE_LOCATION);
    }

    /**
     * synchronized because beginBroadcast and finishBroadcast must be paired and cannot overlap on
     * the same RemoteCallbackList.
     */
    private synchronized void startRequest(){
        // Snapshot of registered callbacks; count is 0 when none are registered and the loop is
        // skipped.
        int count = remoteCallbackList.beginBroadcast();

        for(int i =0 ;  i < count; i++){
            try {
                if(remoteCallbackList.getBroadcastItem(i)!=null){
                    remoteCallbackList.getBroadcastItem(i).requestLocation();
                }
            } catch (RemoteException e) {
                // A failed call on one client is printed and the loop continues with the rest.
                e.printStackTrace();
            }
        }
        // Must run after every beginBroadcast, or the next beginBroadcast throws.
        remoteCallbackList.finishBroadcast();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
