/*
 * An ActiveAndroid model for the DownloadStatusRecord table, with no declared columns.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "DownloadStatusRecord")
public class DownloadStatusRecord extends Model {
}
