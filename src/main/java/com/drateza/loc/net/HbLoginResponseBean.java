package com.drateza.loc.net;

/**
 * Raw base type, so data is untyped. Registered under login.
 */
public class HbLoginResponseBean extends HbResponseBaseBean{

}
