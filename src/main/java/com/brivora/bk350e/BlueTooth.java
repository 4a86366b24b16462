/*
 * Lets the user pick a paired Bluetooth device, opens an RFCOMM connection to it on a background
 * thread, and then exchanges text with it through ConnectedThread. The connect thread and the
 * reader thread report back by posting MESSAGE_READ and CONNECTING_STATUS messages to a
 * main-looper Handler, which updates the status views. State that must outlive this screen lives
 * in the GlobalVariable application object: the connection flag, device name and address, a
 * received-byte array with its fill count, and a send flag with its text. Sending works by setting
 * BTSendData and then BTSend to 1. The reader thread picks the text up on a later pass of its
 * loop.
 */
package com.brivora.bk350e;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Set;
import java.util.UUID;

public class BlueTooth extends Activity {


    private static final UUID BT_MODULE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); // serial port profile UUID
    private static final int REQUEST_ENABLE_BT = 1;
    // GUI items
    private TextView mBluetoothStatus;
    private TextView mReadBuffer;
    private TextView tBTStatus;
    private ArrayAdapter adapter;
    private GlobalVariable gv;

    /**
     * getDefaultAdapter returns null on hardware without Bluetooth, which the Devices button
     * checks before listing bonded devices.
     */
    private BluetoothAdapter bt_adapter = BluetoothAdapter.getDefaultAdapter();
    private ConnectedThread mConnectedThread; // bluetooth background worker thread to send and receive data
    private BluetoothDevice BT;
    /**
     * Written by the connect thread and closed by the Off Line button. After a successful connect
     * it is the same socket the reader thread uses.
     */
    private BluetoothSocket BTSocket = null;

    // Used to identify handler message
    public static final int MESSAGE_READ = 2;

    private Handler mHandler; // Our main handler that will receive callback notifications
    private final String TAG = MainActivity.class.getSimpleName(); // tag for debugging

    /**
     * Must differ from MESSAGE_READ, because handleMessage tells the two kinds of post apart only
     * by msg.what.
     */
    private static final int CONNECTING_STATUS = 3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b);


        // UI Initialization
        mBluetoothStatus = findViewById(R.id.bluetooth_status);
        mReadBuffer = findViewById(R.id.read_buffer);
        tBTStatus = findViewById(R.id.textView3);
        ListView deviceList = findViewById(R.id.deviceList);
        Button b_Back = findViewById(R.id.btnBack);
        Button b_Device = findViewById(R.id.btnDevice);
        Button b_OffLine = findViewById(R.id.btOffLine);

        // Entries of the paired device list
        ArrayList list = new ArrayList();

        // The application object is the shared store. Showing gv.BTmessage here means that
        // returning to this screen shows the last connect result.
        gv = (GlobalVariable) getApplicationContext();
        mBluetoothStatus.setText(gv.BTmessage);
        TextView  tvHead = findViewById(R.id.textView);
        if (gv.Language == 0)
        {
            tvHead.setText("Data Communication", TextView.BufferType.EDITABLE);
            b_Back.setText("Back");
            b_Device.setText("Devices");
            b_OffLine.setText("Off Line");
        }
        if (gv.Language == 1 )
        {
            tvHead.setText("Data Communication 通訊連線",TextView.BufferType.EDITABLE);
            b_Back.setText("Back 回主頁");
            b_Device.setText("Devices 連線裝置");
            b_OffLine.setText("Off Line 離線");

        }

        // Off Line can only be pressed when a connection is recorded in gv.BTConnect. The success
        // branch of the handler enables it later.
        if (gv.BTConnect ==1)
        {
            b_OffLine.setEnabled(true);
        }
        else
        {
            b_OffLine.setEnabled(false);
        }
        // Handler
        mHandler = new Handler(Looper.getMainLooper() ) { // back to the main thread

            public void handleMessage(Message msg){

                // ----------------------------------- Handle message Read --------------------------------
                if(msg.what == MESSAGE_READ) {

                    String readMessage = new String((byte[]) msg.obj, 0, msg.arg1, StandardCharsets.UTF_8);  // msg.arg1 = number of bytes read from the input stream which may differ from the buffer length
                    mReadBuffer.setText(readMessage);

                }
                // ----------------------------------- Handle message Connected --------------------------------
                if(msg.what == CONNECTING_STATUS){

                    // arg1 is 1 only from a successful connect, and both failure paths post -1. On
                    // success the phone's current date and time are queued for sending to the
                    // device.
                    if(msg.arg1 == 1) {
                        gv.BTmessage = "Connected: " + gv.BTdevicename + " OK !";
                        mBluetoothStatus.setText(gv.BTmessage);
                        gv.setBTConnect(1);
                        // Sleeps on the UI thread for two seconds before enabling Off Line and
                        // queuing the date and time command.
                        SystemClock.sleep(2000);
                        b_OffLine.setEnabled(true);

                        // ---   日期 字串
                        Calendar c1 = Calendar.getInstance();
                        int yy = c1.get(Calendar.YEAR);
                        int mm = c1.get(Calendar.MONTH)+1;
                        int dd = c1.get(Calendar.DATE);

                        int hh = c1.get(Calendar.HOUR_OF_DAY);
                        int mu = c1.get(Calendar.MINUTE);
                        int ss = c1.get(Calendar.SECOND);
                        // Builds YYMMDD from a two-digit year. On 15 October 2023, yy%1000 is 23
                        // and date is 23*10000 + 10*100 + 15 = 231015.
                        int date = (yy%1000)* 10000 + mm * 100+ dd;
                        // At 09:05:07, time is 90507, which the padding below turns into 090507,
                        // giving the command "Set datetime 231015 090507".
                        int time = hh* 10000 + mu * 100+ ss;
                        String s2 = String.valueOf(time);
                        // pad to HHMMSS
                        while (s2.length()<6) s2 = "0"+s2;
                        gv.BTSendData = "Set datetime " + String.valueOf(date) + " " + s2;
                        // Set last, after BTSendData. ConnectedThread sends BTSendData when it
                        // sees this flag at 1 and then clears it.
                        gv.BTSend = 1;

                    }
                    else
                    {
                        // A failure is shown only when no connection is recorded, so a failed
                        // attempt does not overwrite the status of a link already marked
                        // connected.
                        if (gv.BTConnect == 0)
                        {
                          gv.BTmessage = "--- BT Connect Fail ! ---";
                          mBluetoothStatus.setText(gv.BTmessage);
                        }
                    }

                }
            }
        };

        // Select Bluetooth Device
        b_Device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Move to adapter list
                if (bt_adapter == null) {
                    Toast.makeText(getApplicationContext(), "Bluetooth Pair Not Find", Toast.LENGTH_SHORT).show();
                }
                else
                    {
                    // The same list backs the ListView and the row click handler. It is cleared
                    // and refilled on each tap, so row positions match its indexes.
                    list.clear();
                    Set<BluetoothDevice> pairedDevices = bt_adapter.getBondedDevices();

                    // put it's one to the adapter
                       if (pairedDevices.size() > 0) {
                            // There are paired devices. Get the name and address of each paired device.

                            for (BluetoothDevice device : pairedDevices) {
                                String devicename = device.getName();
                                String macAddress = device.getAddress(); // MAC address
                                // These are overwritten for each device. After the loop they hold
                                // the last device iterated, until a row is tapped.
                                gv.BTdevicename = devicename;
                                gv.BTmacAddress = macAddress;
                                list.add(devicename + "   MAC: " + macAddress);
                            }
                       }
                       // A new adapter is built on each tap. An empty bonded set leaves the list
                       // empty.
                       adapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, list);
                       deviceList.setAdapter(adapter);

                    }
                }
            }
        );


        // Device list item select
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                 // Each row is name + "   MAC: " + address. A colon-separated address is 17
                 // characters, so the last 17 characters of the row are the address.
                 String row = String.valueOf(list.get(position));
                 Toast.makeText(BlueTooth.this, row , Toast.LENGTH_SHORT).show();
                 String address = row.substring(row.length() - 17);
                 // The name ends before the "   MAC: " text.
                 String name = row.substring(0,row.length() - 17 - "   MAC: ".length());
                 // For a device named "BK", the row is 2 + 8 + 17 = 27 characters, and 27 - 17 - 8
                 // = 2 leaves just the name.
                 gv.BTdevicename = name;
                 gv.BTmacAddress = address;
                 mBluetoothStatus.setText("Connecting : " + gv.BTdevicename + " ...");

                // Spawn a new thread to avoid blocking the GUI one
                new Thread()
                {
                    // There are three outcomes: socket creation fails; connect fails and the
                    // socket is closed; or both succeed and ConnectedThread starts. Each posts
                    // CONNECTING_STATUS, with arg1 -1 for failure and 1 for success. Once a step
                    // has failed, the fail flag skips the later steps.
                    public void run() {
                        boolean fail = false;
                        // The address comes from the tapped row, not from gv, so the loop in the
                        // Devices listener does not affect which device is used.
                        BT = bt_adapter.getRemoteDevice(address);
                        try {
                            BTSocket = createBluetoothSocket(BT);
                        } catch (IOException e) {
                            fail = true;
                            mHandler.obtainMessage(CONNECTING_STATUS, -1, -1).sendToTarget();
                        }
                        // Establish the Bluetooth socket connection.
                        if(!fail) try {
                            BTSocket.connect();
                        } catch (IOException e) {
                            try {
                                fail = true;
                                BTSocket.close();
                                mHandler.obtainMessage(CONNECTING_STATUS, -1, -1).sendToTarget();
                            } catch (IOException e2) {
                            }
                        }
                        if(!fail) {
                            // The reader thread gets the connected socket and the same handler, so
                            // data it reads reaches mReadBuffer on the UI thread.
                            mConnectedThread = new ConnectedThread(BTSocket, mHandler);
                            mConnectedThread.start();
                            // Success is posted only after the reader thread has started, so the
                            // date and time command queued by the handler has a running thread to
                            // send it.
                            mHandler.obtainMessage(CONNECTING_STATUS, 1, -1, name).sendToTarget();
                        }
                    }
                }.start();

            }
            }
        );


        // Closes the socket and clears gv.BTConnect directly. ConnectedThread's loop leaves only
        // when an IOException is thrown.
        b_OffLine.setOnClickListener(v -> {
            if (gv.BTConnect==1)
            {
                if(BTSocket!=null)
                try {
                    BTSocket.close();
                } catch (IOException e) {
                    //do nothing
                }
                gv.BTConnect=0;
                b_OffLine.setEnabled(false);
                Toast.makeText(this, "Communication Off-Line now !", Toast.LENGTH_LONG).show();

            }


        });

        // Starts MainActivity through an explicit intent. This activity is not finished.
        b_Back.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(BlueTooth.this, MainActivity.class);
            startActivity(intent);

        });



    }

    /**
     * Tries the insecure RFCOMM variant by reflection first. Any exception from the method lookup
     * or invocation falls through to the secure createRfcommSocketToServiceRecord, and only that
     * call's IOException reaches the caller.
     */
    private BluetoothSocket createBluetoothSocket(BluetoothDevice device) throws IOException {
        BluetoothSocket socket;
        try {
            // Creating an insecure RFCOMM socket via reflection.
            final Method m = device.getClass().getMethod("createInsecureRfcommSocketToServiceRecord", UUID.class);
            socket = (BluetoothSocket) m.invoke(device, BT_MODULE_UUID);
        } catch (Exception e) {
            // Fall back to the secure RFCOMM socket.
            Log.e(TAG, "Could not create Insecure RFComm Connection", e);
            socket = device.createRfcommSocketToServiceRecord(BT_MODULE_UUID);
        }

        return socket;
    }
    /**
     * Owns one connected socket. Its run loop polls for incoming bytes, forwards them to the
     * handler and to gv.BTData, and writes gv.BTSendData whenever gv.BTSend is 1.
     */
    public class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;
        private final Handler mHandler;

        public ConnectedThread(BluetoothSocket socket,Handler handler) {

            mmSocket = socket;
            mHandler = handler;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the input and output streams using temp objects because member streams are final
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) { }

            // If getting a stream throws, the exception is ignored and the matching field stays
            // null.
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        /**
         * One loop handles both directions, so a pending send waits for any read in the same pass.
         * The loop ends only on an IOException from available or read, because write handles its
         * own exceptions.
         */
        public void run() {
            byte[] buffer = new byte[1024];  // buffer store for the stream
            int bytes = 0;  // bytes returned from read()
            int d1,d2;
            // Keep listening to the InputStream until an exception occurs

            while (true) {

                try {

                    // Read from the InputStream
                       if( mmInStream.available()!=0)
                          {
                             // A fresh array is used for each read because the handler reads
                             // msg.obj later on the UI thread. Reusing one buffer could let the
                             // next read overwrite bytes not yet shown.
                             buffer = new byte[1024];
                             // Wait briefly, read what is available and send it to the GUI Handler
                            SystemClock.sleep(100);
                            // The count is taken again after the pause, and read asks for exactly
                            // that many bytes.
                            bytes=mmInStream.available(); //

                            bytes = mmInStream.read(buffer,0,bytes); // Number of bytes read

                            mHandler.obtainMessage(MESSAGE_READ, bytes, -1, buffer).sendToTarget();
                            // A chunk is appended at gv.BTRece only if it fits below 995 in total.
                            // With BTRece 990 and 10 new bytes the sum is 1000, so that chunk is
                            // not stored, although it was still posted to the screen.
                            d1  = gv.BTRece;
                            if ((d1+bytes) <995)
                                {
                                   for (int i = 0; i < bytes; i++) {
                                      // Java bytes are signed, so adding 256 stores each one as a
                                      // value from 0 to 255. For example, -56 becomes 200.
                                      d2 = buffer[i];
                                      if (d2 < 0) {
                                        d2 = d2 + 256;
                                      }
                                    gv.BTData[d1+i] = d2;
                                   }
                                   gv.BTRece = d1+bytes;
                                 }
                        }

                     // Checked on every pass, whether or not data arrived.
                     if ( gv.BTSend==1) {
                           write(gv.BTSendData);
                           gv.BTSend=0; }
                    } catch (IOException e) {

                         e.printStackTrace();
                         break;

                }
            }
        }


        /**
         * Encodes the text with the platform default charset. Write errors are ignored.
         */
        public void write(String input) {
            byte[] bytes = input.getBytes();
            try {
                mmOutStream.write(bytes);
            } catch (IOException e) { }
        }

        /**
         * Errors from closing the socket are ignored.
         */
        public void cancel() {
            try {
                mmSocket.close();
            } catch (IOException e) { }
        }
    }
}
