package com.drateza.loc;

interface ILocationServiceCallback {
    void requestLocation();
}
