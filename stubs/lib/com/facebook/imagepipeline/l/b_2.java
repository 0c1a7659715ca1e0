// Stand-in for the image library's request builder: an image from a URI or from a drawable id.
package com.facebook.imagepipeline.l;

import android.net.Uri;

public final class b_2 {
	public final Uri uri;
	public final int drawableId;

	private b_2(Uri uri, int drawableId) {
		this.uri = uri;
		this.drawableId = drawableId;
	}

	public static b_2 a(Uri uri) {
		return new b_2(uri, 0);
	}

	public static b_2 a(int drawableId) {
		return new b_2(null, drawableId);
	}

	/** Builds the request; a built request is this immutable builder itself. */
	public b_2 a() {
		return this;
	}
}
