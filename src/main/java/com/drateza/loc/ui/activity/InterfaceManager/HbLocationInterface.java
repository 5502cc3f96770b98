/*
 * Location-related server calls, each run on the network IO executor with results delivered
 * through EventBus. Every call except isCityFree handles code 900 itself. addLocation only logs,
 * lastLocation posts a record (an unset one on failure), updaeLocationTime posts nothing, and
 * isCityFree hands the whole response to subscribers.
 */
package com.drateza.loc.ui.activity.InterfaceManager;

import android.util.Log;

import com.drateza.loc.bean.eventbus.HbTokenEvent;
import com.drateza.loc.bean.eventbus.IsCityFreeEvent;
import com.drateza.loc.net.net.HbApiResponse;
import com.drateza.loc.net.net.HbAppExecutors;
import com.drateza.loc.net.net.HbDataResponse;
import com.drateza.loc.net.net.HbHttpUtils;
import com.drateza.loc.net.net.common.HbCommonApiService;
import com.drateza.loc.net.net.common.dto.HbAddLocationDto;
import com.drateza.loc.net.net.common.dto.HbLastLocationDto;
import com.drateza.loc.net.net.common.dto.IsCityFreeDto;
import com.drateza.loc.net.net.common.vo.HbLocationHistory;

import de.greenrobot.event.EventBus;

public class HbLocationInterface {

    /**
     * 添加位置信息
     */
    public static void addLocation(HbAddLocationDto dto){
        HbAppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                HbApiResponse response = HbHttpUtils.getInstance().getService(HbCommonApiService.class)
                        .addLocation(dto);
                // Outcome is only written to the log; no event is posted except HbTokenEvent for
                // code 900.
                if(response.success()){
                    Log.d("addLocation","addLocation = "+response.success());
                }else{
                    if(response.getCode() == 900){
                        EventBus.getDefault().post(new HbTokenEvent());
                    }else{
                        Log.d("addLocation","addLocation = "+response.success());
                    }
                }
            }
        });
    }

    /**
     * 获取最后一次的定位信息
     */
    public static void lastLocation(HbLastLocationDto dto){
        HbAppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                HbDataResponse<HbLocationHistory> response = HbHttpUtils.getInstance().getService(HbCommonApiService.class)
                        .lastLocation(dto);
                // On success the server's record is posted; a non-900 failure posts a new
                // HbLocationHistory with id 0 and coordinates 0.0, so subscribers must tell that
                // case apart from a real record.
                if(response.success()){
                    EventBus.getDefault().post(response.getData());
                }else{
                    if(response.getCode() == 900){
                        EventBus.getDefault().post(new HbTokenEvent());
                    }else{
                        EventBus.getDefault().post(new HbLocationHistory());
                    }
                }
            }
        });
    }

    public static void updaeLocationTime(HbLastLocationDto dto){
        HbAppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                // No event is posted for any outcome, including code 900, so callers never learn
                // whether the time was updated.
                HbApiResponse response = HbHttpUtils.getInstance().getService(HbCommonApiService.class)
                        .updateLocationTime(dto);

                response.success();
            }
        });
    }

    public static void isCityFree(String cityName){
        // The dto is built inside the background task from the city name alone.
        HbAppExecutors.runNetworkIO(()->{
            IsCityFreeDto dto = new IsCityFreeDto(cityName);

            HbDataResponse<Boolean> response = HbHttpUtils.getInstance().getService(HbCommonApiService.class)
                    .isCityFree(dto);

            // Posts the full response regardless of success and without a 900 check, so the
            // subscriber must read both the success flag and the Boolean data.
            EventBus.getDefault().post(new IsCityFreeEvent(response));
        });
    }
}
