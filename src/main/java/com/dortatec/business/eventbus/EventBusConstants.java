/*
 * Empty final holder class with no members; nothing can be looked up here.
 */
package com.dortatec.business.eventbus;

public final class EventBusConstants {
}
