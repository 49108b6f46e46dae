/*
 * An ActiveAndroid model for the SourceRecord table, declaring no columns itself.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "SourceRecord")
public class SourceRecord extends Model {
}
