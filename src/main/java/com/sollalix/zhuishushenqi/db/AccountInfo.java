/*
 * An ActiveAndroid model for the AccountInfo table, declaring no columns itself.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "AccountInfo")
public class AccountInfo extends Model {
}
