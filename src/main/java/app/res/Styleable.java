package app.res;

/**
 * Styled attributes of the app's custom views, as obtainStyledAttributes takes them.
 */
public final class Styleable {
	/** InfoPreference: index 0 is its icon. */
	public static final int[] InfoPreference = { android.R.attr.icon };
}
