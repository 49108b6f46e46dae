/*
 * An ActiveAndroid model for the BookDlRecord table, with no declared columns.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "BookDlRecord")
public class BookDlRecord extends Model {
}
