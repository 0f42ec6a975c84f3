/*
 * Snapshots, once when the class is first used, the values of static fields declared by
 * TelephonyManager and Build into a map keyed by field name, storing each value's toString.
 * getString and getInt only read that snapshot, so values are never refreshed after construction.
 * Fields that hold null or cannot be read statically are left out of the map.
 */
package com.belsanor.util;

import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.HashMap;

@SuppressWarnings("unchecked")
public final class DeviceInfo {

    private static final DeviceInfo instance = new DeviceInfo();

    /**
     * Make a copy of all available String constants
     */
    private final HashMap stringHash = new HashMap();

    /**
     * Build is read second, so a field name declared in both classes ends up with Build's value.
     */
    private DeviceInfo() {
        loadFields(TelephonyManager.class);
        loadFields(Build.class);
    }

    public static final DeviceInfo getInstance() {
        return instance;
    }

    private final void loadFields(final Class cls) {
        try {
            final Field[] fields = cls.getDeclaredFields();
            for (int i = 0; fields != null && i < fields.length; i += 1) {
                final Field f = fields[i];
                if (f != null) {
                    // setAccessible sits outside the inner try, so if it throws, the outer catch
                    // logs once and the remaining fields of that class are skipped.
                    f.setAccessible(true);
                    try {
                        final String key = f.getName().trim();
                        Object o = null;
                        try {
                            // Passing null reads a static field; an instance field throws
                            // NullPointerException here and is then skipped just like a null
                            // value.
                            o = f.get(null);
                        } catch (NullPointerException ex) {
                        }
                        if (o == null) {
                            continue;
                        }
                        this.stringHash.put(key, o.toString());
                    } catch (Exception e) {
                        LogUtil.error(DeviceInfo.class, "loadFields", "Error", e);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error(DeviceInfo.class, "loadFields", e.toString());
        }
    }

    /*
     * --------------------------------------------------------------------------------- String Section
     * ---------------------------------------------------------------------------------
     */
    public final Integer getInt(final String key) {
        // Returns null when the key is absent or its text is not a whole decimal number, so "5"
        // gives 5 but "5.0" gives null.
        final String stringValue = (String) this.stringHash.get(key);
        Integer retval = null;
        if (stringValue != null) {
            try {
                retval = Integer.parseInt(stringValue);
            } catch (NumberFormatException e) {
            }
        }
        return retval;
    }

    public final String getString(final String key) {
        return (String) this.stringHash.get(key);
    }

}
