package kids.learn.colors.toddler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Shows the colours one card at a time, in the order of color_List. A tap turns to the next card,
 * and after the last comes the first.
 */
public class FlashCards extends Activity {

    /**
     * One background a name of color_List, in the same order.
     */
    private static final int[] cardColors = {R.drawable.button_green, R.drawable.button_red,
            R.drawable.button_yellow, R.drawable.button_blue, R.drawable.button_brown,
            R.drawable.button_gray, R.drawable.button_orange, R.drawable.button_pink,
            R.drawable.button_purple, R.drawable.button_black, R.drawable.button_white};

    private String[] colorNames;
    private Button card;
    private int cardIndex = 0;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleContext.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flash_cards);
        colorNames = getResources().getStringArray(R.array.color_List);

        card = findViewById(R.id.flash_card);
        card.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cardIndex = (cardIndex + 1) % colorNames.length;
                showCard();
            }
        });
        showCard();
    }

    private void showCard() {
        card.setText(colorNames[cardIndex]);
        card.setBackgroundResource(cardColors[cardIndex]);
        // Yellow and white cards take black text, as on LearnMain's label.
        boolean light = cardColors[cardIndex] == R.drawable.button_yellow
                || cardColors[cardIndex] == R.drawable.button_white;
        card.setTextColor(getResources().getColor(light ? R.color.black : R.color.white));
    }
}
