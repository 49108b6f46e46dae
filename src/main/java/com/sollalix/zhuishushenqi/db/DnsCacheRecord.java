/*
 * An ActiveAndroid model for the DnsCacheRecord table, with no declared columns.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "DnsCacheRecord")
public class DnsCacheRecord extends Model {
}
