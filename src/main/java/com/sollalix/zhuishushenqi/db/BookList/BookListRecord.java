/*
 * An ActiveAndroid model for the BookListRecord table, declaring no columns itself.
 */
package com.sollalix.zhuishushenqi.db.BookList;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "BookListRecord")
public class BookListRecord extends Model {
}
