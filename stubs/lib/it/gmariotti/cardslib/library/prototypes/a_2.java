// Stand-in for the card library's card with a list: w() sets up its header and list items.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
	public i cardHeader;
	public List<c_2> cardItems;

	public a_2(Context context) {
		super(context);
	}

	public void w() {
		b();
		cardHeader = a();
		cardItems = c();
	}

	/** Whether an empty list shows an empty view; this stand-in shows none, as both callers ask. */
	public void a(boolean useEmptyView) {
	}

	protected abstract void b();

	protected abstract i a();

	protected abstract List<c_2> c();

	/** The layout of one row. */
	public abstract int d();

	/** Fills an inflated row for the item. */
	public abstract View a(c_2 item, View view);

	/** A list item. */
	public static class c_2 {
		public d_2 listener;
	}

	/** A list item of a card; a(d_2) sets its tap listener. */
	public static class a_3 extends c_2 {
		public a_3(b_2 parent) {
		}

		public void a(d_2 listener) {
			this.listener = listener;
		}
	}

	/** Told of a tap on a list item. */
	public interface d_2 {
		void a(c_2 item);
	}
}
