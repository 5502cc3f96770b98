/*
 * Turns a longitude/latitude into metre coordinates. It picks a row of factors by the latitude's
 * band, computes x linearly from the longitude and y as a degree-six polynomial in a scaled
 * latitude, then puts back the input signs. LL_BANDS and LL2MC are parallel arrays, so their
 * orders must stay aligned.
 */
package com.drateza.loc.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Coordinate conversion for the street view lookup.
 */
public class StreetUtils {

    /**
     * Lower latitude of each band, northmost first; band i uses LL2MC[i].
     */
    private static final double[] LL_BANDS = {75, 60, 45, 30, 15, 0};

    /**
     * Baidu's published BD09 -> BD09MC factors per band: x = f0 + f1 * |lng|, and y the
     * polynomial f2 + f3 * c + ... + f8 * c^6 with c = |lat| / f9.
     */
    private static final double[][] LL2MC = {
            {-0.0015702102444, 111320.7020616939, 1704480524535203.0, -10338987376042340.0, 26112667856603880.0,
                    -35149669176653700.0, 26595700718403920.0, -10725012454188240.0, 1800819912950474.0, 82.5},
            {0.0008277824516172526, 111320.7020463578, 647795574.6671607, -4082003173.641316, 10774905663.51142,
                    -15171875531.51559, 12053065338.62167, -5124939663.577472, 913311935.9512032, 67.5},
            {0.00337398766765, 111320.7020202162, 4481351.045890365, -23393751.19931662, 79682215.47186455,
                    -115964993.2797253, 97236711.15602145, -43661946.33752821, 8477230.501135234, 52.5},
            {0.00220636496208, 111320.7020209128, 51751.86112841131, 3796837.749470245, 992013.7397791013,
                    -1221952.21711287, 1340652.697009075, -620943.6990984312, 144416.9293806241, 37.5},
            {-0.0003441963504368392, 111320.7020576856, 278.2353980772752, 2485758.690035394, 6070.750963243378,
                    54821.18345352118, 9540.606633304236, -2710.55326746645, 1405.483844121726, 22.5},
            {-0.0003218135878613132, 111320.7020701615, 0.00369383431289, 823725.6402795718, 0.46104986909093,
                    2351.343141331292, 1.58060784298199, 8.77738589078284, 0.37238884252424, 7.45}
    };

    /**
     * Converts a BD09 longitude/latitude to Baidu's Mercator metres (BD09MC), the coordinates of
     * the street-data service. The map has "x" (from lng) and "y" (from lat).
     */
    public static Map<String, Double> convertLL2MC(double lng, double lat) {
        // Starting from the last row covers a latitude that matches no band, which, with a lowest
        // bound of 0, can only be NaN.
        double[] f = LL2MC[LL2MC.length - 1];
        for (int i = 0; i < LL_BANDS.length; i++) {
            // Bands are checked northmost first, so the first bound not above |lat| wins. |lat| 40
            // fails 75, 60 and 45, then takes row 3 (bound 30).
            if (Math.abs(lat) >= LL_BANDS[i]) {
                f = LL2MC[i];
                break;
            }
        }
        double c = Math.abs(lat) / f[9];
        double y = 0;
        // Horner's rule from f[8] down to f[2] gives f2 + f3*c + ... + f8*c^6 in seven
        // multiply-adds.
        for (int k = 8; k >= 2; k--) {
            y = y * c + f[k];
        }
        Map<String, Double> result = new HashMap<>();
        // The work is done on absolute values and the sign is copied back, so southern and western
        // inputs mirror the northern and eastern ones.
        result.put("x", Math.copySign(f[0] + f[1] * Math.abs(lng), lng));
        result.put("y", Math.copySign(y, lat));
        return result;
    }
}
