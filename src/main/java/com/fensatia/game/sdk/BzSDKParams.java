package com.fensatia.game.sdk;

import android.os.Bundle;

/**
 * Read-only view of a meta-data Bundle. Values may be stored as numbers or strings.
 */
public class BzSDKParams {
    private Bundle params;

    public BzSDKParams(Bundle metaData) {
        params = metaData;
    }

    public boolean contains(String key) {
        return params.containsKey(key);
    }

    public int getInt(String key) {
        Object value = params.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return Integer.parseInt(String.valueOf(value));
    }

    public String getString(String key) {
        return String.valueOf(params.get(key));
    }
}
