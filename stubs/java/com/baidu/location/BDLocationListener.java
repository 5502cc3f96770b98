// Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location).
package com.baidu.location;

public interface BDLocationListener {

    /** Called on the main thread with each fix (or with a fix-less BDLocation). */
    void onReceiveLocation(BDLocation location);
}
