package com.welbenor.example;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Text sizes (sp) and paddings (pixels) for the screen's size class: small, normal, large or
 * xlarge, a larger class larger values.
 */
public class ScreenScale {

	public int sfontSize, lfontSize, xlfontSize;
	public int qPadLF, qPadUD, btnPad;

	public ScreenScale(Context context) {

		// 1 small .. 4 xlarge; an undefined size counts as normal
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if (size == Configuration.SCREENLAYOUT_SIZE_UNDEFINED)
			size = Configuration.SCREENLAYOUT_SIZE_NORMAL;

		// Normal (2) gives 20, 24 and 40 sp; xlarge (4) gives 28, 32 and 56 sp.
		sfontSize = 12 + 4 * size;
		lfontSize = sfontSize + 4;
		xlfontSize = sfontSize * 2;

		float density = context.getResources().getDisplayMetrics().density;
		// At normal size and density 2 this gives 32, 16 and 8 pixels; the casts drop any
		// fraction.
		qPadLF = (int) (8 * size * density);
		qPadUD = (int) (4 * size * density);
		btnPad = (int) (2 * size * density);
	}

}
