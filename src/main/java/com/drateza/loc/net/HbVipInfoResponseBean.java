/*
 * Response for the vip_info key whose data is a VipInfo: a vip flag, start and end times held as
 * strings, and a vip name.
 */
package com.drateza.loc.net;

public class HbVipInfoResponseBean extends HbResponseBaseBean<HbVipInfoResponseBean.VipInfo> {


    /**
     * An inner, non-static class, so each VipInfo needs an enclosing HbVipInfoResponseBean; its
     * setters return this so all four fields can be set in one chain.
     */
    public class VipInfo {
        private boolean vip;
        /**
         * Stored as raw strings; nothing here parses them or checks that starttime comes before
         * endtime.
         */
        private String starttime;
        private String endtime;
        private String vipname;

        public boolean isVip() {
            return vip;
        }

        public VipInfo setVip(boolean vip) {
            this.vip = vip;
            return this;
        }

        public String getStarttime() {
            return starttime;
        }

        public VipInfo setStarttime(String starttime) {
            this.starttime = starttime;
            return this;
        }

        public String getEndtime() {
            return endtime;
        }

        public VipInfo setEndtime(String endtime) {
            this.endtime = endtime;
            return this;
        }

        public String getVipname() {
            return vipname;
        }

        public VipInfo setVipname(String vipname) {
            this.vipname = vipname;
            return this;
        }

        /**
         * Built through the getters; with only vip set to true it yields
         * VipInof[vip:true,startTime:null,endTime:null,vipname:null].
         */
        @Override
        public String toString() {
            return "VipInof[" +
                    "vip:" + isVip() +
                    ",startTime:" + getStarttime() +
                    ",endTime:" + getEndtime() +
                    ",vipname:" + getVipname() +
                    "]";
        }
    }
}
