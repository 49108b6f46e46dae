/*
 * An ActiveAndroid model for the MixTocRecord table, declaring no columns itself.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "MixTocRecord")
public class MixTocRecord extends Model {
}
