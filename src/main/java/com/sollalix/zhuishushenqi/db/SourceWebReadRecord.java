/*
 * An ActiveAndroid model for the SourceWebReadRecord table, with no declared columns.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "SourceWebReadRecord")
public class SourceWebReadRecord extends Model {
}
