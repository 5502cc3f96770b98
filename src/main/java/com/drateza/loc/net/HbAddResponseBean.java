/*
 * Response for gold_add whose data type is the class itself.
 */
package com.drateza.loc.net;

public class HbAddResponseBean extends HbResponseBaseBean<HbAddResponseBean> {

}
