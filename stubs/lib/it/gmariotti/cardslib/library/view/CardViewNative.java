// Stand-in for the card library's card view: shows a card's header and one row a list item.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.prototypes.a_2;

/**
 * Lays rows out in a vertical LinearLayout, while the library's CardViewNative extends the support
 * CardView.
 */
public class CardViewNative extends LinearLayout {
	private a_2 card;

	public CardViewNative(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public a_2 getCard() {
		return card;
	}

	public void setCard(a_2 card) {
		this.card = card;
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View header = inflater.inflate(card.cardHeader.layoutId, this, false);
		card.cardHeader.a(header);
		addView(header);
		for (final a_2.c_2 item : card.cardItems) {
			View row = card.a(item, inflater.inflate(card.d(), this, false));
			if (item.listener != null) {
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						item.listener.a(item);
					}
				});
			}
			addView(row);
		}
	}

	/** Shows a new card in place of the old one. */
	public void a(a_2 card) {
		setCard(card);
	}
}
