/*
 * Robolectric tests of the Setup screen, using App helpers to start and open activities and Meter
 * helpers to queue or send meter bytes. Each test reads the outcome from the shared GlobalVariable
 * and from screen text. The history helper builds history frames of any length, so tests can split
 * them to check how partial frames and stray bytes are handled.
 */
package com.brivora.bk350e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Setup screen: language and draw size, the time sync, the meter's history frames. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Meter.ClosingSocket.class)
public class SetupTest {

    /** A history frame: its kind, the count, the dates (YYMMDD) and then the values. */
    private static int[] history(int kind, int[] dates, int[] values) {
        // A frame is three header bytes, then n big-endian date pairs, then n big-endian value
        // pairs, so two days give 11 bytes; frame[1] stays zero.
        int n = dates.length;
        int[] frame = new int[3 + 4 * n];
        frame[0] = kind;
        frame[2] = n;
        for (int i = 0; i < n; i++) {
            // For example, 240117 - 0x030000 = 43509, which is split into 169 and 245.
            int date = dates[i] - 0x030000;
            frame[3 + 2 * i] = date >> 8;
            frame[4 + 2 * i] = date & 255;
            // Values are stored high byte first, so 384 becomes 1 and 128.
            frame[3 + 2 * n + 2 * i] = values[i] >> 8;
            frame[4 + 2 * n + 2 * i] = values[i] & 255;
        }
        return frame;
    }

    @Test
    public void setSavesEnglishAndCellPhone() throws Exception {
        MainActivity main = App.start();
        App.show(main);
        Setup setup = App.open(main, R.id.b_setup);
        // Time set stays disabled while no meter is connected.
        assertFalse(setup.findViewById(R.id.b_timeset).isEnabled());

        setup.findViewById(R.id.rd_english).performClick();
        setup.findViewById(R.id.rd_cellphone).performClick();
        // The heading switches to English on the radio click, before the language button saves the
        // choice.
        assertEquals("Function Setup", App.text(setup, R.id.textView10));
        setup.findViewById(R.id.b_language).performClick();

        assertEquals("English,CellPhone,", App.read("PowerSystem.dat"));
        GlobalVariable gv = App.gv();
        assertEquals(0, gv.Language);
        assertEquals(2, gv.DrawSize);
        // The main screen's labels read English only after a tick.
        App.tick(1);
        assertEquals("Battery", App.text(main, R.id.textView52));
        assertEquals("5-Minute", App.text(main, R.id.textView55));
    }

    @Test
    public void theMetersHistoryFramesBecomeTheLogs() {
        MainActivity main = App.start();
        Setup setup = App.open(main, R.id.b_setup);
        App.show(setup);
        // The hourly frame is the 0xFA kind byte and 24 big-endian pairs, with hour h at indexes 1
        // + 2h and 2 + 2h.
        int[] hours = new int[49];
        hours[0] = 0xFA;
        hours[47] = 1;
        hours[48] = 44; // hour 23: 300 tenths
        Meter.queue(hours);
        Meter.queue(history(0xFB, new int[]{240117, 240116, 240115}, new int[]{384, 169, 12}));
        Meter.queue(history(0xFC, new int[]{240115, 240108}, new int[]{1580, 864}));
        Meter.queue(history(0xFD, new int[]{240101}, new int[]{2460}));
        // In a live frame 131 and 25 are tenths, giving 13.1 V and 2.5 A, and 17 ends up as bDay.
        Meter.queue(Meter.live(131, 25, 24, 1, 17, 8, 30, 0));
        App.tick(5);

        GlobalVariable gv = App.gv();
        // A count of zero shows that all five queued frames were consumed.
        assertEquals(0, gv.BTRece);
        assertEquals(30.0f, gv.HourWhr[23], 0.001f);
        assertEquals(3, gv.DayCount);
        assertEquals(240116, gv.DayDate[1]);
        assertEquals(169, gv.DayWhr[1]);
        assertEquals(2, gv.WeekCount);
        assertEquals(240108, gv.WeekDate[1]);
        assertEquals(864, gv.WeekWhr[1]);
        assertEquals(1, gv.MonthCount);
        assertEquals(240101, gv.MonthDate[0]);
        assertEquals(2460, gv.MonthWhr[0]);
        assertEquals(13.1f, gv.Voltage, 0.001f);
        assertEquals(2.5f, gv.Amp, 0.001f);
        assertEquals(17, gv.bDay);

        Data data = App.open(main, R.id.b_data);
        assertEquals("3", App.text(data, R.id.tv_day3));
        assertEquals("2", App.text(data, R.id.tv_week3));
        assertEquals("1", App.text(data, R.id.tv_month3));
    }

    @Test
    public void timeSetSendsThePhonesClockThroughTheLink() throws Exception {
        Meter.pair("Meter");
        BlueTooth bt = App.open(App.start(), R.id.b_connect);
        Meter.ClosingSocket socket = Meter.connect(bt, "Meter");
        // The meter is expected to receive the date and time as soon as the link opens.
        Meter.expectDatetime(socket);

        Setup setup = App.open(App.open(bt, R.id.btnBack), R.id.b_setup);
        App.show(setup);
        assertTrue(setup.findViewById(R.id.b_timeset).isEnabled());
        setup.findViewById(R.id.b_timeset).performClick();
        // Pressing time set sends the date and time again.
        Meter.expectDatetime(socket);

        // Here 26, 12 and 17 show as 2026 / 12 / 17, and 9, 5 and 7 as the time.
        Meter.send(socket, Meter.live(125, 40, 26, 12, 17, 9, 5, 7));
        // A full live frame is 15 bytes, so the wait ends once one has arrived.
        Meter.await(() -> App.gv().BTRece >= 15);
        App.tick(2);
        assertEquals("2026 / 12 / 17", App.text(setup, R.id.tv_pwx_date));
        assertEquals("9 : 5 : 7", App.text(setup, R.id.tv_pwx_time));
        Meter.offLine(bt);
    }

    @Test
    public void framesAreTakenFromTheFrontOfTheQueue() {
        Setup setup = App.open(App.start(), R.id.b_setup);
        App.show(setup);
        GlobalVariable gv = App.gv();
        int[] days = history(0xFB, new int[]{240117, 240116}, new int[]{384, 169});
        // Only 8 of the 11 day-frame bytes are queued, so the frame is held unparsed and no days
        // are counted.
        Meter.queue(java.util.Arrays.copyOf(days, 8));
        App.tick(1);
        assertEquals(8, gv.BTRece);
        assertEquals(0, gv.DayCount);

        Meter.queue(java.util.Arrays.copyOfRange(days, 8, days.length));
        // After the remaining 3 bytes complete the day frame, 0x55 and 0xFE are left at the front
        // of the buffer.
        Meter.queue(0x55, 0xFE);
        App.tick(1);
        assertEquals(2, gv.DayCount);
        assertEquals(169, gv.DayWhr[1]);
        assertEquals(2, gv.BTRece);
        assertEquals(0x55, gv.BTData[0]);

        Meter.queue(java.util.Arrays.copyOfRange(Meter.live(140, 10), 1, 15)); // the frame after the stray byte
        App.tick(1);
        // The stray 0x55 was dropped, so 0xFE and the 14 queued bytes make a 15-byte live frame.
        assertEquals(15, gv.BTRece);
        assertEquals(0xFE, gv.BTData[0]);
        App.tick(1);
        // That frame parses on the next tick: 140 tenths give 14.0 V and the buffer empties.
        assertEquals(14.0f, gv.Voltage, 0.001f);
        assertEquals(0, gv.BTRece);
    }
}
