/*
 * Shows a live power dashboard fed by Bluetooth readings, keeps minute, hour, day, week and month
 * energy logs, and switches between chart views. All state lives in the application object gv,
 * which the canvas view and the other screens also use. On the first onCreate of a process
 * (gv.FileLoad == 0) the logs and settings are parsed from private comma-separated files into gv.
 * After that, the Chronometer tick listener is the main loop. Each tick it re-lays the views,
 * refreshes the text, adds energy while connected, rolls the logs over on a new day, week or
 * month, takes one frame out of gv.BTData and redraws the canvas. The Save button writes the five
 * log files back in the format the loader reads.
 */
package com.brivora.bk350e;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;

public class MainActivity extends AppCompatActivity {

    /**
     * The application context cast to GlobalVariable. Every value that outlives this activity is
     * read and written through it: readings, logs, layout geometry and Bluetooth buffers.
     */
    GlobalVariable gv;

    /**
     * loaded is set to true by the SoundPool load-complete listener once any sample has finished
     * loading.
     */
    boolean plays =false, loaded = false;
    /**
     * volume holds the current music-stream volume divided by its maximum, computed once in
     * onCreate. For example, 6 of 15 gives 0.4.
     */
    float actVolume, maxVolume, volume;
    AudioManager audioManager;
    int counter;

    /**
     * The tick listener of this chronometer is attached near the end of onCreate and does all of
     * the periodic work of the screen.
     */
    private Chronometer timer;
    private SoundPool soundPool;
    /**
     * Sample IDs returned by SoundPool.load. They are passed to play() when a button is pressed.
     */
    private int Beep, BtnBeep;

    /**
     * A copy taken in onCreate. The button handlers and the tick read gv.ChartMode or
     * gv.getChartMode() instead, so this copy is not kept current.
     */
    private int  ChartMode;
    private float Voltage, Amp, Watt, TodayWhr;

