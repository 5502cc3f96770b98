package com.drateza.loc;

import com.drateza.loc.ILocationServiceCallback;

interface ILocationService {
    void registerCallback(ILocationServiceCallback callback);
    void unregisterCallback(ILocationServiceCallback callback);
    void startRequest();
    void stopRequest();
}
