package com.taltevo.android.build.property;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * Loads a properties file from the assets and fills each {@link Property} field of the subclass
 * (int, long, boolean or String) from the key of the same name or the annotation's value.
 */
public class AssetsProperties {

    public AssetsProperties(Context context, String assetName) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(assetName)) {
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read asset " + assetName, e);
        }
        for (Field field : getClass().getFields()) {
            Property property = field.getAnnotation(Property.class);
            if (property == null) continue;
            String key = property.value().isEmpty() ? field.getName() : property.value();
            String value = properties.getProperty(key);
            if (value == null) continue;
            value = value.trim();
            try {
                Class<?> type = field.getType();
                if (type == int.class) field.setInt(this, Integer.parseInt(value));
                else if (type == long.class) field.setLong(this, Long.parseLong(value));
                else if (type == boolean.class) field.setBoolean(this, Boolean.parseBoolean(value));
                else field.set(this, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
