// Small working replacement for ActiveAndroid (not served): a table row; save() inserts or updates,
// delete() removes it.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(this);
                if (value == null) values.putNull(name);
                else if (value instanceof Boolean) values.put(name, (Boolean) value ? 1 : 0);
                else if (value instanceof Date) values.put(name, ((Date) value).getTime());
                else if (value instanceof Float || value instanceof Double) values.put(name, ((Number) value).doubleValue());
                else if (value instanceof Number) values.put(name, ((Number) value).longValue());
                else values.put(name, value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = tableName(getClass());
        if (mId == null) mId = ActiveAndroid.getDatabase().insertOrThrow(table, null, values);
        else ActiveAndroid.getDatabase().update(table, values, "Id = ?", new String[]{String.valueOf(mId)});
        return mId;
    }

    public final void delete() {
        ActiveAndroid.getDatabase().delete(tableName(getClass()), "Id = ?", new String[]{String.valueOf(mId)});
    }

    public static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != Model.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    public static <T extends Model> T load(Class<T> type, Cursor cursor) throws Exception {
        T model = type.getDeclaredConstructor().newInstance();
        ((Model) model).mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        for (Field field : columns(type)) {
            int i = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
            if (i < 0 || cursor.isNull(i)) continue;
            Class<?> t = field.getType();
            if (t == String.class) field.set(model, cursor.getString(i));
            else if (t == boolean.class || t == Boolean.class) field.set(model, cursor.getLong(i) != 0);
            else if (t == int.class || t == Integer.class) field.set(model, cursor.getInt(i));
            else if (t == long.class || t == Long.class) field.set(model, cursor.getLong(i));
            else if (t == float.class || t == Float.class) field.set(model, cursor.getFloat(i));
            else if (t == double.class || t == Double.class) field.set(model, cursor.getDouble(i));
            else if (t == Date.class) field.set(model, new Date(cursor.getLong(i)));
        }
        return model;
    }
}
