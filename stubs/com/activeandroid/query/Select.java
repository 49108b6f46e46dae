// Small working replacement for ActiveAndroid (not served): new Select().from(Model.class)
// .where("col = ?", args).orderBy("col DESC").execute().
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public From from(Class<? extends Model> table) {
        return new From(table);
    }
}
