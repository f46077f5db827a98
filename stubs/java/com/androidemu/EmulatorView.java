package com.androidemu;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Stand-in for the SNES emulator core's view, which can't be had here. It shows the video at
 * scaling mode N times its actual size, within the space it is given.
 */
public class EmulatorView extends SurfaceView {
	private int videoWidth = 256;
	private int videoHeight = 224;
	private int scalingMode = 1;

	public EmulatorView(Context context) {
		super(context);
	}

	public void setActualSize(int width, int height) {
		videoWidth = width;
		videoHeight = height;
		requestLayout();
	}

	public void setScalingMode(int mode) {
		scalingMode = mode;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(Math.min(videoWidth * scalingMode, MeasureSpec.getSize(widthSpec)),
				Math.min(videoHeight * scalingMode, MeasureSpec.getSize(heightSpec)));
	}
}
