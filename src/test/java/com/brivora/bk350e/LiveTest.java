/*
 * Starts the main screen visible with BTConnect forced to 1, then puts bytes straight into the
 * shared queue with Meter.queue and advances the chronometer one second per tick. The tests check
 * frame parsing, the energy sums, the day, week and month logs, and the idle timeout.
 */
package com.brivora.bk350e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The main screen's tick: the meter's frames in the shared queue, the energy logs, the idle rule. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    private MainActivity main;
    private GlobalVariable gv;

    @Before
    public void connectedMainScreen() {
        main = App.start();
        App.show(main);
        gv = App.gv();
        gv.BTConnect = 1;
    }

    /**
     * Today as a two-digit year, month and day number, the form the logs' date entries hold.
     */
    private static int today() {
        Calendar c = Calendar.getInstance();
        return (c.get(Calendar.YEAR) % 100) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DATE);
    }

    @Test
    public void energyIsAddedWhileCurrentFlows() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Marks the three coming hour slots so the test can check that they are zeroed once energy
        // flows in this hour.
        for (int i = 1; i <= 3; i++) gv.HourWhr[hour + i] = 5.0f;
        // One frame is queued; the first tick takes it and each of the next three adds 720 W × 1 s
        // / 3600 = 0.2 Wh, giving 0.6 Wh and GymTime 3.
        Meter.queue(Meter.live(200, 360)); // 20 V, 36 A: 720 W, 0.2 Wh a one-second tick
        App.tick(1);
        App.tick(3);

        assertEquals(720.0f, gv.Watt, 0.001f);
        assertEquals(0.6f, gv.TodayWhr, 0.001f);
        assertEquals(0.6f, gv.Min5Whr, 0.001f);
        assertEquals(0.6f, gv.HighWhr, 0.001f);
        assertEquals(0.6f, gv.WeekWh, 0.001f);
        assertEquals(0.6f, gv.MonthWh, 0.001f);
        assertEquals(3, gv.GymTime);
        c = Calendar.getInstance();
        // Each minute slot covers two minutes, so minute 37 lands in slot 18.
        assertTrue(gv.MinWhr[c.get(Calendar.MINUTE) / 2] >= 0.1f);
        assertTrue(gv.HourWhr[c.get(Calendar.HOUR_OF_DAY)] >= 0.1f);
        for (int i = 1; i <= 3; i++) assertEquals(0.0f, gv.HourWhr[hour + i], 0.0f);

        assertEquals(1, gv.DayCount);
        assertEquals(today(), gv.DayDate[0]);
        // Log entries hold tenths cut to int, and WeekNum is the two-digit year times 100 plus the
        // week of the year.
        assertEquals((int) (gv.TodayWhr * 10), gv.DayWhr[0]);
        assertEquals(1, gv.WeekCount);
        assertEquals((c.get(Calendar.YEAR) % 100) * 100 + c.get(Calendar.WEEK_OF_YEAR), gv.WeekNum[0]);
        assertEquals((int) (gv.WeekWh * 10), gv.WeekWhr[0]);
        assertEquals(1, gv.MonthCount);
        assertEquals(today(), gv.MonthDate[0]);

        App.tick(1);
        assertEquals("720.00", ((TextView) main.findViewById(R.id.tv_watt)).getText().toString());
    }

    @Test
    public void aNewDayMovesTheDayLogDown() {
        gv.DayCount = 1;
        gv.DayDate[0] = 240101;
        gv.TodayWhr = 5.0f;
        gv.HighWhr = 2.0f;
        gv.Voltage = 20.0f;
        gv.Amp = 40.0f;
        App.tick(1);

        assertEquals(2, gv.DayCount);
        assertEquals(240101, gv.DayDate[1]);
        // 20 V × 40 A = 800 W adds 0.222 Wh in the tick, so 5.222 Wh is stored as 52 tenths in the
        // entry that moved down.
        assertEquals(52, gv.DayWhr[1]); // 5.0 Wh and one tick of 800 W
        assertEquals(today(), gv.DayDate[0]);
        assertEquals(0, gv.DayWhr[0]);
        assertEquals(0.0f, gv.TodayWhr, 0.0f);
        assertEquals(0.0f, gv.HighWhr, 0.0f);
    }

    @Test
    public void aSilentLinkStopsTheCurrentThenDrops() {
        gv.Voltage = 12.0f;
        gv.Amp = 1.0f;
        gv.BTidle = 0;
        // With BTidle at 0, seven silent ticks keep the current, the eighth zeroes it, and the
        // link drops only on the thirty-first.
        App.tick(7);
        assertEquals(1.0f, gv.Amp, 0.0f);
        App.tick(1);
        assertEquals(0.0f, gv.Amp, 0.0f);
        App.tick(22);
        assertEquals(1, gv.BTConnect);
        App.tick(1);
        assertEquals(0, gv.BTConnect);
    }

    @Test
    public void framesAreTakenFromTheFrontOfTheQueue() {
        int[] frame = Meter.live(131, 25, 26, 1, 2, 3, 4, 5);
        // Ten of the frame's fifteen bytes are too few to parse, so they stay queued and Voltage
        // is unchanged.
        Meter.queue(java.util.Arrays.copyOf(frame, 10));
        App.tick(1);
        assertEquals(10, gv.BTRece);
        assertEquals(0.0f, gv.Voltage, 0.0f);

        // The frame's last five bytes and three more: the frame is parsed, bSecond takes its final
        // byte and the three extra bytes move to the front of the queue.
        Meter.queue(java.util.Arrays.copyOfRange(frame, 10, 15));
        Meter.queue(7, 8, 9);
        App.tick(1);
        assertEquals(13.1f, gv.Voltage, 0.001f);
        assertEquals(2.5f, gv.Amp, 0.001f);
        assertEquals(5, gv.bSecond);
        assertEquals(3, gv.BTRece);
        assertEquals(7, gv.BTData[0]);
        assertEquals(9, gv.BTData[2]);

        gv.BTRece = 0;
        // A stray leading byte is dropped on the first tick, and the 15-byte frame behind it is
        // parsed on the next.
        Meter.queue(0x55);
        Meter.queue(Meter.live(140, 10));
        App.tick(1);
        assertEquals(15, gv.BTRece);
        App.tick(1);
        assertEquals(14.0f, gv.Voltage, 0.001f);
        assertEquals(0, gv.BTRece);
    }
}
