/*
 * Runs the setup screen, which shows the phone's clock and lets the user pick a display language
 * and a drawing size. It saves both choices to a private file and, while the link flag is set,
 * queues a date/time command for the device. A Chronometer started in onCreate ticks about once a
 * second, and each tick refreshes both clocks and drains the shared receive buffer in
 * GlobalVariable. A tick decodes at most one complete frame into the hourly, daily, weekly,
 * monthly or live-reading fields. All state lives in the GlobalVariable instance rather than in
 * this activity.
 */
package com.brivora.bk350e;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;

public class Setup extends AppCompatActivity {

    /**
     * Obtained by casting getApplicationContext(), which works only when the manifest names
     * GlobalVariable as the application class; otherwise the cast throws.
     */
    GlobalVariable gv;
    /**
     * Its tick listener does both the clock refresh and the receive-buffer parsing.
     */
    private Chronometer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        gv = (GlobalVariable)getApplicationContext();

        TextView tvHead = findViewById(R.id.textView10);

        // tv1, tv2, tv3 and tv5 are visible only in the Taiwan language, while tv4's text switches
        // between English and Chinese.
        TextView tv1 = findViewById(R.id.textView1);
        TextView tv2 = findViewById(R.id.textView27);
        TextView tv3 = findViewById(R.id.textView28);
        TextView tv4 = findViewById(R.id.textView33);
        TextView tv5 = findViewById(R.id.textView30);

        TextView local_date = findViewById(R.id.tv_local_date);
        TextView local_time = findViewById(R.id.tv_local_time);
        TextView pwx_date = findViewById(R.id.tv_pwx_date);
        TextView pwx_time = findViewById(R.id.tv_pwx_time);

        RadioGroup rdLanguage = findViewById(R.id.rd_language);
        RadioButton rdEnglish = findViewById(R.id.rd_english);
        RadioButton rdTaiwan = findViewById(R.id.rd_taiwan);
        Button btTimeSet = findViewById(R.id.b_timeset);
        Button btLanguage = findViewById(R.id.b_language);

        RadioGroup rdDrawSize = findViewById(R.id.rd_drawsize);
        RadioButton rdNotePad = findViewById(R.id.rd_notepad);
        RadioButton rdCellPhone = findViewById(R.id.rd_cellphone);

        timer = findViewById(R.id.timer);
        timer.start();

