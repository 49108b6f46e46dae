// Small working replacement for ActiveAndroid (not served): the database name and model classes.
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Configuration {
    final Context context;
    final List<Class<?>> modelClasses;

    private Configuration(Context context, List<Class<?>> modelClasses) {
        this.context = context;
        this.modelClasses = modelClasses;
    }

    public static class Builder {
        private final Context context;
        private final List<Class<?>> modelClasses = new ArrayList<Class<?>>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addModelClasses(Class<?>... classes) {
            modelClasses.addAll(Arrays.asList(classes));
            return this;
        }

        public Configuration create() {
            return new Configuration(context, modelClasses);
        }
    }
}
