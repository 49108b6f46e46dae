/*
 * An empty interface declaring no methods; implementing it adds only the type.
 */
package com.sollalix.zhuishushenqi.interfaceutil;

public interface LoginCallback {
}
