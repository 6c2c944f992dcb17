package com.mivorio.dev221180.app653354;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Configuration for glide added to control bitmap configuration:
 * decoded bitmaps prefer the ARGB_8888 format.
 */

public class GlideConfiguration implements a {
	@Override
	public final void a(f_2 builder) {
		// Decoded bitmaps prefer ARGB_8888, four bytes per pixel.
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
}
