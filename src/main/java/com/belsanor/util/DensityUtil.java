/*
 * Converts between dip and pixels with the device density scale; adding .5 rounds non-negative
 * results to nearest, so 11 dip at scale 1.5 gives 16.5 + .5 = 17.
 */
package com.belsanor.util;

import com.belsanor.UserDeviceContext;

public final class DensityUtil {

	public static final int dipToPixel(final int dip) {
		return (int) (dip * UserDeviceContext.SCREEN_DENSITY_SCALEFACTOR + .5f);
	}

	public static final int pixelToDip(final int pixel) {
		return (int) (pixel / UserDeviceContext.SCREEN_DENSITY_SCALEFACTOR + .5f);
	}
}
