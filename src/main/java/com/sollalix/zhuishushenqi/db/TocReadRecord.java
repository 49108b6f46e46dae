/*
 * An ActiveAndroid model for the TocReadRecord table, declaring no columns itself.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "TocReadRecord")
public class TocReadRecord extends Model {
}
