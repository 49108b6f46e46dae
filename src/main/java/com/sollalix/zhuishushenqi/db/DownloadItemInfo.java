/*
 * An ActiveAndroid model for the DownloadItemInfo table, declaring no columns itself.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "DownloadItemInfo")
public class DownloadItemInfo extends Model {
}
