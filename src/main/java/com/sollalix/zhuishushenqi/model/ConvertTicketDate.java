/*
 * Adds nothing to TokenCode, so it exposes only the ok flag and code.
 */
package com.sollalix.zhuishushenqi.model;

public class ConvertTicketDate extends TokenCode {
}
