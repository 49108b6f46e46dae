/*
 * An ActiveAndroid model for the ReadHistoryInfo table, declaring no columns itself.
 */
package com.sollalix.zhuishushenqi.db.ReadHistory;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "ReadHistoryInfo")
public class ReadHistoryInfo extends Model {
}
