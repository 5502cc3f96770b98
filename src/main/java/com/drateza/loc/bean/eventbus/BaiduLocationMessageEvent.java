/*
 * Extends BaseMessageEvent in its raw form, without a type argument, and adds no members.
 */
package com.drateza.loc.bean.eventbus;

public class BaiduLocationMessageEvent extends BaseMessageEvent {

}
