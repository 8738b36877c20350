package kids.learn.colors.toddler;

import android.widget.Button;

/**
 * Holds the button of the card and its position.
 */
final class CardSlot {
	/**
	 * These hold cardValues indices decoded from the button id, so column is the first index.
	 */
	public final int column;
	public final int row;
	public final Button button;

	public CardSlot(Button button, int column, int row) {
		this.column = column;
		this.row = row;
		this.button = button;
	}
}
