/*
 * Response for the pay key whose data is a PayInfo with two strings, payplatformno and payorder.
 */
package com.drateza.loc.net;

public class HbPayResponseBean extends HbResponseBaseBean<HbPayResponseBean.PayInfo> {
    /**
     * An inner, non-static class, so each PayInfo needs an enclosing HbPayResponseBean; its
     * setters return this for chaining.
     */
    public class PayInfo {
        private String payplatformno;
        private String payorder;

        public String getPayplatformno() {
            return payplatformno;
        }

        public PayInfo setPayplatformno(String payplatformno) {
            this.payplatformno = payplatformno;
            return this;
        }

        public String getPayorder() {
            return payorder;
        }

        public PayInfo setPayorder(String orderNum) {
            this.payorder = orderNum;
            return this;
        }
    }
}
