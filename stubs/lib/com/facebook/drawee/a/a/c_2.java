// Stand-in for the image library's controller builder; c() builds the controller, which shows the request's image.
package com.facebook.drawee.a.a;

import com.facebook.imagepipeline.l.b_2;

public final class c_2 {
	public b_2 request;

	public c_2 a(b_2 request) {
		this.request = request;
		return this;
	}

	/** Whether animations play at once; this stand-in shows still images only. */
	public c_2 a(boolean autoPlayAnimations) {
		return this;
	}

	/** The controller shown before, which a real pipeline may reuse. */
	public c_2 a(c_2 oldController) {
		return this;
	}

	public c_2 c() {
		return this;
	}
}
