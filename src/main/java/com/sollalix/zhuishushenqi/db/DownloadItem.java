/*
 * An ActiveAndroid model for the DownloadItem table, declaring no columns itself.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "DownloadItem")
public class DownloadItem extends Model {
}
