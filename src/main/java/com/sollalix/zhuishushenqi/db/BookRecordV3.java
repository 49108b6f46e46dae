/*
 * An ActiveAndroid model for the BookRecordV3 table, declaring no columns itself.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "BookRecordV3")
public class BookRecordV3 extends Model {
}
