package com.telrinex.coolcamera;

/**
 * Integer value with a label that is returned by toString().
 *
 */
final class LabeledValue
{
	private String label;
	public int value;

	/**
	 * The Integer is unboxed here, so a null value throws.
	 */
	public LabeledValue(String label, Integer value)
	{
		this.label = label;
		this.value = value;
	}

	public final String toString()
	{
		return label;
	}
}
