package com.telrinex.coolcamera;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

final class PickImageListener implements View.OnClickListener {
	
	PickImageListener() {
	}
		
	@Override
	public void onClick(View v) {
		try {
			Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// SELECT_PICTURE identifies this pick in the activity's result callback, where the
			// chosen image arrives.
			MainActivity.getInstance().startActivityForResult(i, Picture.SELECT_PICTURE);
		}
		catch(Exception e) {
		}
	}
}
