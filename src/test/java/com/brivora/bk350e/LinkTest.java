/*
 * Drives the Bluetooth screen against Robolectric's Bluetooth shadows through Meter: pairing,
 * tapping a device, the datetime command the app sends, a live frame reaching the main screen, and
 * two ways a connect fails. The ClosingSocket shadow applies to the whole class, so Off Line can
 * end the link's worker.
 */
package com.brivora.bk350e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(shadows = Meter.ClosingSocket.class)
public class LinkTest {

    @Test
    public void connectsToTheTappedDeviceAndShowsItsReadings() throws Exception {
        // Meter gets 00:11:22:33:44:00 and Other gets :01; Other shows in row 1 of the list.
        Meter.pair("Meter", "Other");
        BlueTooth bt = App.open(App.start(), R.id.b_connect);
        Meter.ClosingSocket socket = Meter.connect(bt, "Meter");
        ListView list = bt.findViewById(R.id.deviceList);
        assertTrue(list.getAdapter().getItem(1).toString().startsWith("Other"));

        assertEquals("Connected: Meter OK !", App.text(bt, R.id.bluetooth_status));
        assertEquals("00:11:22:33:44:00", App.gv().BTmacAddress);
        Meter.expectDatetime(socket);

        // 12.5 V and 4.0 A in tenths, with the date bytes 26, 12 and 17 that the date label then
        // shows in blue.
        Meter.send(socket, Meter.live(125, 40, 26, 12, 17, 10, 30, 5));
        Meter.await(() -> App.gv().BTRece >= 15);
        MainActivity main = App.open(bt, R.id.btnBack);
        App.show(main);
        // Two ticks of the main screen take the queued frame and show it.
        App.tick(2);
        assertEquals("12.5", App.text(main, R.id.tv_voltage));
        assertEquals("4.00", App.text(main, R.id.tv_amp));
        assertEquals("26 / 12 / 17", App.text(main, R.id.tv_date));
        assertEquals(Color.BLUE, ((TextView) main.findViewById(R.id.tv_date)).getCurrentTextColor());

        Meter.offLine(bt);
        assertEquals(0, App.gv().BTConnect);
    }

    @Test
    public void aFailedConnectSaysSo() throws Exception {
        Meter.pair("Meter");
        BlueTooth bt = App.open(App.start(), R.id.b_connect);
        // Closing the shared socket before the tap makes the connect fail.
        Meter.socket().close();
        Meter.tap(bt, "Meter");
        Meter.await(() -> "--- BT Connect Fail ! ---".equals(App.text(bt, R.id.bluetooth_status)));
        assertEquals(0, App.gv().BTConnect);
    }

    @Test
    @Config(shadows = Meter.NoSocket.class)
    public void noSocketSaysSo() throws Exception {
        Meter.pair("Meter");
        BlueTooth bt = App.open(App.start(), R.id.b_connect);
        Meter.tap(bt, "Meter");
        Meter.await(() -> "--- BT Connect Fail ! ---".equals(App.text(bt, R.id.bluetooth_status)));
        assertEquals(0, App.gv().BTConnect);
    }
}
