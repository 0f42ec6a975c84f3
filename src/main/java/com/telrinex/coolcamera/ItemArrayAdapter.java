/*
 * Adapts LabeledValue items to platform single-choice rows and restyles each row every time it is
 * built, whether recycled or not. The label is black 20 dp text and the row is 80 dp tall. The
 * left icon is a drawable resource id taken from EffectManager.items, so position must index that
 * array the same way as the adapter's own items.
 */
package com.telrinex.coolcamera;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class ItemArrayAdapter extends ArrayAdapter {
	ItemArrayAdapter(Context context, LabeledValue[] items) {
		super(context, android.R.layout.simple_list_item_single_choice, android.R.id.text1, items);
	}
					
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView reuses convertView when one is given and fills text1. Everything below
		// then overrides that row's look.
		View view = super.getView(position, convertView, parent);
		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		//Makes item bigger
		view.getLayoutParams().height = (int) (MainActivity.dp * 80);
		//Sets icon
		textView.setCompoundDrawablesWithIntrinsicBounds(EffectManager.items[position].value, 0, 0, 0);
		textView.setCompoundDrawablePadding((int) (MainActivity.dp * 10));
		return view;
	}
}
