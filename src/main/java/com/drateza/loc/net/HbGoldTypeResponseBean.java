package com.drateza.loc.net;

/**
 * Registered under gold_type. No fields of its own.
 */
public class HbGoldTypeResponseBean extends HbResponseBaseBean {

}
