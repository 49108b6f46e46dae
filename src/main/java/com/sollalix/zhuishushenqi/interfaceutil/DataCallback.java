/*
 * A two-way result callback; data and error are untyped, so receivers must cast them.
 */
package com.sollalix.zhuishushenqi.interfaceutil;

public interface DataCallback {

    void onSuccess(Object data);

    void onError(Object error);
}