    /**
     * Builds the screen in a fixed order. It sets up sound, starts the timer and binds gv. It
     * loads the saved files once per process, sets the first labels for gv.Language, wires the
     * eight buttons, and finally attaches the tick listener that re-lays and refreshes everything
     * each second.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        actVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The stream volumes are ints, but they are stored in float fields, so this division keeps
        // its fraction.
        volume = actVolume / maxVolume;
        //靜音模式控制音效
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        counter = 0;
        // Up to 20 simultaneous streams on the music stream. The last argument is the sample-rate
        // converter quality, and 0 is its default.
        soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
        // SoundPool loads samples asynchronously, so this callback runs later, once for each
        // finished load.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                loaded = true;
            }
        });

        //讀取聲音檔
        Beep = soundPool.load(this, R.raw.beep, 1);
        BtnBeep = soundPool.load(this, R.raw.button01b, 1);

        timer=findViewById(R.id.timer);
        // start() only marks the chronometer as running. The per-second work happens in the
        // listener attached further down.
        timer.start();

        // This cast throws ClassCastException unless the manifest's application class is
        // GlobalVariable.
        gv = (GlobalVariable)getApplicationContext();
        ChartMode = gv.getChartMode();

        // These fields are copies taken before the log files below are read. They keep the
        // pre-load values; the tick code reads gv.
        Voltage = gv.getVoltage();
        Amp = gv.getAmp();
        Watt = gv.getWatt();
        TodayWhr = gv.getTodayWhr();

        // The canvas draws the chart from the gv geometry and data that the tick passes to it
        // through setGlobalVariable.
        MyCanvasView canvasView = findViewById(R.id.myCanvasView);
        TextView tvBK350 = findViewById(R.id.textView51);
        TextView tvChart = findViewById(R.id.tv_chart);

        // The tb views are row captions. Their text comes from gv.Language, both below and on
        // every tick.
        TextView tbBattery = findViewById(R.id.textView52);
        TextView tbVoltage = findViewById(R.id.textView32);
        TextView tbAmp = findViewById(R.id.textView36);
        TextView tbWatt = findViewById(R.id.textView37);
        TextView tbToday = findViewById(R.id.textView38);
        TextView tb5Min = findViewById(R.id.textView55);
        TextView tbHigh = findViewById(R.id.textView56);
        TextView tbGym = findViewById(R.id.textView53);

        // The th views sit to the right of each value as unit labels. Only thWatt and thToday get
        // text in this class; the others keep their layout text.
        TextView thBattery = findViewById(R.id.textView54);
        TextView thVoltage = findViewById(R.id.textView45);
        TextView thAmp = findViewById(R.id.textView46);
        TextView thWatt = findViewById(R.id.textView47);
        TextView thToday = findViewById(R.id.textView48);
        TextView th5Min = findViewById(R.id.textView59);
        TextView thHigh= findViewById(R.id.textView60);

        // The tv views show the numbers. The tick rewrites them every second from gv.
        TextView tvBattery= findViewById(R.id.tv_battery);
        TextView tvVoltage= findViewById(R.id.tv_voltage);
        TextView tvAmp= findViewById(R.id.tv_amp);
        TextView tvWatt= findViewById(R.id.tv_watt);
        TextView tvToday= findViewById(R.id.tv_today);
        TextView tv5Min= findViewById(R.id.tv_5min);
        TextView tvHigh= findViewById(R.id.tv_high);
        TextView tvGym= findViewById(R.id.tv_gym);

        // tvDate and tvTime show the device's clock while connected and the phone's clock
        // otherwise. tvLink blinks while connected, and tvRece shows the received byte count.
        TextView tvDate = findViewById(R.id.tv_date);
        TextView tvTime = findViewById(R.id.tv_time);
        TextView tvLink = findViewById(R.id.tv_link);
        TextView tvRece = findViewById(R.id.tv_rece);

        // The tbTKW labels show gv.TKW1..4. onControlClick makes them visible only in the minute
        // and hour chart modes.
        TextView tbTKW4= findViewById(R.id.textView43);
        TextView tbTKW3= findViewById(R.id.textView44);
        TextView tbTKW2= findViewById(R.id.textView49);
        TextView tbTKW1= findViewById(R.id.textView50);

        // The tbKW labels are moved each tick to the y positions gv.bKW1..4 and show gv.KW1..4.
        TextView tbKW4= findViewById(R.id.textView39);
        TextView tbKW3= findViewById(R.id.textView40);
        TextView tbKW2= findViewById(R.id.textView41);
        TextView tbKW1= findViewById(R.id.textView42);

        tbBattery.setTypeface(Typeface.DEFAULT_BOLD);
        tbVoltage.setTypeface(Typeface.DEFAULT_BOLD);
        tbAmp.setTypeface(Typeface.DEFAULT_BOLD);
        tbWatt.setTypeface(Typeface.DEFAULT_BOLD);
        tbToday.setTypeface(Typeface.DEFAULT_BOLD);
        tb5Min.setTypeface(Typeface.DEFAULT_BOLD);
        tbHigh.setTypeface(Typeface.DEFAULT_BOLD);
        tvBattery.setTypeface(Typeface.DEFAULT_BOLD);
        tvVoltage.setTypeface(Typeface.DEFAULT_BOLD);
        tvAmp.setTypeface(Typeface.DEFAULT_BOLD);
        tvWatt.setTypeface(Typeface.DEFAULT_BOLD);
        tvToday.setTypeface(Typeface.DEFAULT_BOLD);
        tv5Min.setTypeface(Typeface.DEFAULT_BOLD);
        tvHigh.setTypeface(Typeface.DEFAULT_BOLD);
        tvGym.setTypeface(Typeface.DEFAULT_BOLD);

        Button btConnect = findViewById(R.id.b_connect);
        Button btChart = findViewById(R.id.b_chart);
        Button btCalc = findViewById(R.id.b_calc);
        Button btSetup = findViewById(R.id.b_setup);
        Button btData = findViewById(R.id.b_data);
        Button btAbout = findViewById(R.id.b_about);
        Button btSave = findViewById(R.id.b_save2);
        Button btClear = findViewById(R.id.b_clear);

        // getExtras() returns null when the intent carries no extras, so this may print "null".
        Bundle bd = getIntent().getExtras();
        System.out.println(bd);

        // One 10000-byte buffer serves the settings, minute and hour files, and bytes left over
        // from a longer earlier file stay in it. The day, week and month logs each get a buffer
        // of their file's length.
        byte mData[] = new byte[10000];

        //讀取系統資料
        if(gv.FileLoad==0) {
            // Files are parsed only while gv.FileLoad is 0, and it is set to 1 after all six. A
            // later onCreate in the same process keeps the values already in memory and does not
            // read the disk again.
            String v;
            //讀取基本資料
            int size = 0;
            // A missing file throws FileNotFoundException, which is an IOException. size then
            // stays 0 and the parse below is skipped.
            try {
                FileInputStream file = openFileInput("PowerSystem.dat");
                // available() is taken as the file length, and that length only gates the parse.
                // The bytes read go into the shared 10000-byte buffer.
                size = file.available();     //取長度
                file.read(mData);         //Byte型態存入data
                file.close();          //關檔
            } catch (IOException e) {
            }
            // The settings file is "<language>,<layout>,". For example, "Taiwan,CellPhone," sets
            // Language to 1 and DrawSize to 2. Each field is read up to its comma or 20
            // characters, whichever comes first.
            if (size > 0) {
                int i = 0;
                v = "";
                int z = 0;
                while (mData[i] != ',' && z < 20) {
                    v += (char) mData[i];
                    i++;
                    z++;
                }
                // Steps past the comma so the second field starts on its first character.
                i++;
                // The toast shows the language field as read, even when it matches neither known
                // value.
                Toast.makeText(this, v, Toast.LENGTH_LONG).show();
                // "Taiwan" turns on bilingual labels and "English" turns them off. Any other value
                // leaves gv.Language as it was.
                if(v.equals("Taiwan")) gv.Language=1;
                if(v.equals("English")) gv.Language=0;

                v = "";
                z = 0;
                while (mData[i] != ',' && z < 20) {
                    v += (char) mData[i];
                    i++;
                    z++;
                }
                // "NotePad" selects the larger text sizes and "CellPhone" the smaller ones in the
                // tick. Any other value leaves gv.DrawSize unchanged.
                if(v.equals("NotePad")) gv.DrawSize=1;
                if(v.equals("CellPhone")) gv.DrawSize=2;
            }

            //檢查分鐘記錄檔
            size = 0;
            // The size is probed with a separate open and close. Minute files of 50 bytes or fewer
            // are ignored and the in-memory values kept.
            try {
                FileInputStream file = openFileInput("PowerMin.dat");
                size = file.available();     //取長度
                file.close();          //關檔
            } catch (IOException e) {
            }
            // Minute file layout: HighWhr×10, GymTime in seconds, then 30 MinWhr×100 values, each
            // followed by a comma. For example, "125,600,..." gives HighWhr 12.5 and GymTime 600.
            if (size > 50) {
                int i, p;
                try {
                    FileInputStream file = openFileInput("PowerMin.dat");
                    file.read(mData);         //Byte型態存入data
                    file.close();          //關檔

                    int z = 0;
                    i = 0;
                    v = "";
                    // Each field is read up to its comma or 12 characters, and z then steps over
                    // the comma. The same pattern is used for every field in every log file.
                    while (mData[z] != ',' && i<12) {
                        v += (char) mData[z];
                        z++;
                        i++;
                    }
                    // A field that cannot be parsed here throws NumberFormatException. The outer
                    // catch then abandons the rest of this file, and fields already stored in gv
                    // stay set.
                    gv.HighWhr=(Integer.valueOf(v))/10.0f;
                    z++;
                    v = "";
                    i = 0;
                    while (mData[z] != ',' && i<12) {
                        v += (char) mData[z];
                        z++;
                        i++;
                    }
                    // GymTime is stored unscaled, as whole seconds.
                    gv.GymTime=Integer.valueOf(v);
                    z++;
                    for(i=0;i<30;i++) {
                        v = "";
                        p = 0;
                        while (mData[z] != ',' && p<12) {
                            v += (char) mData[z];
                            z++;
                            p++;
                        }
                        // The inner catch skips an unparsable minute entry and leaves that slot as
                        // it was, so the entries after it are still read.
                        try {
                            gv.MinWhr[i]=(Integer.valueOf(v))/100.0f;
                        } catch (NumberFormatException e) {
                        }
                        z++;
                    }
                } catch (IOException | NumberFormatException | IndexOutOfBoundsException e) {
                }
            }

            //檢查每時記錄檔
            size = 0;
            try {
                FileInputStream file = openFileInput("PowerHour.dat");
                size = file.available();     //取長度
                file.close();          //關檔
            } catch (IOException e) {
            }
            // Hour file layout: Voltage, Amp, Watt and TodayWhr, each ×10, then 24 HourWhr×100
            // values. For example, "128,35,448,..." gives 12.8 V, 3.5 A and 44.8 W. Files of 50
            // bytes or fewer are ignored.
            if (size > 50) {
                int i, p;
                try {
                    FileInputStream file = openFileInput("PowerHour.dat");
                    file.read(mData);         //Byte型態存入data
                    file.close();          //關檔

                    int z = 0;
                    i = 0;
                    v = "";
                    while (mData[z] != ',' && i<12) {
                        v += (char) mData[z];
                        z++;
                        i++;
                    }
                    // These writes go to gv, not to the Voltage, Amp, Watt and TodayWhr fields of
                    // this class, which were copied before the load.
                    gv.Voltage=(Integer.valueOf(v))/10.0f;
                    z++;
                    v = "";
                    i = 0;
                    while (mData[z] != ',' && i<12) {
                        v += (char) mData[z];
                        z++;
                        i++;
                    }
                    gv.Amp=(Integer.valueOf(v))/10.0f;
                    z++;
                    v = "";
                    i = 0;
                    while (mData[z] != ',' && i<12) {
                        v += (char) mData[z];
                        z++;
                        i++;
                    }
                    gv.Watt=(Integer.valueOf(v))/10.0f;
                    z++;
                    v = "";
                    i = 0;
                    while (mData[z] != ',' && i<12) {
                        v += (char) mData[z];
                        z++;
                        i++;
                    }
                    gv.TodayWhr=(Integer.valueOf(v))/10.0f;
                    z++;

                    // Each hourly entry has its own catch, like the minute entries, so one
                    // unparsable value does not stop the rest.
                    for(i=0;i<24;i++) {
                        v = "";
                        p = 0;
                        while (mData[z] != ',' && p<12) {
                            v += (char) mData[z];
                            z++;
                            p++;
                        }
                        try {
                            gv.HourWhr[i]=(Integer.valueOf(v))/100.0f;
                        } catch (NumberFormatException e) {
                        }
                        z++;
                    }
                } catch (IOException | NumberFormatException | IndexOutOfBoundsException e) {
                }
            }

            //檢查每日記錄檔
            size = 0;
            try {
                FileInputStream file = openFileInput("PowerDay.dat");
                size = file.available();     //取長度
                file.close();          //關檔
            } catch (IOException e) {
            }
            // The day, week and month logs get a buffer sized to the file. A field running past
            // the end throws IndexOutOfBoundsException, which the outer catch handles, instead of
            // reading leftover bytes.
            if (size > 0) {
                int i, p, cnt;
                try {
                    FileInputStream file = openFileInput("PowerDay.dat");
                    mData = new byte[size];
                    file.read(mData);         //Byte型態存入data
                    file.close();          //關檔

                    int z = 0;
                    i = 0;
                    v = "";
                    while (mData[z] != ',' && i<12) {
                        v += (char) mData[z];
                        z++;
                        i++;
                    }
                    z++;
                    // Day file layout: a count, then that many dates, then that many DayWhr
                    // values. The DayWhr values are stored unscaled, as the tick's Wh×10 integers.
                    cnt = Integer.valueOf(v);
                    // Only counts from 1 to 999 are applied. Any other count leaves gv.DayCount
                    // and both arrays untouched.
                    if(cnt>0 && cnt<1000) {
                        gv.DayCount=cnt;
                        for(i=0;i<cnt;i++) {
                            v = "";
                            p = 0;
                            while (mData[z] != ',' && p<12) {
                                v += (char) mData[z];
                                z++;
                                p++;
                            }
                            // Unlike the DayWhr loop, a bad date here has no inner catch. It ends
                            // the day parse through the outer catch.
                            gv.DayDate[i]=Integer.valueOf(v);
                            z++;
                        }
                        for(i=0;i<cnt;i++) {
                            v = "";
                            p = 0;
                            while (mData[z] != ',' && p<12) {
                                v += (char) mData[z];
                                z++;
                                p++;
                            }
                            try {
                                gv.DayWhr[i]=Integer.valueOf(v);
                            } catch (NumberFormatException e) {
                            }
                            z++;
                        }
                    }
                } catch (IOException | NumberFormatException | IndexOutOfBoundsException e) {
                }
            }

            //檢查每週記錄檔
            size = 0;
            try {
                FileInputStream file = openFileInput("PowerWeek.dat");
                size = file.available();     //取長度
                file.close();          //關檔
            } catch (IOException e) {
            }
            if (size > 0) {
                int i, p, cnt;
                try {
                    FileInputStream file = openFileInput("PowerWeek.dat");
                    mData = new byte[size];
                    file.read(mData);         //Byte型態存入data
                    file.close();          //關檔

                    int z = 0;
                    i = 0;
                    v = "";
                    while (mData[z] != ',' && i<12) {
                        v += (char) mData[z];
                        z++;
                        i++;
                    }
                    z++;
                    // Unlike the day file, the week count is stored before the range check. A
                    // saved count of 0 or 1000+ still replaces gv.WeekCount even though no entries
                    // are read.
                    cnt = Integer.valueOf(v);
                    gv.WeekCount=cnt;
                    // Week file layout: a count, WeekWh×100, then that many dates, week numbers
                    // and WeekWhr values, in three separate runs.
                    if(cnt>0 && cnt<1000) {
                        i = 0;
                        v = "";
                        while (mData[z] != ',' && i<12) {
                            v += (char) mData[z];
                            z++;
                            i++;
                        }
                        try {
                            // For example, 1234 becomes 12.34 Wh, which reverses the ×100 applied
                            // on save.
                            gv.WeekWh=Integer.valueOf(v)/100.0f;
                        } catch (NumberFormatException e) {
                        }
                        z++;
                        for(i=0;i<cnt;i++) {
                            v = "";
                            p = 0;
                            while (mData[z] != ',' && p<12) {
                                v += (char) mData[z];
                                z++;
                                p++;
                            }
                            try {
                                gv.WeekDate[i]=Integer.valueOf(v);
                            } catch (NumberFormatException e) {
                            }
                            z++;
                        }
                        for(i=0;i<cnt;i++) {
                            v = "";
                            p = 0;
                            while (mData[z] != ',' && p<12) {
                                v += (char) mData[z];
                                z++;
                                p++;
                            }
                            try {
                                gv.WeekNum[i]=Integer.valueOf(v);
                            } catch (NumberFormatException e) {
                            }
                            z++;
                        }
                        for(i=0;i<cnt;i++) {
                            v = "";
                            p = 0;
                            while (mData[z] != ',' && p<12) {
                                v += (char) mData[z];
                                z++;
                                p++;
                            }
                            try {
                                gv.WeekWhr[i]=Integer.valueOf(v);
                            } catch (NumberFormatException e) {
                            }
                            z++;
                        }
                    }
                } catch (IOException | NumberFormatException | IndexOutOfBoundsException e) {
                }
            }

            //檢查每月記錄檔
            size = 0;
            try {
                FileInputStream file = openFileInput("PowerMonth.dat");
                size = file.available();     //取長度
                file.close();          //關檔
            } catch (IOException e) {
            }
            if (size > 0) {
                int i, p, cnt;
                try {
                    FileInputStream file = openFileInput("PowerMonth.dat");
                    mData = new byte[size];
                    file.read(mData);         //Byte型態存入data
                    file.close();          //關檔

                    int z = 0;
                    i = 0;
                    v = "";
                    while (mData[z] != ',' && i<12) {
                        v += (char) mData[z];
                        z++;
                        i++;
                    }
                    z++;
                    // As with the week file, the month count is stored before the 1–999 check is
                    // applied.
                    cnt = Integer.valueOf(v);
                    gv.MonthCount=cnt;
                    // Month file layout: a count, MonthWh×100, then that many dates and that many
                    // MonthWhr values.
                    if(cnt>0 && cnt<1000) {
                        i = 0;
                        v = "";
                        while (mData[z] != ',' && i<12) {
                            v += (char) mData[z];
                            z++;
                            i++;
                        }
                        try {
                            gv.MonthWh=Integer.valueOf(v)/100.0f;
                        } catch (NumberFormatException e) {
                        }
                        z++;
                        for(i=0;i<cnt;i++) {
                            v = "";
                            p = 0;
                            while (mData[z] != ',' && p<12) {
                                v += (char) mData[z];
                                z++;
                                p++;
                            }
                            try {
                                gv.MonthDate[i]=Integer.valueOf(v);
                            } catch (NumberFormatException e) {
                            }
                            z++;
                        }
                        for(i=0;i<cnt;i++) {
                            v = "";
                            p = 0;
                            while (mData[z] != ',' && p<12) {
                                v += (char) mData[z];
                                z++;
                                p++;
                            }
                            try {
                                gv.MonthWhr[i]=Integer.valueOf(v);
                            } catch (NumberFormatException e) {
                            }
                            z++;
                        }
                    }
                } catch (IOException | NumberFormatException | IndexOutOfBoundsException e) {
                }
            }

            // Set even when some files failed or were missing, so the load is not retried in this
            // process.
            gv.FileLoad=1;
        }

        // These first captions differ in places from the ones the tick writes every second, for
        // example "電池" here against "電量" in the tick. tbGym and tvChart are set only here and in
        // onControlClick.
        if(gv.Language==0) {
            tbBattery.setText("Battery", TextView.BufferType.EDITABLE);
            tbVoltage.setText("Voltage", TextView.BufferType.EDITABLE);
            tbAmp.setText("Amp", TextView.BufferType.EDITABLE);
            tbWatt.setText("Watt", TextView.BufferType.EDITABLE);
            tbToday.setText("Today", TextView.BufferType.EDITABLE);
            tbGym.setText("GymTime", TextView.BufferType.EDITABLE);
            thWatt.setText("Watt", TextView.BufferType.EDITABLE);
            thToday.setText("Wh", TextView.BufferType.EDITABLE);
            tvChart.setText("Minute Power Chart", TextView.BufferType.EDITABLE);
        } else {
            tbBattery.setText("電池 Battery", TextView.BufferType.EDITABLE);
            tbVoltage.setText("電壓 Voltage", TextView.BufferType.EDITABLE);
            tbAmp.setText("電流 Amp", TextView.BufferType.EDITABLE);
            tbWatt.setText("功率 Watt", TextView.BufferType.EDITABLE);
            tbToday.setText("本日 Today", TextView.BufferType.EDITABLE);
            tbGym.setText("運動計時", TextView.BufferType.EDITABLE);
            thWatt.setText("Watt 瓦", TextView.BufferType.EDITABLE);
            thToday.setText("KWh 度", TextView.BufferType.EDITABLE);
            tvChart.setText("分鐘發電記錄 Minute Power Chart", TextView.BufferType.EDITABLE);
        }

        // Each navigation button plays the beep and then opens its screen with an explicit intent.
        // This activity stays on the back stack.
        btConnect.setOnClickListener(v -> {
            soundPool.play(Beep, 20, 20, 0, 0, 1);

            Intent intent = new Intent();
            intent.setClass(MainActivity.this, BlueTooth.class);
            startActivity(intent);
        });
        // MainClickListener is given this activity and the views that onControlClick relabels and
        // redraws.
        btChart.setOnClickListener(new MainClickListener(this, tvChart, tbTKW4, tbTKW3, tbTKW2, tbTKW1, canvasView));
        btSetup.setOnClickListener(v -> {
            soundPool.play(Beep, 10, 10, 0, 0, 1);

            Intent intent = new Intent();
            intent.setClass(MainActivity.this, Setup.class);
            startActivity(intent);
        });
        btCalc.setOnClickListener(v -> {
            soundPool.play(Beep, 10, 10, 0, 0, 1);

            Intent intent = new Intent();
            intent.setClass(MainActivity.this, Calc.class);
            startActivity(intent);
        });
        btData.setOnClickListener(v -> {
            soundPool.play(Beep, 10, 10, 0, 0, 1);

            Intent intent = new Intent();
            intent.setClass(MainActivity.this, Data.class);
            startActivity(intent);
        });
        btAbout.setOnClickListener(v -> {
            soundPool.play(Beep, 10, 10, 0, 0, 1);

            Intent intent = new Intent();
            intent.setClass(MainActivity.this, About.class);
            startActivity(intent);
        });

        // Writes the minute, hour, day, week and month logs. The settings file is not written
        // here. Each file has its own try, so one failure does not stop the others, and saved ends
        // up false if any of them fails.
        btSave.setOnClickListener(v -> {
            soundPool.play(Beep, 10, 10, 0, 0, 1);
            String s;
            boolean saved = true;

            try {
                // MODE_PRIVATE keeps the file to the app and replaces its contents. Each file is
                // rewritten in the format the onCreate parser expects.
                FileOutputStream file = openFileOutput("PowerMin.dat", MODE_PRIVATE);
                OutputStreamWriter out = new OutputStreamWriter(file);
                // The (int) cast truncates. HighWhr 12.57 becomes 125.7, which is saved as 125 and
                // reloads as 12.5.
                s = String.valueOf((int) (gv.HighWhr*10.0f)) + ",";
                out.write(s);
                s = String.valueOf((gv.GymTime)) + ",";
                out.write(s);
                // Writes exactly the 30 minute entries that the loader reads back.
                for(int i=0;i<30;i++) {
                    int dd = (int)(gv.MinWhr[i]*100.0f);
                    s = String.valueOf(dd) + ",";
                    out.write(s);
                }

                out.flush();           //清快取
                out.close();           //關檔
            } catch (IOException e) {
                saved = false;
            }

            try {
                FileOutputStream file = openFileOutput("PowerHour.dat", MODE_PRIVATE);
                OutputStreamWriter out = new OutputStreamWriter(file);
                // The last live readings are saved, so the next cold start shows them until a new
                // frame arrives.
                s = String.valueOf((int) (gv.Voltage*10.0f)) + ",";
                out.write(s);
                s = String.valueOf((int) (gv.Amp*10.0f)) + ",";
                out.write(s);
                s = String.valueOf((int) (gv.Watt*10.0f)) + ",";
                out.write(s);
                s = String.valueOf((int) (gv.TodayWhr*10.0f)) + ",";
                out.write(s);
                for(int i=0;i<24;i++) {
                    int dd = (int)(gv.HourWhr[i]*100.0f);
                    s = String.valueOf(dd) + ",";
                    out.write(s);
                }

                out.flush();           //清快取
                out.close();           //關檔
            } catch (IOException e) {
                saved = false;
            }

            try {
                FileOutputStream file = openFileOutput("PowerDay.dat", MODE_PRIVATE);
                OutputStreamWriter out = new OutputStreamWriter(file);
                // The field order must match the loader: count, all dates, then all values. A
                // count of 0 writes just "0,", which the loader's 1–999 check ignores.
                s = String.valueOf(gv.DayCount) + ",";
                out.write(s);
                for(int i=0;i<gv.DayCount;i++) {
                    s = String.valueOf(gv.DayDate[i]) + ",";
                    out.write(s);
                }
                for(int i=0;i<gv.DayCount;i++) {
                    s = String.valueOf(gv.DayWhr[i]) + ",";
                    out.write(s);
                }
                out.flush();           //清快取
                out.close();           //關檔
            } catch (IOException e) {
                saved = false;
            }

            try {
                FileOutputStream file = openFileOutput("PowerWeek.dat", MODE_PRIVATE);
                OutputStreamWriter out = new OutputStreamWriter(file);
                s = String.valueOf(gv.WeekCount) + ",";
                out.write(s);
                // WeekWh is scaled by 100, matching the /100 on load, while the per-week WeekWhr
                // entries are written as the raw ints they already are.
                s = String.valueOf((int) (gv.WeekWh*100.0f)) + ",";
                out.write(s);
                for(int i=0;i<gv.WeekCount;i++) {
                    s = String.valueOf(gv.WeekDate[i]) + ",";
                    out.write(s);
                }
                for(int i=0;i<gv.WeekCount;i++) {
                    s = String.valueOf(gv.WeekNum[i]) + ",";
                    out.write(s);
                }
                for(int i=0;i<gv.WeekCount;i++) {
                    s = String.valueOf(gv.WeekWhr[i]) + ",";
                    out.write(s);
                }

                out.flush();           //清快取
                out.close();           //關檔
            } catch (IOException e) {
                saved = false;
            }

            // The month file is rewritten even with a count of 0, as the day and week files are,
            // so a cleared month log stays cleared.
            try {
                FileOutputStream file = openFileOutput("PowerMonth.dat", MODE_PRIVATE);
                OutputStreamWriter out = new OutputStreamWriter(file);
                s = String.valueOf(gv.MonthCount) + ",";
                out.write(s);
                s = String.valueOf((int) (gv.MonthWh*100.0f)) + ",";
                out.write(s);
                for (int i = 0; i < gv.MonthCount; i++) {
                    s = String.valueOf(gv.MonthDate[i]) + ",";
                    out.write(s);
                }
                for (int i = 0; i < gv.MonthCount; i++) {
                    s = String.valueOf(gv.MonthWhr[i]) + ",";
                    out.write(s);
                }

                out.flush();           //清快取
                out.close();           //關檔
            } catch (IOException e) {
                saved = false;
            }

            // The toast tells whether every write above succeeded.
            Toast.makeText(this,saved ? "SAVE: 資料更新儲存完成 OK !" : "SAVE: 資料儲存失敗 Error !", Toast.LENGTH_LONG).show();
        });

        // Clear only resets the data behind the chart currently shown in gv.ChartMode, then
        // redraws. The change stays in memory until Save is pressed.
        btClear.setOnClickListener(v -> {
            soundPool.play(Beep, 10, 10, 0, 0, 1);

            if(gv.ChartMode==0) {
                // Minute mode zeroes 32 minute slots, two more than the file stores, as well as
                // the 5-minute total.
                for(int i=0;i<32;i++) gv.MinWhr[i]=0.0f;
                gv.Min5Whr=0.0f;
            }

            if(gv.ChartMode==1) {
                // Hour mode also resets today's total, the 5-minute total, the 5-minute high and
                // the exercise time.
                for(int i=0;i<24;i++) gv.HourWhr[i]=0.0f;
                gv.Min5Whr=0.0f;
                gv.HighWhr=0.0f;
                gv.TodayWhr=0.0f;
                gv.GymTime=0;
            }
            if(gv.ChartMode==2) {
                // Only the first 20 day entries are zeroed. Setting DayCount to 0 hides the rest,
                // because every loop over the log stops at the count.
                for(int i=0;i<20;i++) {
                    gv.DayWhr[i]=0;
                    gv.DayDate[i]=0;
                }
                gv.DayCount=0;
                gv.TodayWhr=0.0f;
                gv.GymTime=0;
            }
            if(gv.ChartMode==3) {
                for(int i=0;i<20;i++) {
                    gv.WeekWhr[i]=0;
                    gv.WeekDate[i]=0;
                    gv.WeekNum[i]=0;
                }
                gv.WeekCount=0;
                gv.WeekWh=0.0f;
            }
            if(gv.ChartMode==4) {
                for(int i=0;i<20;i++) {
                    gv.MonthWhr[i]=0;
                    gv.MonthDate[i]=0;
                }
                gv.MonthCount=0;
                gv.MonthWh=0.0f;
            }
            canvasView.invalidate();
        });

        //計時事件
        timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener(){
            // Runs once per chronometer tick, in this order: relayout check, text sizes and
            // positions, captions, chart labels, live values, idle timeout, clock and energy
            // accumulation with log rollover while connected, then one Bluetooth frame parse and a
            // canvas redraw.
            @Override
            public void onChronometerTick(Chronometer timer) {
                int Year=0, Month=0, Day=0, Weekday=0, Yearweek=0, Hour=0, Minute=0, Second=0;
                int BTRece;
                String v;

                // Every fifth tick DrawMode is reset to 0. The position code below runs only when
                // DrawMode differs from the current orientation, so this reruns it every five
                // ticks and picks up view sizes that were still 0 before the first layout pass.
                gv.Relayout++;
                if(gv.Relayout>=5) {
                    gv.Relayout=0;
                    gv.DrawMode=0;
                }

                // DrawSize 0 or 1 gets the larger text sizes and the positions below. DrawSize 2
                // has its own block. Any other value sets neither sizes nor positions.
                if(gv.DrawSize ==0 || gv.DrawSize ==1) {
                    tvBK350.setTextSize(23.0f);
                    tvChart.setTextSize(23.0f);
                    tvDate.setTextSize(23.0f);
                    tvTime.setTextSize(23.0f);

                    btClear.setTextSize(14.0f);
                    btSave.setTextSize(14.0f);
                    btConnect.setTextSize(14.0f);
                    btChart.setTextSize(14.0f);
                    btCalc.setTextSize(14.0f);
                    btData.setTextSize(14.0f);
                    btSetup.setTextSize(14.0f);
                    btAbout.setTextSize(14.0f);

                    tbBattery.setTextSize(18.0f);
                    tbVoltage.setTextSize(18.0f);
                    tbAmp.setTextSize(18.0f);
                    tbWatt.setTextSize(18.0f);
                    tbToday.setTextSize(18.0f);
                    tb5Min.setTextSize(18.0f);
                    tbHigh.setTextSize(18.0f);
                    tbGym.setTextSize(18.0f);

                    tvBattery.setTextSize(33.0f);
                    tvVoltage.setTextSize(33.0f);
                    tvAmp.setTextSize(33.0f);
                    tvWatt.setTextSize(33.0f);
                    tvToday.setTextSize(33.0f);
                    tv5Min.setTextSize(33.0f);
                    tvHigh.setTextSize(33.0f);
                    tvGym.setTextSize(33.0f);

                    //豎向配置
                    if(gv.Width<gv.Height && gv.DrawMode!=1) {
                        gv.DrawMode=1;

                        // Six buttons in one row at the bottom, each starting where the last
                        // ended. With widths of 150, the x positions are 0, 150, 300 and so on.
                        float x = 0.0f;
                        float y = gv.Height - btConnect.getHeight() - 2;
                        btConnect.setX(x);
                        x += btConnect.getWidth();
                        btConnect.setY(y);
                        btChart.setX(x);
                        x += btChart.getWidth();
                        btChart.setY(y);
                        btCalc.setX(x);
                        x += btCalc.getWidth();
                        btCalc.setY(y);
                        btData.setX(x);
                        x += btData.getWidth();
                        btData.setY(y);
                        btSetup.setX(x);
                        x += btSetup.getWidth();
                        btSetup.setY(y);
                        btAbout.setX(x);
                        btAbout.setY(y);

                        tvBK350.setX(gv.Width / 4.0f);
                        tvChart.setX(gv.Width / 4.6f);
                        // MidHorizontal2 is the bottom of the chart title and HeightY is the top
                        // of the button row. DrawHeight below is measured up from HeightY.
                        gv.MidHorizontal2 = (int) tvChart.getY() + tvChart.getHeight();
                        gv.HeightY = (int) btData.getY();

                        // The left value column is right-aligned at Width/2.8, with rows
                        // overlapping by Width/70. For Width 1080 that is x ≈ 385.7, with an
                        // overlap of ≈ 15.4.
                        float tx = gv.Width / 2.8f, ty = tvChart.getY() + tvChart.getHeight(), dt = gv.Width / 70.0f;
                        tvBattery.setX(tx - tvBattery.getWidth());
                        tvBattery.setY(ty);
                        tvVoltage.setX(tx - tvVoltage.getWidth());
                        ty += tvBattery.getHeight() - dt;
                        tvVoltage.setY(ty);
                        tvAmp.setX(tx - tvAmp.getWidth());
                        ty += tvVoltage.getHeight() - dt;
                        tvAmp.setY(ty);
                        tvWatt.setX(tx - tvWatt.getWidth());
                        ty += tvAmp.getHeight() - dt;
                        tvWatt.setY(ty);

                        // The right column is right-aligned at 86% of the width. tvGym only gets
                        // its y here; its x is set after thToday is placed.
                        tx = gv.Width * 0.86f;
                        ty = tvChart.getY() + tvChart.getHeight();
                        dt = gv.Width / 70.0f;
                        tv5Min.setX(tx - tv5Min.getWidth());
                        tv5Min.setY(ty);
                        tvHigh.setX(tx - tvHigh.getWidth());
                        ty += tv5Min.getHeight() - dt;
                        tvHigh.setY(ty);
                        tvToday.setX(tx - tvToday.getWidth());
                        ty += tvHigh.getHeight() - dt;
                        tvToday.setY(ty);
                        ty += tvToday.getHeight() - dt;
                        tvGym.setY(ty);

                        // Captions sit Height/100 below the top of their value, at x 5 for the
                        // left column and at half the width for the right.
                        dt = gv.Height / 100.0f;
                        tbBattery.setX(5);
                        tbBattery.setY(tvBattery.getY()+dt);
                        tbVoltage.setX(5);
                        tbVoltage.setY(tvVoltage.getY()+dt);
                        tbAmp.setX(5);
                        tbAmp.setY(tvAmp.getY()+dt);
                        tbWatt.setX(5);
                        tbWatt.setY(tvWatt.getY()+dt);

                        tx = gv.Width / 2.0f;
                        tb5Min.setX(tx);
                        tb5Min.setY(tv5Min.getY()+dt);
                        tbHigh.setX(tx);
                        tbHigh.setY(tvHigh.getY()+dt);
                        tbToday.setX(tx);
                        tbToday.setY(tvToday.getY()+dt+3);
                        tbGym.setX(tx);
                        // The exercise-time caption goes on the Watt row of the right column,
                        // below the Today caption.
                        tbGym.setY(tvWatt.getY()+dt);

                        // The units start 15 px to the right of their value's right edge, so they
                        // follow each value's measured width.
                        tx = tvBattery.getX()+tvBattery.getWidth()+15;
                        thBattery.setX(tx);
                        thBattery.setY(tbBattery.getY());
                        thVoltage.setX(tx);
                        thVoltage.setY(tbVoltage.getY());
                        thAmp.setX(tx);
                        thAmp.setY(tbAmp.getY());
                        thWatt.setX(tx);
                        thWatt.setY(tbWatt.getY());

                        tx = tv5Min.getX()+tv5Min.getWidth()+15;
                        th5Min.setX(tx);
                        th5Min.setY(tb5Min.getY());
                        thHigh.setX(tx);
                        thHigh.setY(tbHigh.getY());
                        thToday.setX(tx);
                        thToday.setY(tbToday.getY());

                        // tvGym is right-aligned 25 px short of thToday's right edge, which is why
                        // thToday has to be placed first.
                        tx = thToday.getX()+thToday.getWidth()-tvGym.getWidth()-25;
                        tvGym.setX(tx);

                        // These gv values are the chart geometry that the canvas reads after
                        // setGlobalVariable at the end of the tick. In portrait the chart runs
                        // from just under the Watt row (MidHorizontal) down to HeightY.
                        gv.DrawStartY=(int)tvChart.getY()+tvChart.getHeight()+tbTKW4.getHeight();
                        gv.MidVertical=0;
                        gv.MidHorizontal=(int)tvWatt.getY()+tvWatt.getHeight()+5;
                        gv.DrawHeight=gv.HeightY-gv.MidHorizontal;
                        gv.tb5Min=(int)tb5Min.getY();

                        // Clear goes at the top-left and Save sits just above the bottom of the
                        // chart title.
                        btClear.setX(gv.MidVertical);
                        btClear.setY(0);
                        btSave.setX(gv.MidVertical);
                        btSave.setY(gv.MidHorizontal2-btSave.getHeight());

                        timer.setX(5);
                        timer.setY(gv.MidHorizontal+10);
                    }

                    //橫向配置
                    if(gv.Width>gv.Height && gv.DrawMode!=2) {
                        gv.DrawMode=2;
                        float x = 10, y = gv.Height - btSetup.getHeight() - 2;

                        btSetup.setX(x);
                        btSetup.setY(y);
                        y -= btCalc.getHeight()-2;
                        btCalc.setX(x);
                        btCalc.setY(y);
                        y -= btConnect.getHeight()-2;
                        btConnect.setX(x);
                        btConnect.setY(y);

                        x += btSetup.getWidth()+5;
                        y = gv.Height - btSetup.getHeight() - 2;
                        btAbout.setX(x);
                        btAbout.setY(y);
                        y -= btData.getHeight()-2;
                        btData.setX(x);
                        btData.setY(y);
                        y -= btChart.getHeight()-2;
                        btChart.setX(x);
                        btChart.setY(y);

                        // In landscape the chart area reaches the bottom of the screen, so HeightY
                        // is the full height.
                        gv.HeightY=gv.Height;
                        // Eight captions stacked from Height/50 with gaps of Height/38. For Height
                        // 1080, that is a start of 21.6 with ≈ 28.4 between rows, plus 10 extra
                        // before the 5-minute row.
                        float dt = gv.Height/38.0f;
                        tbBattery.setX(5);
                        tbBattery.setY(gv.Height/50.0f);
                        y=tbBattery.getY()+tbBattery.getHeight()+dt;
                        tbVoltage.setX(5);
                        tbVoltage.setY(y);
                        y+=tbVoltage.getHeight()+dt;
                        tbAmp.setX(5);
                        tbAmp.setY(y);
                        y+=tbAmp.getHeight()+dt;
                        tbWatt.setX(5);
                        tbWatt.setY(y);

                        y+=tbWatt.getHeight()+dt;
                        tbToday.setX(5);
                        tbToday.setY(y);
                        y+=tbToday.getHeight()+dt+10;
                        tb5Min.setX(5);
                        tb5Min.setY(y);
                        y+=tb5Min.getHeight()+dt;
                        tbHigh.setX(5);
                        tbHigh.setY(y);
                        y+=tbHigh.getHeight()+dt-5;
                        tbGym.setX(5);
                        tbGym.setY(y);

                        // Values are right-aligned Width/45 left of btChart's right edge and
                        // raised Height/60 above their captions. Battery alone is pinned to y 0.
                        x = btChart.getX()+btChart.getWidth()-gv.Width/45.0f;
                        dt = gv.Height/60.0f;

                        tvBattery.setX(x-tvBattery.getWidth());
                        tvBattery.setY(0);
                        tvVoltage.setX(x-tvVoltage.getWidth());
                        tvVoltage.setY(tbVoltage.getY()-dt);
                        tvAmp.setX(x-tvAmp.getWidth());
                        tvAmp.setY(tbAmp.getY()-dt);
                        tvWatt.setX(x-tvWatt.getWidth());
                        tvWatt.setY(tbWatt.getY()-dt);

                        tvToday.setX(x-tvToday.getWidth());
                        tvToday.setY(tbToday.getY()-dt);
                        tv5Min.setX(x-tv5Min.getWidth());
                        tv5Min.setY(tb5Min.getY()-dt);
                        tvHigh.setX(x-tvHigh.getWidth());
                        tvHigh.setY(tbHigh.getY()-dt);
                        tvGym.setX(btChart.getX()+btChart.getWidth()-tvGym.getWidth()+5);
                        tvGym.setY(tbGym.getY()-dt);

                        // Units start 8 px past the Battery value's right edge. The lower three
                        // are pulled in a further 5 px.
                        x=tvBattery.getX()+tvBattery.getWidth()+8;
                        thBattery.setX(x);
                        thBattery.setY(tbBattery.getY());
                        thVoltage.setX(x);
                        thVoltage.setY(tbVoltage.getY());
                        thAmp.setX(x);
                        thAmp.setY(tbAmp.getY());
                        thWatt.setX(x);
                        thWatt.setY(tbWatt.getY());
                        thToday.setX(x-5);
                        thToday.setY(tbToday.getY());
                        th5Min.setX(x-5);
                        th5Min.setY(tb5Min.getY());
                        thHigh.setX(x-5);
                        thHigh.setY(tbHigh.getY());

                        gv.DrawStartY=(int)tvChart.getY()+tvChart.getHeight()+tbTKW4.getHeight();
                        gv.DrawHeight=gv.Height-(int)tvChart.getY()-tbTKW4.getHeight();
                        // The chart starts 15 px right of the button column. The title is offset
                        // into the remaining width: for Width 1920 and MidVertical 400, tvChart x
                        // = 400 + 1520/4 = 780.
                        gv.MidVertical=(int)btChart.getX()+btChart.getWidth()+15;
                        gv.MidHorizontal=(int)tvChart.getY()+tvChart.getHeight();
                        gv.tb5Min=(int)tb5Min.getY();

                        tvBK350.setX(gv.MidVertical+(gv.Width-gv.MidVertical)/3.2f);
                        tvChart.setX(gv.MidVertical+(gv.Width-gv.MidVertical)/4.0f);

                        btClear.setX(gv.MidVertical);
                        btClear.setY(0);
                        btSave.setX(gv.MidVertical);
                        btSave.setY(gv.MidHorizontal-btSave.getHeight());
                    }
                }

                // The smaller DrawSize 2 layout uses the same positions as above except in
                // portrait, where the six buttons take two bottom rows instead of one.
                if(gv.DrawSize ==2) {
                    tvBK350.setTextSize(17.0f);
                    tvChart.setTextSize(17.0f);
                    tvDate.setTextSize(16.0f);
                    tvTime.setTextSize(16.0f);

                    btClear.setTextSize(11.0f);
                    btSave.setTextSize(11.0f);
                    btConnect.setTextSize(13.0f);
                    btChart.setTextSize(13.0f);
                    btCalc.setTextSize(13.0f);
                    btData.setTextSize(13.0f);
                    btSetup.setTextSize(13.0f);
                    btAbout.setTextSize(13.0f);

                    tbBattery.setTextSize(15.0f);
                    tbVoltage.setTextSize(15.0f);
                    tbAmp.setTextSize(15.0f);
                    tbWatt.setTextSize(15.0f);
                    tbToday.setTextSize(15.0f);
                    tb5Min.setTextSize(15.0f);
                    tbHigh.setTextSize(15.0f);
                    tbGym.setTextSize(15.0f);

                    tvBattery.setTextSize(25.0f);
                    tvVoltage.setTextSize(25.0f);
                    tvAmp.setTextSize(25.0f);
                    tvWatt.setTextSize(25.0f);
                    tvToday.setTextSize(25.0f);
                    tv5Min.setTextSize(25.0f);
                    tvHigh.setTextSize(25.0f);
                    tvGym.setTextSize(25.0f);

                    //豎向配置
                    if(gv.Width<gv.Height && gv.DrawMode!=1) {
                        gv.DrawMode=1;

                        float x = 0.0f;
                        float y = gv.Height - btConnect.getHeight() - 2;
                        btSetup.setX(x);
                        x += btSetup.getWidth();
                        btSetup.setY(y);
                        btAbout.setX(x);
                        btAbout.setY(y);

                        // The second row sits above Setup and About and holds Connect, Chart, Calc
                        // and Data. HeightY therefore comes from btData's top, the upper row.
                        x=0; y=gv.Height-btSetup.getHeight()-btConnect.getHeight()-2;
                        btConnect.setX(x);
                        x += btConnect.getWidth();
                        btConnect.setY(y);
                        btChart.setX(x);
                        x += btChart.getWidth();
                        btChart.setY(y);
                        btCalc.setX(x);
                        x += btCalc.getWidth();
                        btCalc.setY(y);
                        btData.setX(x);
                        x += btData.getWidth();
                        btData.setY(y);

                        tvBK350.setX(gv.Width / 4.0f);
                        tvChart.setX(gv.Width / 4.6f);
                        gv.MidHorizontal2 = (int) tvChart.getY() + tvChart.getHeight();
                        gv.HeightY = (int) btData.getY();

                        float tx = gv.Width / 2.8f, ty = tvChart.getY() + tvChart.getHeight(), dt = gv.Width / 70.0f;
                        tvBattery.setX(tx - tvBattery.getWidth());
                        tvBattery.setY(ty);
                        tvVoltage.setX(tx - tvVoltage.getWidth());
                        ty += tvBattery.getHeight() - dt;
                        tvVoltage.setY(ty);
                        tvAmp.setX(tx - tvAmp.getWidth());
                        ty += tvVoltage.getHeight() - dt;
                        tvAmp.setY(ty);
                        tvWatt.setX(tx - tvWatt.getWidth());
                        ty += tvAmp.getHeight() - dt;
                        tvWatt.setY(ty);

                        tx = gv.Width * 0.86f;
                        ty = tvChart.getY() + tvChart.getHeight();
                        dt = gv.Width / 70.0f;
                        tv5Min.setX(tx - tv5Min.getWidth());
                        tv5Min.setY(ty);
                        tvHigh.setX(tx - tvHigh.getWidth());
                        ty += tv5Min.getHeight() - dt;
                        tvHigh.setY(ty);
                        tvToday.setX(tx - tvToday.getWidth());
                        ty += tvHigh.getHeight() - dt;
                        tvToday.setY(ty);
                        ty += tvToday.getHeight() - dt;
                        tvGym.setY(ty);

                        dt = gv.Height / 100.0f;
                        tbBattery.setX(5);
                        tbBattery.setY(tvBattery.getY()+dt);
                        tbVoltage.setX(5);
                        tbVoltage.setY(tvVoltage.getY()+dt);
                        tbAmp.setX(5);
                        tbAmp.setY(tvAmp.getY()+dt);
                        tbWatt.setX(5);
                        tbWatt.setY(tvWatt.getY()+dt);

                        tx = gv.Width / 2.0f;
                        tb5Min.setX(tx);
                        tb5Min.setY(tv5Min.getY()+dt);
                        tbHigh.setX(tx);
                        tbHigh.setY(tvHigh.getY()+dt);
                        tbToday.setX(tx);
                        tbToday.setY(tvToday.getY()+dt+3);
                        tbGym.setX(tx);
                        tbGym.setY(tvWatt.getY()+dt);

                        tx = tvBattery.getX()+tvBattery.getWidth()+15;
                        thBattery.setX(tx);
                        thBattery.setY(tbBattery.getY());
                        thVoltage.setX(tx);
                        thVoltage.setY(tbVoltage.getY());
                        thAmp.setX(tx);
                        thAmp.setY(tbAmp.getY());
                        thWatt.setX(tx);
                        thWatt.setY(tbWatt.getY());

                        tx = tv5Min.getX()+tv5Min.getWidth()+15;
                        th5Min.setX(tx);
                        th5Min.setY(tb5Min.getY());
                        thHigh.setX(tx);
                        thHigh.setY(tbHigh.getY());
                        thToday.setX(tx);
                        thToday.setY(tbToday.getY());

                        tx = thToday.getX()+thToday.getWidth()-tvGym.getWidth()-25;
                        tvGym.setX(tx);

                        gv.DrawStartY=(int)tvChart.getY()+tvChart.getHeight()+tbTKW4.getHeight();
                        gv.MidVertical=0;
                        gv.MidHorizontal=(int)tvWatt.getY()+tvWatt.getHeight()+5;
                        gv.DrawHeight=gv.HeightY-gv.MidHorizontal;
                        gv.tb5Min=(int)tb5Min.getY();

                        btClear.setX(gv.MidVertical);
                        btClear.setY(0);
                        btSave.setX(gv.MidVertical);
                        btSave.setY(gv.MidHorizontal2-btSave.getHeight());

                        timer.setX(5);
                        timer.setY(gv.MidHorizontal+10);
                    }

                    //橫向配置
                    if(gv.Width>gv.Height && gv.DrawMode!=2) {
                        gv.DrawMode=2;
                        float x = 10, y = gv.Height - btSetup.getHeight() - 2;

                        btSetup.setX(x);
                        btSetup.setY(y);
                        y -= btCalc.getHeight()-2;
                        btCalc.setX(x);
                        btCalc.setY(y);
                        y -= btConnect.getHeight()-2;
                        btConnect.setX(x);
                        btConnect.setY(y);

                        x += btSetup.getWidth()+5;
                        y = gv.Height - btSetup.getHeight() - 2;
                        btAbout.setX(x);
                        btAbout.setY(y);
                        y -= btData.getHeight()-2;
                        btData.setX(x);
                        btData.setY(y);
                        y -= btChart.getHeight()-2;
                        btChart.setX(x);
                        btChart.setY(y);

                        gv.HeightY=gv.Height;
                        float dt = gv.Height/38.0f;
                        tbBattery.setX(5);
                        tbBattery.setY(gv.Height/50.0f);
                        y=tbBattery.getY()+tbBattery.getHeight()+dt;
                        tbVoltage.setX(5);
                        tbVoltage.setY(y);
                        y+=tbVoltage.getHeight()+dt;
                        tbAmp.setX(5);
                        tbAmp.setY(y);
                        y+=tbAmp.getHeight()+dt;
                        tbWatt.setX(5);
                        tbWatt.setY(y);

                        y+=tbWatt.getHeight()+dt;
                        tbToday.setX(5);
                        tbToday.setY(y);
                        y+=tbToday.getHeight()+dt+10;
                        tb5Min.setX(5);
                        tb5Min.setY(y);
                        y+=tb5Min.getHeight()+dt;
                        tbHigh.setX(5);
                        tbHigh.setY(y);
                        y+=tbHigh.getHeight()+dt-5;
                        tbGym.setX(5);
                        tbGym.setY(y);

                        x = btChart.getX()+btChart.getWidth()-gv.Width/45.0f;
                        dt = gv.Height/60.0f;

                        tvBattery.setX(x-tvBattery.getWidth());
                        tvBattery.setY(0);
                        tvVoltage.setX(x-tvVoltage.getWidth());
                        tvVoltage.setY(tbVoltage.getY()-dt);
                        tvAmp.setX(x-tvAmp.getWidth());
                        tvAmp.setY(tbAmp.getY()-dt);
                        tvWatt.setX(x-tvWatt.getWidth());
                        tvWatt.setY(tbWatt.getY()-dt);

                        tvToday.setX(x-tvToday.getWidth());
                        tvToday.setY(tbToday.getY()-dt);
                        tv5Min.setX(x-tv5Min.getWidth());
                        tv5Min.setY(tb5Min.getY()-dt);
                        tvHigh.setX(x-tvHigh.getWidth());
                        tvHigh.setY(tbHigh.getY()-dt);
                        tvGym.setX(btChart.getX()+btChart.getWidth()-tvGym.getWidth()+5);
                        tvGym.setY(tbGym.getY()-dt);

                        x=tvBattery.getX()+tvBattery.getWidth()+8;
                        thBattery.setX(x);
                        thBattery.setY(tbBattery.getY());
                        thVoltage.setX(x);
                        thVoltage.setY(tbVoltage.getY());
                        thAmp.setX(x);
                        thAmp.setY(tbAmp.getY());
                        thWatt.setX(x);
                        thWatt.setY(tbWatt.getY());
                        thToday.setX(x-5);
                        thToday.setY(tbToday.getY());
                        th5Min.setX(x-5);
                        th5Min.setY(tb5Min.getY());
                        thHigh.setX(x-5);
                        thHigh.setY(tbHigh.getY());

                        gv.DrawStartY=(int)tvChart.getY()+tvChart.getHeight()+tbTKW4.getHeight();
                        gv.DrawHeight=gv.Height-(int)tvChart.getY()-tbTKW4.getHeight();
                        gv.MidVertical=(int)btChart.getX()+btChart.getWidth()+15;
                        gv.MidHorizontal=(int)tvChart.getY()+tvChart.getHeight();
                        gv.tb5Min=(int)tb5Min.getY();

                        tvBK350.setX(gv.MidVertical+(gv.Width-gv.MidVertical)/3.2f);
                        tvChart.setX(gv.MidVertical+(gv.Width-gv.MidVertical)/4.0f);

                        btClear.setX(gv.MidVertical);
                        btClear.setY(0);
                        btSave.setX(gv.MidVertical);
                        btSave.setY(gv.MidHorizontal-btSave.getHeight());
                    }
                }

                //語言變換
                if(gv.Language==0) {
                    tbBattery.setText("Battery", TextView.BufferType.EDITABLE);
                    tbVoltage.setText("Voltage", TextView.BufferType.EDITABLE);
                    tbAmp.setText("Amp", TextView.BufferType.EDITABLE);
                    tbWatt.setText("Watt", TextView.BufferType.EDITABLE);
                    tbToday.setText("Today", TextView.BufferType.EDITABLE);
                    tb5Min.setText("5-Minute", TextView.BufferType.EDITABLE);
                    tbHigh.setText("Highest", TextView.BufferType.EDITABLE);
                    thWatt.setText("Watt", TextView.BufferType.EDITABLE);
                    thToday.setText("Wh", TextView.BufferType.EDITABLE);
                } else {
                    tbBattery.setText("電量 Battery", TextView.BufferType.EDITABLE);
                    tbVoltage.setText("電壓 Voltage", TextView.BufferType.EDITABLE);
                    tbAmp.setText("電流 Amp", TextView.BufferType.EDITABLE);
                    tbWatt.setText("功率 Watt", TextView.BufferType.EDITABLE);
                    tbToday.setText("本日 Today", TextView.BufferType.EDITABLE);
                    tb5Min.setText("5分鐘發電", TextView.BufferType.EDITABLE);
                    tbHigh.setText("5分鐘最高", TextView.BufferType.EDITABLE);
                    thWatt.setText("W", TextView.BufferType.EDITABLE);
                    thToday.setText("Wh", TextView.BufferType.EDITABLE);
                }

                // In portrait the TKW labels sit DrawHeight/25 above their bKW lines. In landscape
                // the top one is pinned just under the chart title, and the others are offset by
                // Height/25 instead.
                if(gv.DrawMode==1) {
                    tbTKW4.setTextColor(Color.parseColor("#FF7575"));tbTKW4.setY(gv.bKW4-gv.DrawHeight/25);
                    tbTKW3.setY(gv.bKW3-gv.DrawHeight/25);
                    tbTKW2.setY(gv.bKW2-gv.DrawHeight/25);
                    tbTKW1.setY(gv.bKW1-gv.DrawHeight/25);
                }
                if(gv.DrawMode==2) {
                    tbTKW4.setTextColor(Color.RED);tbTKW4.setY(tvChart.getY()+tvChart.getHeight()-tbTKW4.getHeight());
                    tbTKW3.setY(gv.bKW3-gv.Height/25);
                    tbTKW2.setY(gv.bKW2-gv.Height/25);
                    tbTKW1.setY(gv.bKW1-gv.Height/25);
                }

                // Minute, hour and day charts show one decimal. Week and month truncate to whole
                // Wh: 123.7 shows as "123.7Wh" in the former and "123Wh" in the latter.
                tbKW4.setY(gv.bKW4);
                tbKW3.setY(gv.bKW3);
                tbKW2.setY(gv.bKW2);
                tbKW1.setY(gv.bKW1);
                tbTKW4.setText(String.format("%.1f",gv.TKW4)+"Wh",TextView.BufferType.EDITABLE);
                tbTKW3.setText(String.format("%.1f",gv.TKW3)+"Wh",TextView.BufferType.EDITABLE);
                tbTKW2.setText(String.format("%.1f",gv.TKW2)+"Wh",TextView.BufferType.EDITABLE);
                tbTKW1.setText(String.format("%.1f",gv.TKW1)+"Wh",TextView.BufferType.EDITABLE);

                if(gv.ChartMode==0 || gv.ChartMode==1 || gv.ChartMode==2) {
                    tbKW4.setText(String.format("%.1f", gv.KW4) + "Wh", TextView.BufferType.EDITABLE);
                    tbKW3.setText(String.format("%.1f", gv.KW3) + "Wh", TextView.BufferType.EDITABLE);
                    tbKW2.setText(String.format("%.1f", gv.KW2) + "Wh", TextView.BufferType.EDITABLE);
                    tbKW1.setText(String.format("%.1f", gv.KW1) + "Wh", TextView.BufferType.EDITABLE);
                }else {
                    tbKW4.setText(String.valueOf((int)gv.KW4) + "Wh", TextView.BufferType.EDITABLE);
                    tbKW3.setText(String.valueOf((int)gv.KW3) + "Wh", TextView.BufferType.EDITABLE);
                    tbKW2.setText(String.valueOf((int)gv.KW2) + "Wh", TextView.BufferType.EDITABLE);
                    tbKW1.setText(String.valueOf((int)gv.KW1) + "Wh", TextView.BufferType.EDITABLE);
                }

                // Battery percent is derived linearly from voltage and clamped to 0–100. For
                // example, 12.85 V gives (0.65/1.3)×100 = 50.0. Any result below 1 shows 0.
                gv.Battery=(gv.Voltage-12.2f)/1.3f*100.0f;
                if(gv.Battery<1) gv.Battery=0.0f;
                if(gv.Battery>100) gv.Battery=100;
                // At exactly 0 or 100, String.valueOf prints "0.0" or "100.0"; other values are
                // formatted to one decimal.
                if(gv.Battery==100.0f || gv.Battery==0.0f) tvBattery.setText(String.valueOf(gv.Battery),TextView.BufferType.EDITABLE);
                else tvBattery.setText(String.format("%.1f",gv.Battery),TextView.BufferType.EDITABLE);
                tvVoltage.setText(String.format("%.1f",gv.Voltage),TextView.BufferType.EDITABLE);
                tvAmp.setText(String.format("%.2f",gv.Amp),TextView.BufferType.EDITABLE);
                tvWatt.setText(String.format("%.2f",gv.Watt),TextView.BufferType.EDITABLE);
                tvToday.setText(String.format("%.2f",gv.TodayWhr),TextView.BufferType.EDITABLE);
                tv5Min.setText(String.format("%.2f",gv.Min5Whr),TextView.BufferType.EDITABLE);
                tvHigh.setText(String.format("%.2f",gv.HighWhr),TextView.BufferType.EDITABLE);
                // GymTime in seconds is shown as hh:mm:ss. For example, 3725 becomes 01:02:05.
                v=(String.format("%02d",gv.GymTime/3600))+":"+(String.format("%02d",(gv.GymTime%3600)/60))+":"+(String.format("%02d",gv.GymTime%60));
                tvGym.setText(v,TextView.BufferType.EDITABLE);

                // Shows the number of unparsed bytes in gv.BTData before this tick consumes any.
                tvRece.setText(String.valueOf(gv.BTRece),TextView.BufferType.EDITABLE);

                //超過7秒未收到資料
                gv.BTidle++;
                if (gv.BTidle>7) gv.Amp=0.0f;
                if (gv.BTidle>30) {
                    gv.BTConnect=0;
                    gv.BTidle=30;
                }

                //獲得手機系統時間
                Calendar c = Calendar.getInstance();
                Year = c.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, hence the +1.
                Month = c.get(Calendar.MONTH) + 1;
                Day = c.get(Calendar.DAY_OF_MONTH);
                Weekday = c.get(Calendar.DAY_OF_WEEK);
                Yearweek = c.get(Calendar.WEEK_OF_YEAR);
                gv.WeekDay = Weekday;
                gv.YearWeek = Yearweek;
                Hour = c.get(Calendar.HOUR_OF_DAY);
                Minute = c.get(Calendar.MINUTE);
                Second = c.get(Calendar.SECOND);

                // While connected, the date and time shown are the device clock fields from the
                // last frame, not the phone's.
                if (gv.BTConnect == 1) {
                    tvDate.setTextColor(Color.BLUE);
                    tvTime.setTextColor(Color.BLUE);
                    v = String.valueOf(gv.bYear)+" / "+ String.valueOf(gv.bMonth)+ " / "+ String.valueOf(gv.bDay);
                    tvDate.setText(v, TextView.BufferType.EDITABLE);
                    // Carries a bSecond of 60 or more into the minute, and a minute of 60 into the
                    // hour.
                    if (gv.bSecond>=60) {
                        gv.bSecond=0;
                        gv.bMinute++;
                        if (gv.bMinute>=60) {
                            gv.bMinute=0;
                            gv.bHour++;
                        }
                    }
                    v = String.valueOf(gv.bHour)+" : "+ String.valueOf(gv.bMinute)+ " : "+ String.valueOf(gv.bSecond);
                    tvTime.setText(v, TextView.BufferType.EDITABLE);
                    // Flipping BTLink each tick makes the link indicator blink, visible on one
                    // tick and hidden on the next.
                    switch (gv.BTLink) {
                        case 0:
                            gv.BTLink=1;
                            tvLink.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            gv.BTLink=0;
                            tvLink.setVisibility(View.INVISIBLE);
                            break;
                    }
                    tvRece.setVisibility(View.VISIBLE);

                    // The minute chart has one slot per two minutes (Minute/2, 0 to 29). A slot is
                    // cleared only on a tick that lands on second 0 of its even minute. For
                    // example, 36:00 clears slot 18. The hour slot is cleared at second 0 of
                    // minute 0.
                    if(Minute%2==0 && Second==0) gv.MinWhr[Minute/2]=0.0f;
                    if(Minute==0 && Second==0) gv.HourWhr[Hour]=0.0f;

                    // Min5Counter counts ticks without current and resets whenever current flows.
                    // Min5Whr is cleared only after more than 300 such ticks, so it holds the
                    // total of the current run of activity.
                    if(gv.Min5Counter>300) gv.Min5Whr=0.0f;
                    else gv.Min5Counter++;

                    // Watt is recomputed from the latest voltage and current every connected tick.
                    // For example, 12.0 V × 6.0 A gives 72 W.
                    gv.Watt=gv.Voltage*gv.Amp;
                    if(gv.Amp>0.0f) {
                        gv.Min5Counter=0;
                        gv.GymTime++;
                        // Energy added per one-second tick is Watt/3600 Wh. For example, 72 W adds
                        // 0.02 to every total below.
                        float wh=(gv.Watt)/3600.0f;
                        gv.TodayWhr+=wh;
                        gv.Min5Whr+=wh;
                        // HighWhr records the largest Min5Whr reached.
                        if(gv.Min5Whr>gv.HighWhr) gv.HighWhr=gv.Min5Whr;
                        gv.MinWhr[Minute/2]+=wh;
                        // The three slots ahead of the current minute and hour slots are zeroed,
                        // so stale values from the previous cycle do not show just ahead of the
                        // present.
                        gv.MinWhr[Minute/2+1]=0.0f;
                        gv.MinWhr[Minute/2+2]=0.0f;
                        gv.MinWhr[Minute/2+3]=0.0f;
                        gv.HourWhr[Hour]+=wh;
                        gv.HourWhr[Hour+1]=0.0f;
                        gv.HourWhr[Hour+2]=0.0f;
                        gv.HourWhr[Hour+3]=0.0f;
                        gv.WeekWh+=wh;
                        gv.MonthWh+=wh;
                        // date packs the two-digit year, month and day as yymmdd, and weeknum
                        // packs the year and week of year as yyww. Comparing these ints orders
                        // them in time within one century.
                        int date=(Year%100)*10000+Month*100+Day;
                        int weeknum=(Year%100)*100+Yearweek;
                        gv.nYearWeek=weeknum;

                        // Entry 0 of each log holds the running total ×10 as an int. For example,
                        // TodayWhr 12.34 is stored as 123.
                        gv.DayWhr[0]=(int)(gv.TodayWhr*10.0f);
                        gv.WeekWhr[0]=(int)(gv.WeekWh*10.0f);
                        gv.MonthWhr[0]=(int)(gv.MonthWh*10.0f);

                        // The day log gets its first entry only once today's total passes 0.1 Wh.
                        // The week and month logs start on the first tick with current.
                        if(gv.DayCount==0 && gv.TodayWhr>0.1f) {
                            gv.DayCount=1;
                            gv.DayDate[0]=date;
                        }
                        if(gv.WeekCount==0) {
                            gv.WeekCount=1;
                            gv.WeekDate[0]=date;
                            gv.WeekNum[0]=weeknum;
                        }
                        if(gv.MonthCount==0) {
                            gv.MonthCount=1;
                            gv.MonthDate[0]=date;
                        }

                        //單日紀錄
                        if(gv.DayCount>0 && gv.DayCount<1000 && gv.DayDate[0]<date) {
                            for(int i=gv.DayCount;i>0;i--) {
                                gv.DayWhr[i]=gv.DayWhr[i-1];
                                gv.DayDate[i]=gv.DayDate[i-1];
                            }
                            gv.DayCount++;
                            gv.TodayWhr=0.0f;
                            gv.Min5Whr=0.0f;
                            gv.HighWhr=0.0f;
                            gv.DayWhr[0]=0;
                            gv.DayDate[0]=date;
                        }

                        //單週紀錄
                        if(gv.WeekCount>0 && gv.WeekCount<500 &&
                                gv.WeekNum[0]<weeknum &&
                                weeknum>2401 && weeknum<5055) {
                            for(int i=gv.WeekCount;i>0;i--) {
                                gv.WeekWhr[i]=gv.WeekWhr[i-1];
                                gv.WeekDate[i]=gv.WeekDate[i-1];
                                gv.WeekNum[i]=gv.WeekNum[i-1];
                            }
                            gv.WeekCount++;
                            gv.WeekWh=0.0f;
                            gv.WeekWhr[0]=0;
                            gv.WeekDate[0]=date;
                            gv.WeekNum[0]=weeknum;
                        }

                        //單月紀錄
                        if(gv.MonthCount>0 && gv.MonthCount<200 && (gv.MonthDate[0]/100)<(date/100)) {
                            for(int i=gv.MonthCount;i>0;i--) {
                                gv.MonthWhr[i]=gv.MonthWhr[i-1];
                                gv.MonthDate[i]=gv.MonthDate[i-1];
                            }
                            gv.MonthCount++;
                            gv.MonthWh=0.0f;
                            gv.MonthWhr[0]=0;
                            gv.MonthDate[0]=date;
                        }
                    }
                } else { //Black Date Time
                    // While disconnected, the phone's clock is shown in black, the indicators are
                    // hidden, and no energy is added.
                    tvDate.setTextColor(Color.BLACK);
                    tvTime.setTextColor(Color.BLACK);
                    v = String.valueOf(Year)+" / "+ String.valueOf(Month)+ " / "+ String.valueOf(Day);
                    tvDate.setText(v, TextView.BufferType.EDITABLE);
                    v = String.valueOf(Hour)+" : "+ String.valueOf(Minute)+ " : "+ String.valueOf(Second);
                    tvTime.setText(v, TextView.BufferType.EDITABLE);
                    tvLink.setVisibility(View.INVISIBLE);
                    tvRece.setVisibility(View.INVISIBLE);
                }

                // 讀取藍芽傳送資料
                BTRece=gv.BTRece;

                if(BTRece>0) {
                    gv.BTidle=0; //BlueTooth Idle
                    // A frame is 15 bytes starting with 254. Bytes 1–2 are the voltage ×10 and
                    // bytes 3–4 the current ×10, high byte first. For example, 0x00 then 0x80
                    // gives 128, which is 12.8 V. Bytes 9–14 are the device clock.
                    if(gv.BTData[0]==254) { //xFE Voltage
                        // With the header present but fewer than 15 bytes, nothing is consumed and
                        // the bytes wait for a later tick.
                        if (BTRece>=15) {
                            float fa = (gv.BTData[1]*256+gv.BTData[2])/10.0f;
                            gv.Voltage=fa;
                            fa = (gv.BTData[3]*256+gv.BTData[4])/10.0f;
                            gv.Amp=fa;

                            int b= gv.BTData[5]*16777216+gv.BTData[6]*65536+gv.BTData[7]*256+gv.BTData[8];
                            fa = b/1000.0f;
                            gv.bYear=gv.BTData[9];
                            gv.bMonth=gv.BTData[10];
                            gv.bDay=gv.BTData[11];
                            gv.bHour=gv.BTData[12];
                            gv.bMinute=gv.BTData[13];
                            gv.bSecond=gv.BTData[14];

                            // Bytes after the frame are moved to the front of the buffer so a
                            // later tick can parse the next frame.
                            if (BTRece>15) {
                                for(int i=15;i<BTRece;i++) gv.BTData[i-15]=gv.BTData[i]; //fifo數值往前移動
                                BTRece-=15;
                            } else BTRece=0;
                        }
                    } else {
                        // A byte that starts no frame is dropped and the rest move up.
                        for(int i=1;i<BTRece;i++) gv.BTData[i-1]=gv.BTData[i];
                        BTRece--;
                    }
                }
                gv.BTRece=BTRece;

                // The canvas is given gv again and redrawn every tick, so chart data and geometry
                // changes show within a second.
                canvasView.setGlobalVariable(gv);
                canvasView.invalidate();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the loaded samples and audio streams when the activity is destroyed.
        soundPool.release();
    }

    /**
     * The Chart button's handler, reached through MainClickListener.
     */
    public void onControlClick(TextView tvChart, TextView tbTKW4, TextView tbTKW3, TextView tbTKW2, TextView tbTKW1, MyCanvasView canvasView, View v) {
        // Cycles the chart mode 0→1→2→3→4→0, which is minute, hour, day, week and month. It
        // retitles the chart in the current language and shows the TKW labels only for minute and
        // hour. A mode outside 0–4 is written back and redrawn unchanged, with the title left as
        // it was.
        soundPool.play(Beep, 30, 30, 0, 0, 1);

        int ChartMode = gv.getChartMode();
        switch(ChartMode) {
            case 0:
                ChartMode=1;
                if(gv.Language==0) tvChart.setText("HOUR Power Chart",TextView.BufferType.EDITABLE);
                else tvChart.setText("小時發電記錄  Hour Power Chart",TextView.BufferType.EDITABLE);
                tbTKW4.setVisibility(View.VISIBLE);
                tbTKW3.setVisibility(View.VISIBLE);
                tbTKW2.setVisibility(View.VISIBLE);
                tbTKW1.setVisibility(View.VISIBLE);
                break;
            case 1:
                ChartMode=2;
                if(gv.Language==0) tvChart.setText("DAY Power Chart",TextView.BufferType.EDITABLE);
                else tvChart.setText("每日發電記錄  Day Power Chart",TextView.BufferType.EDITABLE);
                tbTKW4.setVisibility(View.INVISIBLE);
                tbTKW3.setVisibility(View.INVISIBLE);
                tbTKW2.setVisibility(View.INVISIBLE);
                tbTKW1.setVisibility(View.INVISIBLE);
                break;
            case 2:
                ChartMode=3;
                if(gv.Language==0) tvChart.setText("WEEK Power Chart",TextView.BufferType.EDITABLE);
                else tvChart.setText("週發電記錄  Week Power Chart",TextView.BufferType.EDITABLE);
                tbTKW4.setVisibility(View.INVISIBLE);
                tbTKW3.setVisibility(View.INVISIBLE);
                tbTKW2.setVisibility(View.INVISIBLE);
                tbTKW1.setVisibility(View.INVISIBLE);
                break;
            case 3:
                ChartMode=4;
                if(gv.Language==0) tvChart.setText("MONTH Power Chart",TextView.BufferType.EDITABLE);
                else tvChart.setText("月發電記錄  Month Power Chart",TextView.BufferType.EDITABLE);
                tbTKW4.setVisibility(View.INVISIBLE);
                tbTKW3.setVisibility(View.INVISIBLE);
                tbTKW2.setVisibility(View.INVISIBLE);
                tbTKW1.setVisibility(View.INVISIBLE);
                break;
            case 4:
                ChartMode=0;
                if(gv.Language==0) tvChart.setText("Minute Power Chart",TextView.BufferType.EDITABLE);
                else tvChart.setText("分鐘發電記錄  Minute Power Chart",TextView.BufferType.EDITABLE);
                tbTKW4.setVisibility(View.VISIBLE);
                tbTKW3.setVisibility(View.VISIBLE);
                tbTKW2.setVisibility(View.VISIBLE);
                tbTKW1.setVisibility(View.VISIBLE);
                break;
        }
        // The new mode goes back into gv, where the Clear handler, the tick's label formatting and
        // the canvas all read it.
        gv.setChartMode(ChartMode);
        canvasView.setGlobalVariable(gv);

        canvasView.invalidate();
    }
}
