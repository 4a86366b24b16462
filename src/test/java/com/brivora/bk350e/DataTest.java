/*
 * Drives the Data screen's buttons against the shared GlobalVariable and the app's private files.
 * App.newProcess clears every field between Save and Read, so the checked values can only come
 * back from the files. The four counter labels are read together; after Demo they show OK and the
 * day, week and month counts.
 */
package com.brivora.bk350e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The Data screen: Save, Read, Demo and Reset of the log files. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

    /**
     * The five logs that Save writes and Reset deletes; the settings file is not among them.
     */
    private static final String[] FILES = {"PowerMin.dat", "PowerHour.dat", "PowerDay.dat", "PowerWeek.dat", "PowerMonth.dat"};

    private static String counters(Data data) {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.tv_hour3, R.id.tv_day3, R.id.tv_week3, R.id.tv_month3}) {
            shown.append(((TextView) data.findViewById(id)).getText()).append(' ');
        }
        return shown.toString().trim();
    }

    private static void press(Data data, int button) {
        data.findViewById(button).performClick();
    }

    @Test
    public void demoSaveReadAndReset() throws Exception {
        Data data = App.open(App.start(), R.id.b_data);
        GlobalVariable gv = App.gv();
        assertEquals("0 0 0 0", counters(data));

        press(data, R.id.b_demo);
        assertEquals("OK 18 12 8", counters(data));
        assertEquals(38.4f, gv.TodayWhr, 0.0f);

        press(data, R.id.b_save);
        for (String file : FILES) assertTrue(file, new File(gv.getFilesDir(), file).exists());

        // Fields go back to their defaults and the files stay, so Read must restore HighWhr, the
        // hour slots and the logs from disk alone.
        App.newProcess();
        press(data, R.id.b_read);
        assertEquals("OK 18 12 8", counters(data));
        assertEquals(11.3f, gv.HighWhr, 0.001f);
        assertEquals(19.14f, gv.HourWhr[23], 0.001f);
        assertEquals(240101, gv.DayDate[16]);
        assertEquals(2403, gv.WeekNum[0]);
        assertEquals(10155, gv.MonthWhr[2]);

        // Reset zeroes the counts, the minute slots and GymTime, and removes all five files.
        press(data, R.id.b_reset);
        assertEquals("OK 0 0 0", counters(data));
        for (String file : FILES) assertFalse(file, new File(gv.getFilesDir(), file).exists());
        assertEquals(0.0f, gv.MinWhr[3], 0.0f);
        assertEquals(0, gv.GymTime);

        // Read after Reset finds no file and leaves everything at zero, this start and the next
        press(data, R.id.b_read);
        assertEquals("OK 0 0 0", counters(data));
        // A new start after Reset finds no files and keeps every value at zero.
        App.newProcess();
        App.start();
        assertEquals(0.0f, gv.HighWhr, 0.0f);
        assertEquals(0.0f, gv.MinWhr[3], 0.0f);
        assertEquals(0.0f, gv.HourWhr[23], 0.0f);
        assertEquals(0, gv.DayCount);
    }

    @Test
    public void allThirtyMinuteSlotsSurviveSaveAndRead() {
        Data data = App.open(App.start(), R.id.b_data);
        GlobalVariable gv = App.gv();
        // Quarters from 0.25 to 7.5, a different value in each slot and none with more than two
        // decimals, so a slot lost, shifted or rounded on the way shows up.
        for (int i = 0; i < 30; i++) gv.MinWhr[i] = (i + 1) / 4.0f;
        press(data, R.id.b_save);
        for (int i = 0; i < 30; i++) gv.MinWhr[i] = 0.0f;
        press(data, R.id.b_read);
        for (int i = 0; i < 30; i++) assertEquals("slot " + i, (i + 1) / 4.0f, gv.MinWhr[i], 0.0f);
    }

    @Test
    public void readGetsPastAnEmptyOrCutFile() throws Exception {
        Data data = App.open(App.start(), R.id.b_data);
        GlobalVariable gv = App.gv();
        // An empty minute file, an hour file that stops in its fourth field and a complete two-day
        // log; Read still takes what each one holds.
        App.write("PowerMin.dat", "");
        App.write("PowerHour.dat", "142,125,1202,3");
        App.write("PowerDay.dat", "2,240117,240116,384,169,");
        press(data, R.id.b_read);
        // The hour file's second field is the current in tenths: 125 gives 12.5 A.
        assertEquals(12.5f, gv.Amp, 0.001f);
        assertEquals(2, gv.DayCount);
        assertEquals(169, gv.DayWhr[1]);
        assertEquals("0 2 0 0", counters(data));
    }

    @Test
    public void aStoredCountOutOfRangeLeavesTheLogAsItWas() throws Exception {
        Data data = App.open(App.start(), R.id.b_data);
        GlobalVariable gv = App.gv();
        gv.DayCount = 1;
        gv.DayDate[0] = 231231;
        gv.DayWhr[0] = 55;
        gv.WeekCount = 1;
        gv.WeekWhr[0] = 66;
        // Counts of 1000 days and 500 weeks are refused and the entries set above stay whole,
        // while a 900-day log is accepted at start in MainScreenTest.
        App.write("PowerDay.dat", "1000,240117,384,");
        App.write("PowerWeek.dat", "500,100,240117,2403,1580,");
        press(data, R.id.b_read);
        assertEquals(1, gv.DayCount);
        assertEquals(231231, gv.DayDate[0]);
        assertEquals(55, gv.DayWhr[0]);
        assertEquals(1, gv.WeekCount);
        assertEquals(66, gv.WeekWhr[0]);
    }
}
