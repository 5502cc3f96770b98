/*
 * Declares an event type with no fields, so only its class carries meaning.
 */
package com.drateza.loc.bean.eventbus;

public class HbFollowEvent {

}
