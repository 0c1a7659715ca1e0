// Stand-in for the card library's card type (no registry serves it): the parent of list items.
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public abstract class b_2 {
	public final Context v;

	public b_2(Context context) {
		v = context;
	}
}
