/*
 * Writes the settings and log files the main screen reads when it starts, then checks the shared
 * GlobalVariable, the chart's five modes, Save and Clear, and where the buttons land at each draw
 * size in portrait and landscape. Save writes the same comma-separated files, and App.newProcess
 * between Save and a new start proves the values come back from them. Draws and ticks are paired
 * because the chart sizes itself on a draw while its labels and the button layout are checked
 * after a tick.
 */
package com.brivora.bk350e;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main screen: its start from the saved files, the chart, Save, Clear and the layout. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The minute file holds HighWhr in tenths, GymTime, then 30 minute slots in hundredths; the
     * hour file holds Voltage and Amp in tenths, a field not checked here, TodayWhr in tenths,
     * then 24 hour slots in hundredths.
     */
    private static void saveLogs() throws Exception {
        App.write("PowerMin.dat", "113,3725,0,0,0,156,30,210,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,87,");
        App.write("PowerHour.dat", "142,125,1202,384,41,110,141,256,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1914,");
        // Day log: the count, that many dates newest first, then as many totals in tenths; the
        // week and month logs put a running total in hundredths after the count, so 15800 is 158.0
        // Wh, and the week log lists week numbers between dates and totals.
        App.write("PowerDay.dat", "3,240117,240116,240115,384,169,12,");
        App.write("PowerWeek.dat", "2,15800,240117,240110,2403,2402,1580,864,");
        App.write("PowerMonth.dat", "2,24600,240101,231201,2460,7150,");
    }

    @Test
    public void startReadsTheSavedSettingsAndLogs() throws Exception {
        App.write("PowerSystem.dat", "English,CellPhone,");
        saveLogs();
        MainActivity main = App.start();
        GlobalVariable gv = App.gv();

        // English gives language 0 and CellPhone draw size 2, and the labels switch to their
        // English text.
        assertEquals(0, gv.Language);
        assertEquals(2, gv.DrawSize);
        assertEquals("Battery", App.text(main, R.id.textView52));
        assertEquals("Minute Power Chart", App.text(main, R.id.tv_chart));
        assertEquals(11.3f, gv.HighWhr, 0.001f);
        assertEquals(3725, gv.GymTime);
        // Fields 2 to 31 are slots 0 to 29, so the 210 in field 7 is slot 5 at 2.1 Wh.
        assertEquals(2.1f, gv.MinWhr[5], 0.001f);
        assertEquals(0.87f, gv.MinWhr[29], 0.001f);
        assertEquals(14.2f, gv.Voltage, 0.001f);
        assertEquals(38.4f, gv.TodayWhr, 0.001f);
        assertEquals(19.14f, gv.HourWhr[23], 0.001f);
        assertEquals(3, gv.DayCount);
        assertEquals(240115, gv.DayDate[2]);
        assertEquals(12, gv.DayWhr[2]);
        assertEquals(2, gv.WeekCount);
        assertEquals(158.0f, gv.WeekWh, 0.001f);
        assertEquals(2402, gv.WeekNum[1]);
        assertEquals(864, gv.WeekWhr[1]);
        assertEquals(2, gv.MonthCount);
        assertEquals(231201, gv.MonthDate[1]);
        assertEquals(7150, gv.MonthWhr[1]);
    }

    @Test
    public void theSettingsFileSetsLanguageAndDrawSize() throws Exception {
        // English and CellPhone: see the start test; unknown names leave the values as they were
        String[] files = {"Taiwan,NotePad,", "Klingon,Wall,"};
        // Both files expect 1 and 1: Taiwan and NotePad set them, and the unknown names of the
        // second file leave what the first set.
        int[] languages = {1, 1};
        int[] sizes = {1, 1};
        GlobalVariable gv = App.gv();
        for (int i = 0; i < files.length; i++) {
            App.write("PowerSystem.dat", files[i]);
            // Set to 0 before each start so the settings file is read again.
            gv.FileLoad = 0;
            MainActivity main = App.start();
            assertEquals(files[i], languages[i], gv.Language);
            assertEquals(files[i], sizes[i], gv.DrawSize);
            assertEquals(languages[i] == 0 ? "Battery" : "電池 Battery", App.text(main, R.id.textView52));
        }
    }

    @Test
    public void aLogCountOutOfRangeLeavesTheLogAsItWas() throws Exception {
        // A day count of 1000 is refused at start too, keeping the entry set below.
        App.write("PowerDay.dat", "1000,240117,240116,240115,384,169,12,");
        GlobalVariable gv = App.gv();
        gv.DayCount = 1;
        gv.DayDate[0] = 231231;
        gv.DayWhr[0] = 55;
        App.start();
        assertEquals(1, gv.DayCount);
        assertEquals(231231, gv.DayDate[0]);
        assertEquals(55, gv.DayWhr[0]);
    }

    @Test
    public void startReadsLongLogsAndGetsPastDamagedOnes() throws Exception {
        // 900 days of 12345 tenths each: more than 10000 bytes
        StringBuilder days = new StringBuilder("900,");
        // 900 dates, then 900 totals; the count is accepted and the last entry is read.
        for (int i = 0; i < 900; i++) days.append(240101 + i).append(',');
        for (int i = 0; i < 900; i++) days.append(12345).append(',');
        App.write("PowerDay.dat", days.toString());
        // an empty GymTime field, and a week log cut short
        App.write("PowerMin.dat", "113,,0,0,0,156,30,210,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,87,");
        // The week log stops after its first date, which is still read, and the month file after
        // it loads whole.
        App.write("PowerWeek.dat", "2,15800,240117,");
        App.write("PowerMonth.dat", "2,24600,240101,231201,2460,7150,");
        App.start();
        GlobalVariable gv = App.gv();
        assertEquals(900, gv.DayCount);
        assertEquals(240101 + 899, gv.DayDate[899]);
        assertEquals(12345, gv.DayWhr[899]);
        // An empty GymTime field does not stop HighWhr, which comes before it.
        assertEquals(11.3f, gv.HighWhr, 0.001f);
        assertEquals(240117, gv.WeekDate[0]);
        assertEquals(7150, gv.MonthWhr[1]);
    }

    @Test
    public void chartStepsThroughItsFiveModes() throws Exception {
        saveLogs();
        App.write("PowerSystem.dat", "English,NotePad,");
        MainActivity main = App.start();
        App.show(main);
        GlobalVariable gv = App.gv();

        String[] titles = {"HOUR Power Chart", "DAY Power Chart", "WEEK Power Chart", "MONTH Power Chart", "Minute Power Chart"};
        // the highest bar of each chart: hour differences, days, weeks and months in tenths, minutes
        String[] highest = {"19.1Wh", "38.4Wh", "158Wh", "715Wh", "2.1Wh"};
        // Only the hour and minute charts show the total label.
        int[] totals = {View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE};
        for (int i = 0; i < titles.length; i++) {
            // Starting from the minute chart, each press steps ChartMode to 1, 2, 3, 4 and back to
            // 0.
            main.findViewById(R.id.b_chart).performClick();
            assertEquals((i + 1) % 5, gv.ChartMode);
            assertEquals(titles[i], App.text(main, R.id.tv_chart));
            assertEquals(totals[i], main.findViewById(R.id.textView43).getVisibility());
            // The chart scales on the draw, and the highest-bar label is checked after the tick.
            App.draw(main);
            App.tick(1);
            // 19.14 Wh in hour slot 23 shows as 19.1, 384 day tenths as 38.4, and the week's 1580
            // and the month's 7150 tenths as 158 and 715.
            assertEquals(titles[i], highest[i], App.text(main, R.id.textView39));
        }
        // the minute chart's running total, on the top total label
        assertEquals(String.format("%.1fWh", 1.56f + 0.30f + 2.10f + 0.87f), App.text(main, R.id.textView43));
        // A quarter of the 2.1 Wh highest bar, 0.525, shown with one decimal.
        assertEquals(String.format("%.1fWh", 2.1f / 4), App.text(main, R.id.textView42));
    }

    @Test
    public void saveWritesTheLogsThatTheNextStartReads() throws Exception {
        App.write("PowerSystem.dat", "English,NotePad,");
        MainActivity main = App.start();
        App.open(main, R.id.b_data).findViewById(R.id.b_demo).performClick();
        GlobalVariable gv = App.gv();
        float[] minutes = gv.MinWhr.clone();
        float[] hours = gv.HourWhr.clone();
        int[] days = gv.DayWhr.clone();
        main.findViewById(R.id.b_save2).performClick();

        App.newProcess();
        App.start();
        // Minute and hour slots are stored in hundredths cut down, so each may come back up to
        // 0.01 lower, hence the 0.011 allowed.
        assertArrayEquals(minutes, gv.MinWhr, 0.011f);
        assertArrayEquals(hours, gv.HourWhr, 0.011f);
        assertEquals(18, gv.DayCount);
        assertArrayEquals(java.util.Arrays.copyOf(days, 18), java.util.Arrays.copyOf(gv.DayWhr, 18));
        // The oldest of the 18 demo days; the week and month checks also look at their last entry.
        assertEquals(231231, gv.DayDate[17]);
        assertEquals(12, gv.WeekCount);
        assertEquals(2347, gv.WeekNum[11]);
        assertEquals(1490, gv.WeekWhr[11]);
        assertEquals(158.0f, gv.WeekWh, 0.001f);
        assertEquals(8, gv.MonthCount);
        assertEquals(230601, gv.MonthDate[7]);
        assertEquals(6884, gv.MonthWhr[7]);
        assertEquals(12148, gv.GymTime);

        // a first day's logs of one entry each are short files, and come back too
        MainActivity next = App.start();
        // One entry per log, all dated 261217, with totals of 4 tenths and running sums of 0.49
        // Wh.
        gv.DayCount = gv.WeekCount = gv.MonthCount = 1;
        gv.DayDate[0] = gv.WeekDate[0] = gv.MonthDate[0] = 261217;
        gv.WeekNum[0] = 2651;
        gv.DayWhr[0] = gv.WeekWhr[0] = gv.MonthWhr[0] = 4;
        gv.WeekWh = gv.MonthWh = 0.49f;
        next.findViewById(R.id.b_save2).performClick();
        App.newProcess();
        App.start();
        assertEquals(1, gv.DayCount);
        assertEquals(261217, gv.DayDate[0]);
        assertEquals(4, gv.DayWhr[0]);
        assertEquals(1, gv.WeekCount);
        assertEquals(261217, gv.WeekDate[0]);
        assertEquals(2651, gv.WeekNum[0]);
        assertEquals(4, gv.WeekWhr[0]);
        assertEquals(0.49f, gv.WeekWh, 0.001f);
        assertEquals(1, gv.MonthCount);
        assertEquals(261217, gv.MonthDate[0]);
        assertEquals(4, gv.MonthWhr[0]);
        assertEquals(0.49f, gv.MonthWh, 0.001f);
    }

    @Test
    public void savedNumbersAreScaledAndCutToTheirDecimals() throws Exception {
        MainActivity main = App.start();
        GlobalVariable gv = App.gv();
        gv.HighWhr = 11.36f;
        gv.GymTime = 42;
        gv.MinWhr[0] = 1.239f;
        gv.Voltage = 12.97f;
        gv.HourWhr[0] = 0.456f;
        gv.WeekCount = 1;
        gv.WeekWh = 3.456f;
        main.findViewById(R.id.b_save2).performClick();
        // Cut, not rounded: 11.36 is stored as 113 tenths, 1.239 as 123 hundredths, 12.97 V as
        // 129, 0.456 as 45 and WeekWh 3.456 as 345.
        assertTrue(App.read("PowerMin.dat").startsWith("113,42,123,0,"));
        assertTrue(App.read("PowerHour.dat").startsWith("129,0,0,0,45,0,"));
        assertTrue(App.read("PowerWeek.dat").startsWith("1,345,"));

        App.newProcess();
        App.start();
        // Reading back gives the cut values, not the ones set before Save.
        assertEquals(11.3f, gv.HighWhr, 0.0001f);
        assertEquals(1.23f, gv.MinWhr[0], 0.0001f);
        assertEquals(12.9f, gv.Voltage, 0.0001f);
        assertEquals(0.45f, gv.HourWhr[0], 0.0001f);
    }

    @Test
    public void clearEmptiesTheLogBehindTheChartShown() {
        MainActivity main = App.start();
        App.open(main, R.id.b_data).findViewById(R.id.b_demo).performClick();
        GlobalVariable gv = App.gv();

        // ChartMode starts at 0, the minute chart, so Clear empties only the minute slots and
        // leaves hour slot 1 at 1.10.
        main.findViewById(R.id.b_clear).performClick();
        assertEquals(0.0f, gv.MinWhr[3], 0.0f);
        assertEquals(1.10f, gv.HourWhr[1], 0.0f);

        main.findViewById(R.id.b_chart).performClick();
        // Each later press moves to the next chart and clears only its log, in the order hours,
        // days, weeks, months, leaving the next log intact.
        main.findViewById(R.id.b_clear).performClick();
        assertEquals(0.0f, gv.HourWhr[1], 0.0f);
        assertEquals(18, gv.DayCount);

        main.findViewById(R.id.b_chart).performClick();
        main.findViewById(R.id.b_clear).performClick();
        assertEquals(0, gv.DayCount);
        assertEquals(0, gv.DayWhr[1]);
        assertEquals(12, gv.WeekCount);

        main.findViewById(R.id.b_chart).performClick();
        main.findViewById(R.id.b_clear).performClick();
        assertEquals(0, gv.WeekCount);
        assertEquals(0, gv.WeekWhr[1]);
        assertEquals(8, gv.MonthCount);

        main.findViewById(R.id.b_chart).performClick();
        main.findViewById(R.id.b_clear).performClick();
        assertEquals(0, gv.MonthCount);
        assertEquals(0, gv.MonthWhr[1]);
    }

    /** Draws and ticks the screen at each draw size; hands back where Connect and Chart then stand. */
    private static float[][] layOut(MainActivity main) {
        GlobalVariable gv = App.gv();
        View connect = main.findViewById(R.id.b_connect);
        View chart = main.findViewById(R.id.b_chart);
        float[][] places = new float[2][];
        for (int size = 1; size <= 2; size++) {
            // DrawMode is set to 0 before each size; after the ticks it reads 1 in portrait and 2
            // in landscape.
            gv.DrawSize = size;
            gv.DrawMode = 0;
            App.draw(main);
            App.tick(1);
            App.draw(main);
            App.tick(1);
            // Connect's x and y, then Chart's x and y.
            places[size - 1] = new float[]{connect.getX(), connect.getY(), chart.getX(), chart.getY()};
        }
        return places;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void portraitPutsTheButtonsInRowsAtTheBottom() {
        MainActivity main = App.start();
        App.show(main);
        float[][] places = layOut(main);
        GlobalVariable gv = App.gv();
        View connect = main.findViewById(R.id.b_connect);
        View setup = main.findViewById(R.id.b_setup);
        assertEquals(1, gv.DrawMode);
        assertTrue(gv.Width < gv.Height);

        // NotePad: one row along the bottom edge, Chart right of Connect
        assertEquals(gv.Height - connect.getHeight() - 2, places[0][1], 0.5f);
        assertEquals(places[0][1], places[0][3], 0.0f);
        assertEquals(connect.getWidth(), places[0][2], 0.5f);
        // CellPhone: Setup and About at the bottom, the other four above them
        assertEquals(gv.Height - setup.getHeight() - connect.getHeight() - 2, places[1][1], 0.5f);
        assertEquals(gv.Height - connect.getHeight() - 2, setup.getY(), 0.5f);
        assertEquals(0.0f, setup.getX(), 0.0f);
        assertEquals(gv.HeightY, (int) main.findViewById(R.id.b_data).getY());
    }

    @Test
    @Config(qualifiers = "w891dp-h411dp-land")
    public void landscapePutsTheButtonsInTwoColumnsLeftOfTheChart() {
        MainActivity main = App.start();
        App.show(main);
        float[][] places = layOut(main);
        GlobalVariable gv = App.gv();
        View chart = main.findViewById(R.id.b_chart);
        assertEquals(2, gv.DrawMode);
        assertTrue(gv.Width > gv.Height);

        for (float[] place : places) {
            // At both sizes Connect is 10 px from the left, with Chart to its right on the same
            // row.
            assertEquals(10.0f, place[0], 0.0f);
            assertTrue(place[2] > place[0]);
            assertEquals(place[1], place[3], 0.0f);
        }
        // HeightY is the full height in landscape; MidVertical is Chart's right edge plus 15 and
        // is where Clear starts.
        assertEquals(gv.Height, gv.HeightY);
        assertEquals((int) chart.getX() + chart.getWidth() + 15, gv.MidVertical);
        assertEquals(gv.MidVertical, (int) main.findViewById(R.id.b_clear).getX());
    }
}
