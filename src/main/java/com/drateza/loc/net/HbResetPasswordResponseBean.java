/*
 * Response for reset_password; raw base type, so getData returns Object.
 */
package com.drateza.loc.net;

public class HbResetPasswordResponseBean extends HbResponseBaseBean{

}
