package com.brivora.bk350e;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Plays the meter and the phone's Bluetooth stack in the tests, through Robolectric's Bluetooth shadows:
 * the paired devices, and the socket's input feeder (what the meter sends) and output sink (what the app sent).
 */
final class Meter {

    /** The socket as the platform's: once it is closed, its input stream throws, which ends the link's worker. */
    @Implements(BluetoothSocket.class)
    public static class ClosingSocket extends ShadowBluetoothSocket {
        private volatile boolean closed;

        @Implementation
        @Override
        protected InputStream getInputStream() {
            return new FilterInputStream(super.getInputStream()) {
                @Override
                public int available() throws IOException {
                    if (closed) throw new IOException("socket closed");
                    return super.available();
                }
            };
        }

        @Implementation
        @Override
        protected void close() throws IOException {
            closed = true;
            super.close();
        }
    }

    /** A phone whose Bluetooth can make no socket, as when it is switched off under the app. */
    @Implements(BluetoothDevice.class)
    public static class NoSocket extends ShadowBluetoothDevice {
        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            throw new IOException("Bluetooth is off");
        }
    }

    private Meter() {
    }

    /** Pairs a device for each name, with addresses 00:11:22:33:44:00, :01, ... */
    static void pair(String... names) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        Set<BluetoothDevice> devices = new LinkedHashSet<>();
        for (int i = 0; i < names.length; i++) {
            BluetoothDevice device = ShadowBluetoothDevice.newInstance(String.format("00:11:22:33:44:%02d", i));
            shadowOf(device).setName(names[i]);
            devices.add(device);
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(devices);
    }

    /** The socket the app connects through (the shadow hands every device the same one). */
    static ClosingSocket socket() throws IOException {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:00");
        return Shadow.extract(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
    }

    /** On the Bluetooth screen: Devices, then a tap on the row that names the device. */
    static void tap(BlueTooth screen, String name) {
        screen.findViewById(R.id.btnDevice).performClick();
        ListView list = screen.findViewById(R.id.deviceList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().startsWith(name + "   MAC: ")) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /** Runs the main looper until the condition holds, while the app's threads work. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Connects to the named device from the Bluetooth screen. */
    static ClosingSocket connect(BlueTooth screen, String name) throws Exception {
        ClosingSocket socket = socket();
        tap(screen, name);
        await(() -> App.gv().BTConnect == 1);
        return socket;
    }

    static void send(ClosingSocket socket, int... bytes) throws IOException {
        for (int b : bytes) socket.getInputStreamFeeder().write(b);
        socket.getInputStreamFeeder().flush();
    }

    /** Reads what the app sent, up to the given length. */
    static String received(ClosingSocket socket, int length) throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 500 && text.length() < length; i++) {
            while (socket.getOutputStreamSink().available() > 0 && text.length() < length) {
                text.append((char) socket.getOutputStreamSink().read());
            }
            if (text.length() < length) Thread.sleep(10);
        }
        return text.toString();
    }

    /** Reads the app's next {@code Set datetime YYMMDD HHMMSS} command and checks that it carries today's date. */
    static void expectDatetime(ClosingSocket socket) throws Exception {
        Calendar c = Calendar.getInstance();
        String today = String.format("%02d%02d%02d", c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
        String command = received(socket, 26);
        assertTrue(command, command.matches("Set datetime " + today + " \\d{6}"));
    }

    /** Off Line on the Bluetooth screen; the link's worker must then end. */
    static void offLine(BlueTooth screen) throws InterruptedException {
        screen.findViewById(R.id.btOffLine).performClick();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof BlueTooth.ConnectedThread) {
                thread.join(5000);
                assertFalse(thread.isAlive());
            }
        }
    }

    /** A live-reading frame: 0xFE, volts and amps in tenths, four bytes not read, then the meter's date and time. */
    static int[] live(int deciVolts, int deciAmps, int... dateTime) {
        int[] frame = {0xFE, deciVolts >> 8, deciVolts & 255, deciAmps >> 8, deciAmps & 255, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        System.arraycopy(dateTime, 0, frame, 9, dateTime.length);
        return frame;
    }

    /** Puts bytes into the shared queue as the link's worker does. */
    static void queue(int... bytes) {
        GlobalVariable gv = App.gv();
        System.arraycopy(bytes, 0, gv.BTData, gv.BTRece, bytes.length);
        gv.BTRece += bytes.length;
    }
}
