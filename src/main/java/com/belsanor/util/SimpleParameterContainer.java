/*
 * Stores parameters as strings, caches their parsed int and double forms beside them, and records
 * names explicitly set to null in a separate set. Every setter updates all four structures
 * together, so a name is either in parameters (with optional numeric caches) or in nullvalues,
 * never both. Typed getters read the cache first and fall back to parsing the string.
 */
package com.belsanor.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SimpleParameterContainer implements ParameterContainer {

    /**
     * Non-null string value of each name; get reads only this map.
     */
    private Map parameters = new HashMap();
    private Map ivalues = new HashMap();
    private Map dvalues = new HashMap();
    /**
     * Names explicitly set to null, kept so they still count in size, listing and iteration.
     */
    private Set nullvalues = new HashSet();

    /**
     * Clears every value form before marking the name null, which keeps the name out of all three
     * maps.
     */
    private void setNull(final String parameterName) {
        parameters.remove(parameterName);
        ivalues.remove(parameterName);
        dvalues.remove(parameterName);
        nullvalues.add(parameterName);
    }

    @Override
    public String get(final String parameterName) {
        return (String) parameters.get(parameterName);
    }

    @Override
    public String get(final String parameterName, final String defaultValue) {

        String retval = get(parameterName);

        if (retval == null) {
            retval = defaultValue;
        }

        return retval;

    }

    /**
     * Lists stored names followed by null-valued ones; order within each group follows hash order.
     */
    @Override
    public List getAvailableParameterList() {

        // Result
        final List retval = new ArrayList();

        // Add all non-null values
        retval.addAll(parameters.keySet());

        // Add all null values
        nullvalues.removeAll(retval); // This is to ensure list id unique
        for (Iterator it = nullvalues.iterator(); it.hasNext();) {
            retval.add((String) it.next());
        }

        return retval;

    }

    @Override
    public Double getDouble(final String parameterName) {

        // The cache misses after setInt, so "3" is parsed here and gives 3.0; non-numeric text
        // gives null.
        Double retval = (Double) dvalues.get(parameterName);
        if (retval == null) {

            final String value = (String) parameters.get(parameterName);
            if (value == null) {
                retval = null;
            } else {
                try {
                    retval = Double.parseDouble(value);
                } catch (NumberFormatException e) {
                    retval = null;
                }
            }

        }

        return retval;

    }

    @Override
    public Double getDouble(final String parameterName, final double defaultValue) {

        Double retval = getDouble(parameterName);

        if (retval == null) {
            retval = defaultValue;
        }

        return retval;

    }

    @Override
    public Integer getInt(final String parameterName) {

        // After setDouble(2.0) the cache is empty and "2.0" fails parseInt, so this returns null.
        Integer retval = (Integer) ivalues.get(parameterName);
        if (retval == null) {

            final String value = (String) parameters.get(parameterName);
            if (value == null) {
                retval = null;
            } else {
                try {
                    retval = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    retval = null;
                }
            }

        }

        return retval;

    }

    @Override
    public Integer getInt(final String parameterName, final int defaultValue) {

        Integer retval = getInt(parameterName);

        if (retval == null) {
            retval = defaultValue;
        }

        return retval;

    }

    @Override
    public ParameterContainer inflateWith(final ParameterContainer defaultParams) {

        if (defaultParams == null) {
            throw new NullPointerException("defaultParams are null");
        }

        // Inflate unset parameters from defaults
        for (Iterator it = defaultParams.getAvailableParameterList().iterator(); it.hasNext();) {
            final String parameterName = (String) it.next();
            // get is null both for names missing here and for names set to null here, so both take
            // the default: with a="1", b=null here and defaults a="2", b="3", c=null, a stays "1",
            // b becomes "3" and c is recorded as null.
            if (get(parameterName) == null) {
                set(parameterName, defaultParams.get(parameterName));
            }
        }

        // Returns this container, not a copy, so calls can be chained.
        return this;

    }

    @Override
    public Iterator iterator() {

        // Builds a new list on each call, so adding or removing names later does not affect an
        // iterator already returned.
        final List entryList = new ArrayList();

        // Add all non-null values
        entryList.addAll(parameters.entrySet());

        // Add all null values
        final Map nulls = new HashMap(nullvalues.size());
        // A HashMap accepts null values, which turns each null name into an entry with a null
        // value.
        for (Iterator it = nullvalues.iterator(); it.hasNext();) {
            final String parameterName = (String) it.next();
            nulls.put(parameterName, null);
        }
        entryList.addAll(nulls.entrySet());

        return entryList.iterator();

    }

    @Override
    public void set(final String parameterName, final String value) {

        if (value == null) {
            setNull(parameterName);
        } else {
            // !Note! null Values must be removed prior to filling them again
            nullvalues.remove(parameterName);
            parameters.put(parameterName, value);

            // Integer values
            try {
                // Both parses run on every value: "5" caches 5 and 5.0, "5.5" caches only 5.5, and
                // "abc" caches neither.
                final Integer intValue = Integer.parseInt(value);
                ivalues.put(parameterName, intValue);
            } catch (NumberFormatException e) {
                ivalues.remove(parameterName);
            }

            // Double Values
            try {
                final Double doubleValue = Double.parseDouble(value);
                dvalues.put(parameterName, doubleValue);
            } catch (NumberFormatException e) {
                dvalues.remove(parameterName);
            }
        }

    }

    @Override
    public void setDouble(final String parameterName, final Double value) {

        if (value == null) {
            setNull(parameterName);
        } else {
            nullvalues.remove(parameterName);
            // The int cache is dropped even for whole values, so setDouble(2.0) stores "2.0" and a
            // later getInt returns null.
            ivalues.remove(parameterName);
            dvalues.put(parameterName, value);
            parameters.put(parameterName, String.valueOf(value));
        }

    }

    @Override
    public void setInt(final String parameterName, final Integer value) {

        if (value == null) {
            setNull(parameterName);
        } else {
            nullvalues.remove(parameterName);
            // getDouble reparses the string, so setInt(3) still reads back as 3.0.
            dvalues.remove(parameterName);
            ivalues.put(parameterName, value);
            parameters.put(parameterName, String.valueOf(value));
        }

    }

    @Override
    public int size() {
        // Counts null-valued names too, since they live only in nullvalues.
        return parameters.size() + nullvalues.size();
    }

}
