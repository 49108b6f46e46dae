/*
 * An ActiveAndroid model for the SyncAccount table, declaring no columns itself.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "SyncAccount")
public class SyncAccount extends Model {
}
