package com.drateza.loc.ui.activity.InterfaceManager;

import com.drateza.loc.bean.eventbus.HbTokenEvent;
import com.drateza.loc.net.net.HbAppExecutors;
import com.drateza.loc.net.net.HbDataResponse;
import com.drateza.loc.net.net.HbHttpUtils;
import com.drateza.loc.net.net.HbPagedList;
import com.drateza.loc.net.net.common.HbCommonApiService;
import com.drateza.loc.net.net.common.dto.HbQueryLocationHistoryDto;
import com.drateza.loc.net.net.common.vo.HbLocationHistory;

import de.greenrobot.event.EventBus;

public class HbHistoryInterface {

    /**
     * On success subscribers receive the page content (empty when the reply carries no page),
     * not the page. On non-900 failure they receive an empty HbPagedList, so they must accept
     * both types.
     */
    public static void history(HbQueryLocationHistoryDto dto){
        HbAppExecutors.runNetworkIO(new Runnable(){

            @Override
            public void run() {
                HbDataResponse<HbPagedList<HbLocationHistory>> history = HbHttpUtils.getInstance().getService(HbCommonApiService.class).history(dto);
                if(history.success()){
                    EventBus.getDefault().post((history.getData() == null ? new HbPagedList<HbLocationHistory>() : history.getData()).getContent());
                }else{
                    if(900 == history.getCode()){
                        EventBus.getDefault().post(new HbTokenEvent());
                    }else{
                        EventBus.getDefault().post(new HbPagedList<HbLocationHistory>());
                    }
                }
            }
        });
    }
}
