/*
 * Response for the gold_info key whose data type is the class itself, carrying a gold amount kept
 * as a string and two flags, qiandao and yuedu.
 */
package com.drateza.loc.net;

public class HbGoldInfoResponseBean extends HbResponseBaseBean<HbGoldInfoResponseBean> {

    /**
     * Held as a string, so callers must parse it before doing arithmetic.
     */
    private String gold;
    private boolean qiandao;
    private boolean yuedu;


    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public boolean isQiandao() {
        return qiandao;
    }

    public void setQiandao(boolean qiandao) {
        this.qiandao = qiandao;
    }

    public boolean isYuedu() {
        return yuedu;
    }

    public void setYuedu(boolean yuedu) {
        this.yuedu = yuedu;
    }
}
