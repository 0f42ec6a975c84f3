package com.telrinex.coolcamera;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import org.junit.Test;

public class StartSmokeTest extends AppTest {
	@Test
	public void starts() throws Exception {
		launch();
		Bitmap b = previewFrame();
		assertEquals(CameraController.getPreviewWidth(), b.getWidth());
		System.out.println("filter=" + MainUi.filter.getText() + " size=" + b.getWidth() + "x" + b.getHeight() + " fps=" + MainUi.frameRate.getText());
	}
}
