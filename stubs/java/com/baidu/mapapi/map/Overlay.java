// Stand-in for the Baidu map SDK's Overlay (com.baidu.mapapi.map): one drawn item of a BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {

    BaiduMap map;
    int zIndex;

    public int getZIndex() {
        return zIndex;
    }

    /** Items with a higher z-index are drawn on top. */
    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
        if (map != null) {
            map.redraw();
        }
    }
}
