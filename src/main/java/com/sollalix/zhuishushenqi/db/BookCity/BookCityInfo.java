/*
 * An ActiveAndroid model for the BookCityInfo table, declaring no columns itself.
 */
package com.sollalix.zhuishushenqi.db.BookCity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "BookCityInfo")
public class BookCityInfo extends Model {
}
