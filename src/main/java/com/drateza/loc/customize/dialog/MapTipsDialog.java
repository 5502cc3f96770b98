/*
 * An AlertDialog whose message is filled only by setLatLng, which returns this for chaining.
 */
package com.drateza.loc.customize.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

/**
 * Shows the latitude and longitude of a map position, with one button that closes it.
 */
public class MapTipsDialog extends AlertDialog {

    public MapTipsDialog(@NonNull Context context) {
        super(context);
        setTitle("位置信息");
        setButton(BUTTON_POSITIVE, "知道了", (dialog, which) -> {
        });
    }

    public MapTipsDialog setLatLng(LatLng latLng) {
        // Locale.US keeps a dot as the decimal mark on every device. With six decimals, 39.9042
        // prints as 39.904200.
        setMessage(String.format(Locale.US, "纬度：%.6f\n经度：%.6f", latLng.latitude, latLng.longitude));
        return this;
    }
}
