/*
 * Builds the demo logs through the Data screen, opens Calc from the main screen, types date ranges
 * and checks the four result labels against the day log held in GlobalVariable.
 */
package com.brivora.bk350e;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Calc screen: the daily records summed over a date range. */
@RunWith(RobolectricTestRunner.class)
public class CalcTest {

    /**
     * Joins the days, energy, average and account labels with single spaces, in the order the
     * expected strings use.
     */
    private static String shown(Calc calc) {
        StringBuilder text = new StringBuilder();
        for (int id : new int[]{R.id.tv_days, R.id.tv_energy, R.id.tv_averge, R.id.tv_account}) {
            text.append(((TextView) calc.findViewById(id)).getText()).append(' ');
        }
        return text.toString().trim();
    }

    private static String calc(Calc calc, String from, String to) {
        ((EditText) calc.findViewById(R.id.ed_from)).setText(from);
        ((EditText) calc.findViewById(R.id.ed_to)).setText(to);
        calc.findViewById(R.id.b_calc).performClick();
        return shown(calc);
    }

    private static MainActivity startWithDemoValues() {
        MainActivity main = App.start();
        // Demo fills the shared logs with 18 days; the main screen is handed back so Calc is
        // opened from it.
        App.open(main, R.id.b_data).findViewById(R.id.b_demo).performClick();
        return main;
    }

    @Test
    public void sumsTheDaysInTheRangeTyped() {
        Calc calc = App.open(startWithDemoValues(), R.id.b_calc);
        // On opening, the range is filled with the oldest and newest logged days.
        assertEquals("231231", ((TextView) calc.findViewById(R.id.tv_start)).getText().toString());
        assertEquals("240117", ((TextView) calc.findViewById(R.id.tv_end)).getText().toString());
        // Average 3498.0 / 18 = 194.3; in each case here the fourth value is 0.86 times the
        // energy, as 3498.0 × 0.86 = 3008.3.
        assertEquals("18 3498.0 194.3 3008.3", shown(calc));

        // 240105 to 240110: 157 + 91 + 255 + 362 + 573 + 186
        assertEquals("6 1624.0 270.7 1396.6", calc(calc, "240105", "240110"));
    }

    @Test
    public void rangeEdges() {
        Calc calc = App.open(startWithDemoValues(), R.id.b_calc);
        assertEquals("1 186.0 186.0 160.0", calc(calc, "240110", "240110"));
        // A range after the newest day, 240117, finds no days; average and account then show a
        // bare 0.
        assertEquals("0 0.0 0 0", calc(calc, "240118", "240131"));

        // a field left empty leaves the results as they were
        assertEquals("1 186.0 186.0 160.0", calc(calc, "240110", "240110"));
        assertEquals("1 186.0 186.0 160.0", calc(calc, "240101", ""));

        // With the log emptied even the energy shows 0, and a newly started Calc shows the same
        // because the shared count stays 0.
        App.gv().DayCount = 0;
        assertEquals("0 0 0 0", calc(calc, "230101", "999999"));
        assertEquals("0 0 0 0", shown(App.open(App.start(), R.id.b_calc)));
    }
}
