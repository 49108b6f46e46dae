/*
 * Carries no fields, so an instance signals only by its type.
 */
package com.sollalix.zhuishushenqi.event;

public class AccountUpdatedEvent {
}
