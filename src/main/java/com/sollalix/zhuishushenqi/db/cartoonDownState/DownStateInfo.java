/*
 * An ActiveAndroid model for the DownStateInfo table, declaring no columns itself.
 */
package com.sollalix.zhuishushenqi.db.cartoonDownState;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "DownStateInfo")
public class DownStateInfo extends Model {
}
