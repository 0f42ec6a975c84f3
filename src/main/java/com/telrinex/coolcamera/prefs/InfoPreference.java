/*
 * A preference row that shows an icon chosen by its title and, when clicked, launches an action
 * chosen the same way: the help screen, a feedback mail, a share message or a store page. The
 * constructor sets the row layout, reads any styled icon, then replaces it through setIcon based
 * on the title, and onBindView copies the held icon into the layout's icon view. The row is its
 * own click listener, so onPreferenceClick compares the title again to decide what to start.
 */
package com.telrinex.coolcamera.prefs;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import telrinex.coolcamerafree.R;

public class InfoPreference extends Preference implements
		Preference.OnPreferenceClickListener {

	/**
	 * Kept here rather than in the superclass; getIcon, setIcon and onBindView all read this
	 * field.
	 */
	private Drawable icon;
	private Context context;

	public InfoPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public InfoPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setLayoutResource(R.layout.preference_icon);

		TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
				R.styleable.InfoPreference, defStyle, 0);
		// The styled icon is the initial icon, which may be replaced below.
		icon = styledAttributes.getDrawable(R.styleable.InfoPreference_android_icon);
		styledAttributes.recycle();

		Resources res = context.getResources();
		// A title matching none of the five texts passes null, clearing any styled icon, e.g. a
		// row titled "About" ends with no image.
		setIcon(getTitle().equals("Help")?
				res.getDrawable(R.drawable.help)
				:getTitle().equals("Report a problem")?
				res.getDrawable(R.drawable.feedback)
				:getTitle().equals("Recommend to Friends")?
				res.getDrawable(R.drawable.friend)
				:getTitle().equals("Rate on Market")?
				res.getDrawable(R.drawable.market)
				:getTitle().equals("More Cool apps")?
				res.getDrawable(R.drawable.download):null);
		setOnPreferenceClickListener(this);
	}

	@Override
	public Drawable getIcon() {
		return icon;
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);

		ImageView imageView = (ImageView) view.findViewById(R.id.icon);
		// With a null icon the image view keeps whatever its layout gives it.
		if (imageView != null && icon != null) {
			imageView.setImageDrawable(icon);
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference.getTitle().equals("Help")) {
			Intent intent = new Intent(context, HelpActivity.class);
			context.startActivity(intent);
		} else if (preference.getTitle().equals("Report a problem")) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("plain/text");
			intent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "support@mail.example" });
			intent.putExtra(
					Intent.EXTRA_SUBJECT,
					"Cool Camera"
							+ (AppPreferences.isFreeVersion ? " Free" : "")
							+ " Feedback");
			// The body starts with blank lines for the user's text, followed by the device's build
			// fingerprint.
			intent.putExtra(Intent.EXTRA_TEXT,
					"\n\n\n\nDevice Info:\n { " + Build.FINGERPRINT
							+ " }");
			context.startActivity(Intent.createChooser(intent, "Send feedback"));
			return true;
		} else if (preference.getTitle().equals("Recommend to Friends")) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Good android app");
			sendIntent.putExtra(Intent.EXTRA_TEXT, "Try this:\n"
					+ AppPreferences.app_market_url);
			context.startActivity(Intent.createChooser(sendIntent,
					"Recommend to Friends"));
			return true;
		} else if (preference.getTitle().equals("Rate on Market")) {
			Intent myIntent = new Intent(Intent.ACTION_VIEW);
			myIntent.setData(Uri.parse(AppPreferences.app_market_url));
			context.startActivity(myIntent);
			return true;
		} else if (preference.getTitle().equals("More Cool apps")) {
			Intent myIntent = new Intent(Intent.ACTION_VIEW);
			myIntent.setData(Uri.parse("market://search?q=pub:Example Studio"));
			context.startActivity(myIntent);
			return true;
		}
		// Unmatched titles, and the Help branch after starting HelpActivity, report the click as
		// not handled.
		return false;
	}

	@Override
	public void setIcon(Drawable icon) {
		// Notifies only on a real change: null replacing a non-null icon, or a non-null icon not
		// equal to the held one; null over null does nothing.
		if ((icon == null && this.icon != null)
				|| (icon != null && !icon.equals(this.icon))) {
			this.icon = icon;
			notifyChanged();
		}
	}

}
