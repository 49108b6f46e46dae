/*
 * An empty event type that signals only by its class.
 */
package com.sollalix.zhuishushenqi.event;

public class BalanceUpdatedEvent {
}
