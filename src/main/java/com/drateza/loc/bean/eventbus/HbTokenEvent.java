/*
 * Empty event class whose only meaning is its type, since it holds no data.
 */
package com.drateza.loc.bean.eventbus;

public class HbTokenEvent {

}
