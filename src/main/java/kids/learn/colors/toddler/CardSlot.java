package kids.learn.colors.toddler;

import android.widget.Button;

/**
 * Holds the button of the card and its position.
 */
final class CardSlot {
	/**
	 * These hold cardValues indices decoded from the button id, so row is the first index.
	 */
	public final int row;
	public final int column;
	public final Button button;

	public CardSlot(Button button, int row, int column) {
		this.row = row;
		this.column = column;
		this.button = button;
	}
}
