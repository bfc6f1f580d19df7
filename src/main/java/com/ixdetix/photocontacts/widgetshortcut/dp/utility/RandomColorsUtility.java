package com.ixdetix.photocontacts.widgetshortcut.dp.utility;

import java.util.Arrays;
import java.util.Collections;
import java.util.Stack;

/**
 * This Random colors class, will give random colors in a cyclic behaviour
 * i.e. Every color is handed out once in random order; once all have been used, they are shuffled again
 */

public class RandomColorsUtility {

    private Stack<Integer> colors  = new Stack<>();
    private Stack<Integer> recycle = new Stack<>();

    {
        recycle.addAll(Arrays.asList(-769226, -1499549, -6543440, -10011977, -12627531, -14575885, -16537100, -16728876,
                -16738680, -11751600, -7617718, -3285959, -5317, -16121, -26624, -43230, -8825528, -6381922,
                -10453621, -13421773));
    }

    public RandomColorsUtility() {}

    public int getColor() {

        // When every color has been handed out, move them all back from recycle and reshuffle, so
        // no color repeats until the full set of twenty is used.
        if (colors.size() == 0) {

            while (!recycle.isEmpty())
                colors.push(recycle.pop());

            Collections.shuffle(colors);
        }

        int val = colors.pop();
        // Parking the color in recycle brings it back in the next round.
        recycle.push(val);

        return val;
    }
}
