/*
 * Lets the user save, load, fill with sample values or wipe the energy log held in the shared
 * application object, with five private files as its store. All four buttons work on the same
 * fields of gv. SAVE writes them as comma-terminated decimal integers, scaling fractional values
 * by 10 or 100 and truncating. LOAD parses that layout back and divides by the same factor. DEMO
 * fills the fields in memory only, and RESET deletes the files and zeroes the fields. After each
 * button the day, week and month counts on screen are refreshed from gv, so SAVE then LOAD
 * round-trips the log, less what truncation drops.
 */
package com.brivora.bk350e;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class Data extends AppCompatActivity {

    /**
     * Scratch reference: each refresh points it at one count view after another before setting the
     * text, so afterwards it holds whichever view was set last.
     */
    private TextView output;
    private String name = "output.txt";
    /**
     * Taken from the application context in onCreate; every button reads and writes the log
     * through it, so the values outlive this activity.
     */
    GlobalVariable gv;   //宣告共享變數

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);

        // The cast needs the app's Application class to be GlobalVariable; any other type throws
        // ClassCastException here.
        gv = (GlobalVariable) getApplicationContext();

        Button btSave = findViewById(R.id.b_save);
        Button btRead = findViewById(R.id.b_read);
        Button btReset = findViewById(R.id.b_reset);
        Button btDemo = findViewById(R.id.b_demo);

        TextView tvHead = findViewById(R.id.textView4);

        // 取得 bundle
        Bundle bundle = this.getIntent().getExtras() ;
        // The extras are only printed to standard output; nothing else on this screen uses them.
        System.out.println( bundle );

        // Language 0 gives the English title and 1 the English and Chinese one; any other value
        // leaves the layout's own text.
        if (gv.Language == 0) tvHead.setText("Data / File Support", TextView.BufferType.EDITABLE);
        if (gv.Language == 1) tvHead.setText("Data / File Support 資料及檔案管理", TextView.BufferType.EDITABLE);

        // Stays 0 when PowerHour.dat is missing, because openFileInput throws and the empty catch
        // leaves it untouched.
        int f_length = 0;
        try {
            FileInputStream in= openFileInput("PowerHour.dat");
            // For a freshly opened local file stream, available() reports the bytes left to read,
            // which is the file length.
            f_length = in.available();
            in.close();
        } catch (IOException e) {  }

        output = findViewById(R.id.tv_hour3);
        // A missing file or one shorter than 70 bytes is shown as 0, and anything longer as OK;
        // the content itself is not checked.
        if (f_length < 70) output.setText("0");
        else output.setText("OK");

        // These counts come from gv as held in memory, not from the files, so they can differ from
        // what is on disk until LOAD or SAVE runs.
        output = findViewById(R.id.tv_day3);
        output.setText(String.valueOf(gv.DayCount));
        output = findViewById(R.id.tv_week3);
        output.setText(String.valueOf(gv.WeekCount));
        output = findViewById(R.id.tv_month3);
        output.setText(String.valueOf(gv.MonthCount));

        // Each of the five files is written in its own try, so a failure in one sets saved to
        // false while the later files are still written. MODE_PRIVATE replaces any earlier
        // content.
        btSave.setOnClickListener(v -> {
            boolean saved = true;
            try {
                FileOutputStream file = openFileOutput("PowerMin.dat", MODE_PRIVATE);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(file);
                // Values are scaled and then truncated by the int cast: a HighWhr of 11.36 becomes
                // 113.6 and is written as 113, so a reload gives 11.3. Minute entries use a factor
                // of 100 instead.
                int dd = (int)(gv.HighWhr*10f);
                outputStreamWriter.write(String.valueOf(dd)+",");
                dd = gv.GymTime;
                outputStreamWriter.write(String.valueOf(dd)+",");
                // Exactly 30 minute entries follow. Each ends in a comma like every field, and the
                // reader relies on that comma to find where a field ends.
                for(int i=0; i<30; i++) {
                    dd = (int)(gv.MinWhr[i]*100f);
                    outputStreamWriter.write(String.valueOf(dd)+",");
                }
                outputStreamWriter.flush();
                outputStreamWriter.close();
            }
            catch(IOException e) {
                saved = false;
            }

            try {
                FileOutputStream file = openFileOutput("PowerHour.dat", MODE_PRIVATE);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(file);
                // Layout: four readings scaled by 10, then 24 hour entries scaled by 100, giving
                // 28 comma-terminated fields in all.
                int dd = (int)(gv.Voltage*10f);
                outputStreamWriter.write(String.valueOf(dd)+",");
                dd = (int)(gv.Amp*10f);
                outputStreamWriter.write(String.valueOf(dd)+",");
                dd = (int)(gv.Watt*10f);
                outputStreamWriter.write(String.valueOf(dd)+",");
                dd = (int)(gv.TodayWhr*10f);
                outputStreamWriter.write(String.valueOf(dd)+",");

                for(int i=0; i<24; i++) {
                    dd = (int)(gv.HourWhr[i]*100f);
                    outputStreamWriter.write(String.valueOf(dd)+",");
                }
                outputStreamWriter.flush();
                outputStreamWriter.close();
            }
            catch(IOException e) {
                saved = false;
            }

            // The day, week and month files are rewritten even with a count of 0, so a cleared
            // log stays cleared.
            try {
                FileOutputStream file = openFileOutput("PowerDay.dat", MODE_PRIVATE);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(file);

                // The count comes first and sets how many dates and then how many energy entries
                // follow. The reader takes them in this same order: all dates, then all values.
                outputStreamWriter.write(String.valueOf(gv.DayCount) + ",");
                for (int i = 0; i < gv.DayCount; i++) {
                    outputStreamWriter.write(String.valueOf(gv.DayDate[i]) + ",");
                }
                for (int i = 0; i < gv.DayCount; i++) {
                    outputStreamWriter.write(String.valueOf(gv.DayWhr[i]) + ",");
                }
                outputStreamWriter.flush();
                outputStreamWriter.close();
            } catch (IOException e) {
                saved = false;
            }

            try {
                FileOutputStream file = openFileOutput("PowerWeek.dat", MODE_PRIVATE);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(file);

                // WeekWh is stored scaled by 100 and truncated, right after the count. The three
                // lists then follow in the order dates, numbers, energy.
                outputStreamWriter.write(String.valueOf(gv.WeekCount) + ",");
                outputStreamWriter.write(String.valueOf((int)(gv.WeekWh*100f)) + ",");
                for (int i = 0; i < gv.WeekCount; i++) {
                    outputStreamWriter.write(String.valueOf(gv.WeekDate[i]) + ",");
                }
                for (int i = 0; i < gv.WeekCount; i++) {
                    outputStreamWriter.write(String.valueOf(gv.WeekNum[i]) + ",");
                }
                for (int i = 0; i < gv.WeekCount; i++) {
                    outputStreamWriter.write(String.valueOf(gv.WeekWhr[i]) + ",");
                }
                outputStreamWriter.flush();
                outputStreamWriter.close();
            } catch (IOException e) {
                saved = false;
            }

            try {
                FileOutputStream file = openFileOutput("PowerMonth.dat", MODE_PRIVATE);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(file);

                // Same layout as the week file without the number list: count, MonthWh times 100,
                // dates, energy.
                outputStreamWriter.write(String.valueOf(gv.MonthCount) + ",");
                outputStreamWriter.write(String.valueOf((int)(gv.MonthWh*100f)) + ",");
                for (int i = 0; i < gv.MonthCount; i++) {
                    outputStreamWriter.write(String.valueOf(gv.MonthDate[i]) + ",");
                }
                for (int i = 0; i < gv.MonthCount; i++) {
                    outputStreamWriter.write(String.valueOf(gv.MonthWhr[i]) + ",");
                }
                outputStreamWriter.flush();
                outputStreamWriter.close();
            } catch (IOException e) {
                saved = false;
            }
            // The hour status shows OK even when a write failed; only the toast reports the
            // outcome, through saved.
            output = findViewById(R.id.tv_hour3);
            output.setText("OK");

            output = findViewById(R.id.tv_day3);
            output.setText(String.valueOf(gv.DayCount));
            output = findViewById(R.id.tv_week3);
            output.setText(String.valueOf(gv.WeekCount));
            output = findViewById(R.id.tv_month3);
            output.setText(String.valueOf(gv.MonthCount));

            Toast.makeText(this, saved ? "SAVE: 儲存檔案完成 OK !" : "SAVE: 儲存檔案失敗 Error !", Toast.LENGTH_LONG).show();
        });

        // Each field is copied byte by byte into s1 up to the next comma, at most 12 characters,
        // and dx is then stepped past the comma to the next field.
        btRead.setOnClickListener(v -> {
            int dx, d1, dcnt;
            String s1;
            byte []data;
            try {
                // A missing file throws FileNotFoundException, which is an IOException. That skips
                // only this block, and the values read from it keep what they held before. A
                // damaged file stops its block at the first field that does not parse. Each
                // file has its own try, so a failure in one does not stop the others.
                FileInputStream in= openFileInput("PowerMin.dat");
                // The whole file is taken in with a single read. The minute and hour files fit a
                // fixed 5000-byte buffer; the day, week and month buffers take the file's length.
                data = new byte[5000];
                in.read(data);
                in.close();
                // dx walks the buffer from the start; every field read below leaves it on the
                // first byte of the following field.
                dx=0;
                s1 = "";
                // A run of twelve digits with no comma stops at the cap. That is too large for an
                // int, so Integer.valueOf throws and the rest of this block is skipped.
                for(d1=0; ((data[dx] != ',') && (d1<12)); d1++,dx++) s1 += (char) data[dx];
                // Divides by the factor SAVE used, so a stored 113 becomes 11.3.
                gv.HighWhr = Integer.valueOf(s1)/10f;
                ++dx;
                s1 = "";
                for(d1=0; ((data[dx] != ',') && (d1<12)); d1++,dx++) s1 += (char) data[dx];
                gv.GymTime = Integer.valueOf(s1);
                ++dx;

                // Bytes past the end of the file stay 0 in the 5000-byte buffer. If the file ends
                // early, those zero bytes become field text, the parse throws
                // NumberFormatException, and the remaining minute entries keep their old values.
                for (int i=0; i<30; i++) {
                    s1 = "";
                    for(d1=0; ((data[dx] != ',') && (d1<12)); d1++,dx++) s1 += (char) data[dx];
                    gv.MinWhr[i] = Integer.valueOf(s1)/100f;
                    ++dx;
                }
            }
            catch(IOException | NumberFormatException | IndexOutOfBoundsException e) {   }

            try {
                FileInputStream in= openFileInput("PowerHour.dat");
                data = new byte[5000];
                in.read(data);
                in.close();
                dx=0;
                s1 = "";
                // Same layout as SAVE wrote: four values divided by 10, then 24 hour entries
                // divided by 100. Fields assigned before a failure keep their new values.
                for(d1=0; ((data[dx] != ',') && (d1<12)); d1++,dx++) s1 += (char) data[dx];
                gv.Voltage = Integer.valueOf(s1)/10f;
                ++dx;
                s1 = "";
                for(d1=0; ((data[dx] != ',') && (d1<12)); d1++,dx++) s1 += (char) data[dx];
                gv.Amp = Integer.valueOf(s1)/10f;
                ++dx;
                s1 = "";
                for(d1=0; ((data[dx] != ',') && (d1<12)); d1++,dx++) s1 += (char) data[dx];
                gv.Watt = Integer.valueOf(s1)/10f;
                ++dx;
                s1 = "";
                for(d1=0; ((data[dx] != ',') && (d1<12)); d1++,dx++) s1 += (char) data[dx];
                gv.TodayWhr = Integer.valueOf(s1)/10f;
                ++dx;

                for (int i=0; i<24; i++) {
                    s1 = "";
                    for(d1=0; ((data[dx] != ',') && (d1<12)); d1++,dx++) s1 += (char) data[dx];
                    gv.HourWhr[i] = Integer.valueOf(s1)/100f;
                    ++dx;
                }
            }
            catch(IOException | NumberFormatException | IndexOutOfBoundsException e) {   }

            try {
                FileInputStream in= openFileInput("PowerDay.dat");
                // The buffer is sized from available(), so an empty file gives a zero-length
                // array. The first data[dx] then throws ArrayIndexOutOfBoundsException, a subclass
                // of IndexOutOfBoundsException, and the catch below takes it.
                data = new byte[in.available()];
                in.read(data);
                in.close();
                dx=0;
                s1 = "";
                for(d1=0; ((data[dx] != ',') && (d1<12)); d1++,dx++) s1 += (char) data[dx];
                ++dx;
                // Only a count from 1 to 999 is taken; 0, a negative count or a larger one leaves
                // every day field in gv as it was.
                dcnt = Integer.valueOf(s1);
                if (dcnt > 0 && dcnt < 1000) {
                    // Energy entries 0 to 989 are cleared before parsing, but the dates are not,
                    // so slots past the new count keep their old dates.
                    for (int i = 0; i<990; i++) gv.DayWhr[i]=0;
                    // DayCount takes the new count before any entry is parsed. If an entry then
                    // fails, the count stays set while the later slots hold cleared energy and old
                    // dates.
                    gv.DayCount = dcnt;
                    for(int i=0; i<dcnt; i++) {
                        s1 = "";
                        for(d1=0; ((data[dx] != ',') && (d1<12)); d1++,dx++) s1 += (char) data[dx];
                        gv.DayDate[i] = Integer.valueOf(s1);
                        ++dx;
                    }
                    for(int i=0; i<dcnt; i++) {
                        s1 = "";
                        for(d1=0; ((data[dx] != ',') && (d1<12)); d1++,dx++) s1 += (char) data[dx];
                        gv.DayWhr[i] = Integer.valueOf(s1);
                        ++dx;
                    }
                }
            }
            catch(IOException | NumberFormatException | IndexOutOfBoundsException e) {   }

            try {
                FileInputStream in= openFileInput("PowerWeek.dat");
                data = new byte[in.available()];
                in.read(data);
                in.close();
                dx=0;
                s1 = "";
                for(d1=0; ((data[dx] != ',') && (d1<12)); d1++,dx++) s1 += (char) data[dx];
                ++dx;
                // A count that does not parse ends the whole week block at the outer catch, before
                // WeekWh is read.
                dcnt = Integer.valueOf(s1);

                s1 = "";
                for(d1=0; ((data[dx] != ',') && (d1<12)); d1++,dx++) s1 += (char) data[dx];
                ++dx;
                // WeekWh has its own try, so a bad value keeps the old WeekWh and parsing goes on.
                // dx has already been stepped past this field.
                try {
                    gv.WeekWh = Integer.valueOf(s1) / 100f;
                }
                catch (NumberFormatException e1) {  }

                // Takes 1 to 499 weeks. The energy list is cleared for 490 slots before parsing,
                // while dates and week numbers are only overwritten.
                if (dcnt > 0 && dcnt < 500) {
                    for (int i = 0; i<490; i++) gv.WeekWhr[i]=0;
                    gv.WeekCount = dcnt;
                    for(int i=0; i<dcnt; i++) {
                        s1 = "";
                        for(d1=0; ((data[dx] != ',') && (d1<12)); d1++,dx++) s1 += (char) data[dx];
                        gv.WeekDate[i] = Integer.valueOf(s1);
                        ++dx;
                    }
                    gv.WeekCount = dcnt;
                    for(int i=0; i<dcnt; i++) {
                        s1 = "";
                        for(d1=0; ((data[dx] != ',') && (d1<12)); d1++,dx++) s1 += (char) data[dx];
                        gv.WeekNum[i]  = Integer.valueOf(s1);
                        ++dx;
                    }
                    for(int i=0; i<dcnt; i++) {
                        s1 = "";
                        for(d1=0; ((data[dx] != ',') && (d1<12)); d1++,dx++) s1 += (char) data[dx];
                        // A bad energy entry is caught here and leaves its slot at the 0 written
                        // above. dx still moves on, so one bad value does not stop the entries
                        // after it.
                        try {
                            gv.WeekWhr[i] = Integer.valueOf(s1);
                        }
                        catch (NumberFormatException e2) {  }
                        ++dx;
                    }
                }
            }
            catch(IOException | NumberFormatException | IndexOutOfBoundsException e) {   }

            try {
                FileInputStream in= openFileInput("PowerMonth.dat");
                data = new byte[in.available()];
                in.read(data);
                in.close();
                dx=0;
                s1 = "";
                for(d1=0; ((data[dx] != ',') && (d1<12)); d1++,dx++) s1 += (char) data[dx];
                ++dx;
                // As in the week file, a count that does not parse skips everything below,
                // including MonthWh.
                dcnt = Integer.valueOf(s1);

                s1 = "";
                for(d1=0; ((data[dx] != ',') && (d1<12)); d1++,dx++) s1 += (char) data[dx];
                ++dx;
                try {
                    gv.MonthWh = Integer.valueOf(s1) / 100f;
                }
                catch (NumberFormatException e1) {  }


                // Takes 1 to 199 months, and energy is cleared for 190 slots first. Unlike the
                // week file, a bad energy entry here ends the block at the outer catch.
                if (dcnt > 0 && dcnt < 200) {
                    for (int i = 0; i<190; i++) gv.MonthWhr[i]=0;
                    gv.MonthCount = dcnt;
                    for(int i=0; i<dcnt; i++) {
                        s1 = "";
                        for(d1=0; ((data[dx] != ',') && (d1<12)); d1++,dx++) s1 += (char) data[dx];
                        gv.MonthDate[i] = Integer.valueOf(s1);
                        ++dx;
                    }
                    for(int i=0; i<dcnt; i++) {
                        s1 = "";
                        for(d1=0; ((data[dx] != ',') && (d1<12)); d1++,dx++) s1 += (char) data[dx];
                        gv.MonthWhr[i] = Integer.valueOf(s1);
                        ++dx;
                    }
                }
            }
            catch(IOException | NumberFormatException | IndexOutOfBoundsException e) {   }

            // LOAD does not refresh the hour status. The toast reports OK whatever happened, since
            // every failure above is swallowed.
            output = findViewById(R.id.tv_day3);
            output.setText(String.valueOf(gv.DayCount));
            output = findViewById(R.id.tv_week3);
            output.setText(String.valueOf(gv.WeekCount));
            output = findViewById(R.id.tv_month3);
            output.setText(String.valueOf(gv.MonthCount));

            Toast.makeText(this, "LOAD: 讀取檔案完成 OK !", Toast.LENGTH_LONG).show();
        });

        // Fills gv with sample readings in memory only; no file is written until SAVE is pressed.
        // Minute entries 0 to 2, 22 and 23 are not touched and keep their current values.
        btDemo.setOnClickListener(v -> {
            gv.Voltage = 14.2f;
            gv.Amp = 12.5f;
            gv.Watt = 120.2f;
            gv.TodayWhr = 38.4f;
            gv.Min5Whr = 2.86f;
            gv.HighWhr = 11.36f;
            gv.GymTime = 12148;

            gv.MinWhr[3] = 1.56f;
            gv.MinWhr[4] = 0.30f;
            gv.MinWhr[5] = 2.10f;
            gv.MinWhr[6] = 0.30f;
            gv.MinWhr[7] = 0.25f;
            gv.MinWhr[8] = 1.12f;
            gv.MinWhr[9] = 0.66f;
            gv.MinWhr[10] = 1.29f;
            gv.MinWhr[11] = 2.13f;
            gv.MinWhr[12] = 0.84f;
            gv.MinWhr[13] = 0.96f;
            gv.MinWhr[14] = 1.31f;
            gv.MinWhr[15] = 2.44f;
            gv.MinWhr[16] = 0.15f;
            gv.MinWhr[17] = 0.82f;
            gv.MinWhr[18] = 1.15f;
            gv.MinWhr[19] = 1.14f;
            gv.MinWhr[20] = 1.93f;
            gv.MinWhr[21] = 2.33f;

            gv.MinWhr[24] = 0.51f;
            gv.MinWhr[25] = 0.28f;
            gv.MinWhr[26] = 0.81f;
            gv.MinWhr[27] = 1.61f;
            gv.MinWhr[28] = 1.14f;
            gv.MinWhr[29] = 0.87f;

            gv.HourWhr[0] = 0.41f;
            gv.HourWhr[1] = 1.10f;
            gv.HourWhr[2] = 1.41f;
            gv.HourWhr[3] = 2.56f;
            gv.HourWhr[4] = 2.80f;
            gv.HourWhr[5] = 2.95f;
            gv.HourWhr[6] = 4.30f;
            gv.HourWhr[7] = 4.80f;
            gv.HourWhr[8] = 5.20f;
            gv.HourWhr[9] = 5.60f;
            gv.HourWhr[10] = 5.90f;
            gv.HourWhr[11] = 7.93f;
            gv.HourWhr[12] = 8.54f;
            gv.HourWhr[13] = 9.56f;
            gv.HourWhr[14] = 10.63f;
            gv.HourWhr[15] = 12.45f;
            gv.HourWhr[16] = 13.15f;
            gv.HourWhr[17] = 13.82f;
            gv.HourWhr[18] = 14.54f;
            gv.HourWhr[19] = 16.14f;
            gv.HourWhr[20] = 16.53f;
            gv.HourWhr[21] = 17.33f;
            gv.HourWhr[22] = 18.60f;
            gv.HourWhr[23] = 19.14f;

            // SAVE writes only the first DayCount entries of each day list, so dates set past
            // index 17 are not stored.
            gv.DayCount = 18;

            gv.DayWhr[0] = 384;
            gv.DayWhr[1] = 169;
            gv.DayWhr[2] = 12;
            gv.DayWhr[3] = 126;
            gv.DayWhr[4] = 249;
            gv.DayWhr[5] = 141;
            gv.DayWhr[6] = 233;
            gv.DayWhr[7] = 186;
            gv.DayWhr[8] = 573;
            gv.DayWhr[9] = 362;
            gv.DayWhr[10] = 255;
            gv.DayWhr[11] = 91;
            gv.DayWhr[12] = 157;
            gv.DayWhr[13] = 49;
            gv.DayWhr[14] = 363;
            gv.DayWhr[15] = 148;

            gv.DayDate[0] = 240117;
            gv.DayDate[1] = 240116;
            gv.DayDate[2] = 240115;
            gv.DayDate[3] = 240114;
            gv.DayDate[4] = 240113;
            gv.DayDate[5] = 240112;
            gv.DayDate[6] = 240111;
            gv.DayDate[7] = 240110;
            gv.DayDate[8] = 240109;
            gv.DayDate[9] = 240108;
            gv.DayDate[10] = 240107;
            gv.DayDate[11] = 240106;
            gv.DayDate[12] = 240105;
            gv.DayDate[13] = 240104;
            gv.DayDate[14] = 240103;
            gv.DayDate[15] = 240102;
            gv.DayDate[16] = 240101;
            gv.DayDate[17] = 231231;
            gv.DayDate[18] = 231230;
            gv.DayDate[19] = 231229;
            gv.DayDate[20] = 231127;

            // With a WeekCount of 12, SAVE stores entries 0 to 11 of each week list; the later
            // ones stay in memory only.
            gv.WeekCount = 12;
            gv.WeekWhr[0] = 1580;
            gv.WeekWhr[1] = 864;
            gv.WeekWhr[2] = 537;
            gv.WeekWhr[3] = 253;
            gv.WeekWhr[4] = 1258;
            gv.WeekWhr[5] = 944;
            gv.WeekWhr[6] = 1568;
            gv.WeekWhr[7] = 1884;
            gv.WeekWhr[8] = 835;
            gv.WeekWhr[9] = 1169;
            gv.WeekWhr[10] = 752;
            gv.WeekWhr[11] = 1490;
            gv.WeekWhr[12] = 1546;
            gv.WeekWhr[13] = 953;
            gv.WeekWhr[14] = 2168;
            gv.WeekWhr[15] = 1412;

            // Derived from the first week entry: 1580 / 10 gives 158.0.
            gv.WeekWh = gv.WeekWhr[0] / 10f;
            gv.WeekDate[0] = 240117;
            gv.WeekDate[1] = 240110;
            gv.WeekDate[2] = 240103;
            gv.WeekDate[3] = 231227;
            gv.WeekDate[4] = 231220;
            gv.WeekDate[5] = 231213;
            gv.WeekDate[6] = 231205;
            gv.WeekDate[7] = 231128;

            gv.WeekDate[8] = 231121;
            gv.WeekDate[9] = 231114;
            gv.WeekDate[10] = 231107;
            gv.WeekDate[11] = 231024;
            gv.WeekDate[12] = 231017;
            gv.WeekDate[13] = 231010;
            gv.WeekDate[14] = 231003;

            gv.WeekNum[0] = 2403;
            gv.WeekNum[1] = 2402;
            gv.WeekNum[2] = 2401;
            gv.WeekNum[3] = 2355;
            gv.WeekNum[4] = 2354;
            gv.WeekNum[5] = 2353;
            gv.WeekNum[6] = 2352;
            gv.WeekNum[7] = 2351;
            gv.WeekNum[8] = 2350;
            gv.WeekNum[9] = 2349;
            gv.WeekNum[10] = 2348;
            gv.WeekNum[11] = 2347;
            gv.WeekNum[12] = 2346;
            gv.WeekNum[13] = 2345;
            gv.WeekNum[14] = 2344;

            // A MonthCount of 8 means SAVE keeps months 0 to 7 of the twelve set here.
            gv.MonthCount = 8;
            gv.MonthWhr[0] = 2460;
            gv.MonthWhr[1] = 7150;
            gv.MonthWhr[2] = 10155;
            gv.MonthWhr[3] = 3728;
            gv.MonthWhr[4] = 2123;
            gv.MonthWhr[5] = 9092;
            gv.MonthWhr[6] = 2661;
            gv.MonthWhr[7] = 6884;
            gv.MonthWhr[8] = 4738;
            gv.MonthWhr[9] = 10960;
            gv.MonthWhr[10] = 2255;
            gv.MonthWhr[11] = 3693;

            // 2460 / 10 gives a MonthWh of 246.0.
            gv.MonthWh = gv.MonthWhr[0] / 10f;
            gv.MonthDate[0] = 240101;
            gv.MonthDate[1] = 231201;
            gv.MonthDate[2] = 231101;
            gv.MonthDate[3] = 231001;
            gv.MonthDate[4] = 230901;
            gv.MonthDate[5] = 230801;
            gv.MonthDate[6] = 230701;
            gv.MonthDate[7] = 230601;
            gv.MonthDate[8] = 230501;
            gv.MonthDate[9] = 230401;
            gv.MonthDate[10] = 230301;
            gv.MonthDate[11] = 230201;


            // The hour status says OK although PowerHour.dat has not been written; so far the
            // readings exist only in gv.
            output = findViewById(R.id.tv_hour3);
            output.setText("OK");

            output = findViewById(R.id.tv_day3);
            output.setText(String.valueOf(gv.DayCount));
            output = findViewById(R.id.tv_week3);
            output.setText(String.valueOf(gv.WeekCount));
            output = findViewById(R.id.tv_month3);
            output.setText(String.valueOf(gv.MonthCount));

            Toast.makeText(this, "DEMO: Load Example Files OK !", Toast.LENGTH_LONG).show();
        });

        // Deletes the five files from the app's private directory. The boolean returned by delete
        // is ignored, so a file that is already missing is not an error.
        btReset.setOnClickListener(v -> {

            File dir = getFilesDir();
            File file = new File(dir, "PowerMin.dat");
            file.delete();
            file = new File(dir, "PowerHour.dat");
            file.delete();
            file = new File(dir, "PowerDay.dat");
            file.delete();
            file = new File(dir, "PowerWeek.dat");
            file.delete();
            file = new File(dir, "PowerMonth.dat");
            file.delete();

            // Zeroing the counts makes every list read as empty, and SAVE then writes counts of 0.
            gv.Voltage = 0;
            gv.Amp = 0;
            gv.Watt = 0;
            gv.TodayWhr = 0;
            gv.Min10Count = 0;
            gv.DayCount = 0;
            gv.WeekCount = 0;
            gv.MonthCount = 0;

            gv.Min5Whr = 0;
            gv.HighWhr = 0;
            gv.GymTime = 0;
            gv.WeekWh = 0;
            gv.MonthWh = 0;

            // MinWhr is cleared for 32 slots and HourWhr for 24, but the day, week and month lists
            // only for their first 20, so entries beyond that keep their values until overwritten.
            for(int i=0; i<32; i++) gv.MinWhr[i] = 0;
            for(int i=0; i<24; i++) gv.HourWhr[i] = 0;
            for(int i=0; i<20; i++) {
                gv.DayWhr[i] = 0;
                gv.DayDate[i] = 0;
                gv.WeekWhr[i] = 0;
                gv.WeekDate[i] = 0;
                gv.WeekNum[i] = 0;
                gv.MonthWhr[i] = 0;
                gv.MonthDate[i] = 0;
            }


            // The hour status is left as it was, while the three counts now show 0.
            output = findViewById(R.id.tv_day3);
            output.setText(String.valueOf(gv.DayCount));
            output = findViewById(R.id.tv_week3);
            output.setText(String.valueOf(gv.WeekCount));
            output = findViewById(R.id.tv_month3);
            output.setText(String.valueOf(gv.MonthCount));

            Toast.makeText(this, "Files All Deleted OK !    System Reset OK !", Toast.LENGTH_LONG).show();
        });
    }

}
