/*
 * An ActiveAndroid model for the CloudReadRecord table, with no declared columns.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "CloudReadRecord")
public class CloudReadRecord extends Model {
}