        // Fills the local clock once at startup so it is not blank until the first tick.
        // Calendar.MONTH is zero-based, hence the +1. Fields are not padded, so 09:05:03 shows as
        // "9 : 5 : 3".
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH)+1;
        int day = c.get(Calendar.DATE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);

        String s1 = String.valueOf(year)+ " / "+String.valueOf(month)+" / "+String.valueOf(day);
        local_date.setText(s1,TextView.BufferType.EDITABLE);

        s1 = String.valueOf(hour)+ " : "+String.valueOf(minute)+" : "+String.valueOf(second);
        local_time.setText(s1,TextView.BufferType.EDITABLE);

        // With any Language value other than 0 or 1, both radio buttons stay unchecked and the
        // layout's own texts stay in place.
        if(gv.Language==0) {
            rdEnglish.setChecked(true);
            tvHead.setText("Function Setup", TextView.BufferType.EDITABLE);
            tv1.setVisibility(View.INVISIBLE);
            tv2.setVisibility(View.INVISIBLE);
            tv3.setVisibility(View.INVISIBLE);
            tv5.setVisibility(View.INVISIBLE);
            tv4.setText("When Link On-Line to  date / Time Synchronized.", TextView.BufferType.EDITABLE);
        }

        if(gv.Language==1) {
            rdTaiwan.setChecked(true);
            tvHead.setText("Function Setup 功能設定", TextView.BufferType.EDITABLE);
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);
            tv3.setVisibility(View.VISIBLE);
            tv5.setVisibility(View.VISIBLE);
            tv4.setText("當產品連線進行時, 可進行日期/時間同步調整.", TextView.BufferType.EDITABLE);
        }

        // With DrawSize 0, its initial value, neither size option is checked.
        if(gv.DrawSize==1)
            rdNotePad.setChecked(true);
        if(gv.DrawSize==2)
            rdCellPhone.setChecked(true);

        // BTConnect is read only here, so the button's enabled state does not follow link changes
        // while this screen stays open.
        if(gv.BTConnect==1)
            btTimeSet.setEnabled(true);
        else
            btTimeSet.setEnabled(false);


        // Changing this radio only previews the labels; gv.Language and the saved file change only
        // when btLanguage is pressed.
        rdLanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (checkedId)
                {
                    // Applies the same label changes as the startup Language checks above; the
                    // default case covers a cleared group.
                    case R.id.rd_english:
                        tvHead.setText("Function Setup", TextView.BufferType.EDITABLE);
                        tv1.setVisibility(View.INVISIBLE);
                        tv2.setVisibility(View.INVISIBLE);
                        tv3.setVisibility(View.INVISIBLE);
                        tv5.setVisibility(View.INVISIBLE);
                        tv4.setText("When Link On-Line to  date / Time Synchronized.", TextView.BufferType.EDITABLE);
                        break;
                    case R.id.rd_taiwan:
                        tvHead.setText("Function Setup 功能設定", TextView.BufferType.EDITABLE);
                        tv1.setVisibility(View.VISIBLE);
                        tv2.setVisibility(View.VISIBLE);
                        tv3.setVisibility(View.VISIBLE);
                        tv5.setVisibility(View.VISIBLE);
                        tv4.setText("當產品連線進行時, 可進行日期/時間同步調整.", TextView.BufferType.EDITABLE);
                        break;
                    default:
                        break;
                }
            }
        });

        // Unlike the language, the draw size goes into gv.DrawSize as soon as it is picked, before
        // any save.
        rdDrawSize.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (checkedId)
                {
                    case R.id.rd_notepad:
                        gv.DrawSize = 1;
                        break;
                    case R.id.rd_cellphone:
                        gv.DrawSize= 2;
                        break;
                    default:
                        break;
                }
            }
        });

        // Takes the phone clock at the moment of the click, not the time already on screen.
        btTimeSet.setOnClickListener(v -> {

            Calendar c1 = Calendar.getInstance();
            int year1 = c1.get(Calendar.YEAR);
            int month1 = c1.get(Calendar.MONTH)+1;
            int day1 = c1.get(Calendar.DATE);
            int hour1 = c1.get(Calendar.HOUR_OF_DAY);
            int minute1 = c1.get(Calendar.MINUTE);
            int second1 = c1.get(Calendar.SECOND);

            // Example: 2024-03-07 gives (2024%1000)*10000 + 3*100 + 7 = 240307, and 09:05:03 gives
            // 90503, which the padding turns into "090503".
            int ndate = (year1%1000)*10000+month1*100+day1;
            int ntime = hour1*10000+minute1*100+second1;

            // pad the time to six digits (HHMMSS)
            String nTime = String.valueOf(ntime);
            while(nTime.length()<6)
                nTime = "0" + nTime ;

            // Only stores the command, e.g. "Set datetime 240307 090503", and raises the BTSend
            // flag; nothing in this class transmits the command or clears the flag.
            gv.BTSendData = "Set datetime "+ String.valueOf(ndate)+ " "+nTime;
            gv.BTSend = 1 ;

        });

        // Saves both settings as one comma-terminated line, e.g. "English,NotePad,". If no size is
        // checked, the placeholder "DrawSize," is written instead.
        btLanguage.setOnClickListener(v -> {

            int selectedId = rdLanguage.getCheckedRadioButtonId();
            String strSize = "DrawSize,";

            int MyOption = rdDrawSize.getCheckedRadioButtonId();
            if(MyOption==R.id.rd_notepad) {
                strSize = "NotePad,";
                gv.DrawSize = 1;
            }
            if(MyOption==R.id.rd_cellphone) {
                strSize = "CellPhone,";
                gv.DrawSize = 2 ;
            }
            // Each language branch opens PowerSystem.dat with MODE_PRIVATE, which replaces the
            // earlier contents. If no language is checked, nothing is written and gv.Language
            // keeps its value, although gv.DrawSize has already been updated above.
            if(selectedId==R.id.rd_english) {
                try
                {
                    FileOutputStream file;
                    file = this.openFileOutput("PowerSystem.dat",MODE_PRIVATE);
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(file);

                    outputStreamWriter.write("English,"+strSize);
                    outputStreamWriter.flush();
                    outputStreamWriter.close();
                    Toast.makeText(this, "Language: English set OK !", Toast.LENGTH_LONG).show();
                }
                catch(IOException e) { }

                // The IOException is swallowed, so gv.Language changes even when the write fails;
                // the toast appears only when the write succeeds.
                gv.Language = 0;
            }

            if(selectedId==R.id.rd_taiwan) {
                try
                {
                    FileOutputStream file;
                    file = this.openFileOutput("PowerSystem.dat",MODE_PRIVATE);
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(file);
                    outputStreamWriter.write("Taiwan,"+strSize);
                    outputStreamWriter.flush();
                    outputStreamWriter.close();
                    Toast.makeText(this, "Language: Taiwan set OK !", Toast.LENGTH_LONG).show();
                }
                catch(IOException e) { }

                gv.Language = 1;
            }
        });


        timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener()
        {
            @Override
            public void onChronometerTick(Chronometer ch)
            {

                // Recomputed on every tick so the local labels follow the phone clock.
                Calendar c2 = Calendar.getInstance();
                int year2 = c2.get(Calendar.YEAR);
                int month2 = c2.get(Calendar.MONTH)+1;
                int day2 = c2.get(Calendar.DATE);
                int hour2 = c2.get(Calendar.HOUR_OF_DAY);
                int minute2 = c2.get(Calendar.MINUTE);
                int second2 = c2.get(Calendar.SECOND);

                String s = String.valueOf(year2)+ " / "+String.valueOf(month2)+" / "+String.valueOf(day2);
                local_date.setText(s,TextView.BufferType.EDITABLE);

                s = String.valueOf(hour2)+ " : "+String.valueOf(minute2)+" : "+String.valueOf(second2);
                local_time.setText(s,TextView.BufferType.EDITABLE);


                // The device clock comes from the last live-reading frame. The year byte is offset
                // by 2000, so 24 shows as 2024. While not connected, the device labels keep
                // whatever they last showed.
                if(gv.BTConnect==1)
                {
                    s = String.valueOf(gv.bYear+2000)+ " / "+String.valueOf(gv.bMonth)+" / "+String.valueOf(gv.bDay);
                    pwx_date.setText(s,TextView.BufferType.EDITABLE);
                    s = String.valueOf(gv.bHour)+ " : "+String.valueOf(gv.bMinute)+" : "+String.valueOf(gv.bSecond);
                    pwx_time.setText(s,TextView.BufferType.EDITABLE);
                }

                // Works on a local copy of the byte count and writes it back once at the end; each
                // BTData slot holds one byte value, and a frame always starts at index 0.
                int btRece = gv.BTRece;
                int bOK = 0 ;
                // myData1 is read once, so only one of the marker branches can run and at most one
                // frame is handled per tick; later frames wait in the buffer for the following
                // ticks.
                if(btRece>0) {
                    // 小時發電(kWhr)
                    int myData1 = gv.BTData[0];
                    if( myData1 == 250)  //FAH
                    {
                        bOK = 1 ;
                        // The hourly frame is the marker plus 24 two-byte big-endian values, 1 +
                        // 48 = 49 bytes. If fewer bytes have arrived, nothing is consumed and bOK
                        // keeps the marker, so the frame is retried on the next tick.
                        int L = 0x31 ;
                        if(btRece >= L)
                        {
                            for(int i=0 ; i< 24; i++) {
                                int data1 = gv.BTData[i*2+1];
                                int data2 = gv.BTData[i*2+2];
                                // Each pair is high*256 + low, divided by ten; for example bytes 1
                                // and 44 give (256+44)/10 = 30.0.
                                gv.HourWhr[i] = (data1*256 + data2) / 10.0f;
                            }
                            // Consumed bytes are removed by shifting the rest down to index 0, so
                            // the next frame's marker lands at BTData[0]; a buffer that held
                            // exactly this frame just has its count reset to 0.
                            if(btRece>L)
                            {
                                for(int j=L; j<btRece; j++) {
                                    gv.BTData[j-L] = gv.BTData[j];
                                }
                                btRece = btRece-L ;
                            }
                            else
                                btRece = 0;
                        }
                    }

                    // 每天日期 + kWhr
                    if( myData1 == 251)   //FBH
                    {
                        bOK = 1 ;
                        int data1 = gv.BTData[1];
                        int data2 = gv.BTData[2];
                        // Bytes 1 and 2 give the record count dlen. The frame then holds dlen
                        // two-byte dates followed by dlen two-byte values, so L = 3 + 4*dlen.
                        // Example: dlen 2 gives L = 11, with dates in bytes 3..6 and values in
                        // bytes 7..10.
                        int dlen = data1*256+data2;
                        int L = 3+4*dlen;
                        if(btRece >= L)
                        {
                            // count caps the stored records at the array length (1010) so a large
                            // dlen cannot index past DayDate or DayWhr; the whole frame of L bytes
                            // is still consumed.
                            int count = Math.min(dlen, Math.min(gv.DayDate.length, gv.DayWhr.length));
                            gv.DayCount = count;
                            for(int i=0 ; i< count; i++) {
                                data1 = gv.BTData[i*2+3];
                                data2 = gv.BTData[i*2+4];
                                gv.DayDate[i] = data1*256 + data2 +0x030000 ;
                            }
                            // Values start after all dlen dates, not after count, so the offset
                            // stays correct even when count was capped.
                            int k1 = dlen*2+3;
                            for(int i=0; i<count; i++) {
                                data1 = gv.BTData[k1+i*2];
                                data2 = gv.BTData[k1+i*2+1];
                                // Daily values are stored as raw integers, whereas the hourly and
                                // live readings are divided by ten.
                                gv.DayWhr[i] =  data1*256 + data2 ;
                            }

                            if(btRece>L)
                            {
                                for(int j=L; j<btRece; j++) {
                                    gv.BTData[j-L] = gv.BTData[j];
                                }
                                btRece = btRece-L ;
                            }
                            else
                                btRece = 0;
                        }
                    }

                    // 每週日期 + kWhr
                    if( myData1 == 252)   //FCH
                    {
                        bOK = 1 ;
                        int data1 = gv.BTData[1];
                        int data2 = gv.BTData[2];
                        int dlen = data1*256+data2;
                        int L = 3+4*dlen;
                        if(btRece >= L)
                        {
                            // Same layout as the daily frame, capped by the 510-slot week arrays;
                            // WeekNum is not touched here.
                            int count = Math.min(dlen, Math.min(gv.WeekDate.length, gv.WeekWhr.length));
                            gv.WeekCount = count;
                            for(int i=0 ; i< count; i++) {
                                data1 = gv.BTData[i*2+3];
                                data2 = gv.BTData[i*2+4];
                                gv.WeekDate[i] = data1*256 + data2 +0x030000 ;
                            }
                            ////////////////////////////////kWh
                            int k1 = dlen*2+3;
                            for(int i=0; i<count; i++) {
                                data1 = gv.BTData[k1+i*2];
                                data2 = gv.BTData[k1+i*2+1];
                                gv.WeekWhr[i] =  data1*256 + data2 ;
                            }

                            if(btRece>L)
                            {
                                for(int j=L; j<btRece; j++) {
                                    gv.BTData[j-L] = gv.BTData[j];
                                }
                                btRece = btRece-L ;
                            }
                            else
                                btRece = 0;
                        }
                    }

                    // 每月日期 + kWhr
                    if( myData1 == 253 )   //FDH
                    {
                        bOK = 1 ;
                        int data1 = gv.BTData[1];
                        int data2 = gv.BTData[2];
                        int dlen = data1*256+data2;
                        int L = 3+4*dlen;
                        if(btRece  >= L)
                        {
                            // Same layout again, capped by the 210-slot month arrays.
                            int count = Math.min(dlen, Math.min(gv.MonthDate.length, gv.MonthWhr.length));
                            gv.MonthCount = count;
                            for(int i=0 ; i< count; i++) {
                                data1 = gv.BTData[i*2+3];
                                data2 = gv.BTData[i*2+4];
                                gv.MonthDate[i] = data1*256 + data2 + 0x030000 ;
                            }
                            ////////////////////////////////kWh
                            int k1 = dlen*2+3;
                            for(int i=0; i<count; i++) {
                                data1 = gv.BTData[k1+i*2];
                                data2 = gv.BTData[k1+i*2+1];
                                gv.MonthWhr[i] =  data1*256 + data2 ;
                            }

                            if(btRece>L)
                            {
                                for(int j=L; j<btRece; j++) {
                                    gv.BTData[j-L] = gv.BTData[j];
                                }
                                btRece = btRece-L ;
                            }
                            else
                                btRece = 0 ;
                        }
                    }

                    if( myData1 == 254 )   //FEH
                    {
                        bOK = 1 ;
                        // The live-reading frame is the marker, then four two-byte values in bytes
                        // 1..8, each divided by ten. Six single bytes follow in bytes 9..14 for
                        // year, month, day, hour, minute and second, making 15 bytes in all.
                        int L = 15 ;
                        if(btRece>=L)
                        {
                            int data1 = gv.BTData[1];
                            int data2 = gv.BTData[2];
                            // Example: bytes 9 and 12 give (9*256 + 12)/10 = 231.6.
                            gv.Voltage = (data1*256 + data2) / 10.0f;
                            ///////////////////////////////////////////////// ------------------------------------- 4~5

                            data1 = gv.BTData[3];
                            data2 = gv.BTData[4];
                            gv.Amp = (data1 * 256 + data2) / 10.0f;
                            ////////////////////////////////////////////////// ------------------------------------- 6 ~7

                            data1 = gv.BTData[5];
                            data2 = gv.BTData[6];
                            gv.Watt = (data1*256 + data2) / 10.0f;
                            ////////////////////////////////////////////////// ------------------------------------- 8-9

                            data1 = gv.BTData[7];
                            data2 = gv.BTData[8];
                            gv.TodayWhr= (data1*256+data2 )/10.0f;
                            ///////////////////////////////////================================10, 11, 12, 13, 14, 15

                            gv.bYear = gv.BTData[9];
                            gv.bMonth = gv.BTData[10];
                            gv.bDay = gv.BTData[11];
                            gv.bHour = gv.BTData[12];
                            gv.bMinute = gv.BTData[13];
                            gv.bSecond = gv.BTData[14];

                            if(btRece>L)
                            {
                                for(int j=L; j<btRece; j++) {
                                    gv.BTData[j-L] = gv.BTData[j];
                                }
                                btRece = btRece-L ;
                            }
                            else
                                btRece = 0;
                        }
                    }

                    // When no branch claimed the first byte, it is dropped by shifting the buffer
                    // down one place, so parsing moves on toward the next marker. With a single
                    // byte left the loop does nothing and the count just drops to 0.
                    if(bOK==0) {
                        for(int j=1; j<btRece; j++) {
                            gv.BTData[j-1] = gv.BTData[j];
                        }
                        btRece = btRece - 1 ;
                    }

                }

                // A frame still waiting for bytes leaves the count as it was, so it is tried again
                // on the next tick.
                gv.BTRece = btRece;
            }
        });

    }  ///   end of onCreate


}
