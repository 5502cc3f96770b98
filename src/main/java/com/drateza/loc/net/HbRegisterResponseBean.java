/*
 * Response for register; as a raw base type, getData returns Object.
 */
package com.drateza.loc.net;

public class HbRegisterResponseBean extends HbResponseBaseBean{

}
