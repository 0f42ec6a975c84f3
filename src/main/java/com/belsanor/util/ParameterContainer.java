/*
 * Contract for a set of named string parameters with int and double views, getters that fall back
 * to defaults, a merge that fills unset names from another container, and iteration over entries;
 * a name may also be recorded as present with a null value.
 */
package com.belsanor.util;

import java.util.Iterator;
import java.util.List;

public interface ParameterContainer {

    public String get(final String parameterName);

    public String get(final String parameterName, final String defaultValue);

    public List getAvailableParameterList();

    public Double getDouble(final String parameterName);

    public Double getDouble(final String parameterName, final double defaultValue);

    public Integer getInt(final String parameterName);

    public Integer getInt(final String parameterName, final int defaultValue);

    public ParameterContainer inflateWith(ParameterContainer defaultParams);

    public Iterator iterator();

    public void set(final String parameterName, final String value);

    public void setDouble(final String parameterName, final Double value);

    public void setInt(final String parameterName, final Integer value);

    public int size();
}
