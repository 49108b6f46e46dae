/*
 * An ActiveAndroid model for the DownloadChapterInfo table, declaring no columns itself.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "DownloadChapterInfo")
public class DownloadChapterInfo extends Model {
}
