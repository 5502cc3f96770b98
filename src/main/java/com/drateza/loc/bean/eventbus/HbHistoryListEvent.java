/*
 * Carries a list of HbLocationHistory entries, set through a setter that returns the event.
 */
package com.drateza.loc.bean.eventbus;

import com.drateza.loc.net.net.common.vo.HbLocationHistory;

import java.util.List;

public class HbHistoryListEvent {

        /**
         * Stays null until setLocationHistories is called, because no constructor assigns it.
         */
        private List<HbLocationHistory> locationHistories;

        public List<HbLocationHistory> getLocationHistories() {
                return locationHistories;
        }

        public HbHistoryListEvent setLocationHistories(List<HbLocationHistory> locationHistories) {
                this.locationHistories = locationHistories;
                return this;
        }
}
