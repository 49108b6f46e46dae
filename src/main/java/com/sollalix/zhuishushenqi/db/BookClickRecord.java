/*
 * An ActiveAndroid model for the BookClickRecord table, with no declared columns.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "BookClickRecord")
public class BookClickRecord extends Model {
}
