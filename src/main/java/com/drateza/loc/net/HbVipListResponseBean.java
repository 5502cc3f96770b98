/*
 * Response for the vip_list key whose data is a list of VipListBean groups. Each group has a
 * title, a floor string and a list of VipTypListBean entries. Each entry holds a type number, a
 * name, a price, a current price, a time and a selected flag. The group setters return void, while
 * the entry setters return this for chaining.
 */
package com.drateza.loc.net;

import java.util.List;

public class HbVipListResponseBean extends HbResponseBaseBean<List<HbVipListResponseBean.VipListBean>> {


    /**
     * Static nested class, so instances can be created without an enclosing response, unlike the
     * inner classes of the pay and vip info beans.
     */
    public static class VipListBean {

        private String title;
        private String floor;
        /**
         * Null until set; the getter returns the stored list itself, so changes made through it
         * affect this group.
         */
        private List<VipTypListBean> vipTypList;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFloor() {
            return floor;
        }

        public void setFloor(String floor) {
            this.floor = floor;
        }

        public List<VipTypListBean> getVipTypList() {
            return vipTypList;
        }

        public void setVipTypList(List<VipTypListBean> vipTypList) {
            this.vipTypList = vipTypList;
        }

        /**
         * Static, like its enclosing group, so entries can be created on their own.
         */
        public static class VipTypListBean {
            /**
             * Defaults to false until setSelected is called.
             */
            private boolean isSelected;
            private int viptypeno;
            private String viptypename;
            /**
             * Both prices are floats, so a value like 0.1 is not held exactly; the two prices are
             * set independently, and nothing here keeps one below the other.
             */
            private float viptypeprice;
            private float viptypecurrentprice;
            /**
             * An int that stays 0 when never set.
             */
            private int viptime;

            public boolean isSelected() {
                return isSelected;
            }

            public VipTypListBean setSelected(boolean selected) {
                // The parameter is named selected while the field is isSelected, so the assignment
                // needs no this prefix.
                isSelected = selected;
                return this;
            }

            public int getViptypeno() {
                return viptypeno;
            }

            public VipTypListBean setViptypeno(int viptypeno) {
                this.viptypeno = viptypeno;
                return this;
            }

            public String getViptypename() {
                return viptypename;
            }

            public VipTypListBean setViptypename(String viptypename) {
                this.viptypename = viptypename;
                return this;
            }

            public float getViptypeprice() {
                return viptypeprice;
            }

            public VipTypListBean setViptypeprice(float viptypeprice) {
                this.viptypeprice = viptypeprice;
                return this;
            }

            public float getViptypecurrentprice() {
                return viptypecurrentprice;
            }

            public VipTypListBean setViptypecurrentprice(float viptypecurrentprice) {
                this.viptypecurrentprice = viptypecurrentprice;
                return this;
            }

            public int getViptime() {
                return viptime;
            }

            public VipTypListBean setViptime(int viptime) {
                this.viptime = viptime;
                return this;
            }
        }
    }
}
