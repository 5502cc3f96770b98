/*
 * Body for deleteFriend; the implicit constructor leaves otherUserName null until it is assigned.
 */
package com.drateza.loc.net.net.common.dto;

import com.drateza.loc.net.net.HbBaseDto;

public class HbDeleteFriendDto extends HbBaseDto {
    public String otherUserName;

}
