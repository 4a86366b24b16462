/*
 * Totals the daily energy records kept in GlobalVariable (DayDate, DayWhr, DayCount) over a YYMMDD
 * date range and scales the total by a unit per thousand Wh. onCreate fills the range and unit
 * fields with defaults, sets the labels by gv.Language, and computes once from those defaults. The
 * Calc button then repeats the same filter and arithmetic with whatever the user has typed. Dates
 * are compared as plain integers, which orders YYMMDD values correctly within one century.
 */
package com.brivora.bk350e;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Calc extends AppCompatActivity {

    GlobalVariable gv;
    private ImageView iv;
    private Bitmap mBitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calc);

        // The daily records come from the application object, and this screen only reads them.
        gv = (GlobalVariable) getApplicationContext();

        iv = findViewById(R.id.imageView);

        EditText  et_from = findViewById(R.id.ed_from);
        // Defaults: from 230101, and 999999 for the end. No six-digit date exceeds 999999, so every
        // record from the start on is counted.
        et_from.setText("230101",TextView.BufferType.EDITABLE);

        EditText  et_to = findViewById(R.id.ed_to);
        et_to.setText("999999",TextView.BufferType.EDITABLE);

        EditText  et_unit = findViewById(R.id.ed_unit);
        // The unit multiplies the total in thousands of Wh. For example, 1500 Wh with 860 gives
        // 1500*860/1000 = 1290.
        et_unit.setText("860",TextView.BufferType.EDITABLE);
        TextView  tvHead = findViewById(R.id.textView5);
        TextView  tv1 = findViewById(R.id.textView6);
        TextView  tv2 = findViewById(R.id.textView7);
        TextView  tv3 = findViewById(R.id.textView8);
        TextView  tv4 = findViewById(R.id.textView21);
        TextView  tv5 = findViewById(R.id.textView22);
        TextView  tv6 = findViewById(R.id.textView23);
        TextView  tv7 = findViewById(R.id.textView18);

        TextView  tv9 = findViewById(R.id.textView9);
        TextView  tv10 = findViewById(R.id.textView17);
        TextView  tv11 = findViewById(R.id.textView11);



        TextView  tv_fstart = findViewById(R.id.tv_start);
        TextView  tv_fend = findViewById(R.id.tv_end);
        TextView  tv_days = findViewById(R.id.tv_days);
        TextView  tv_energy = findViewById(R.id.tv_energy);
        TextView  tv_averge = findViewById(R.id.tv_averge);
        TextView  tv_account = findViewById(R.id.tv_account);


        Button btCalc = findViewById(R.id.b_calc);

        if (gv.Language == 0)
        {
            tvHead.setText("Sport Energy Calculator", TextView.BufferType.EDITABLE);
            tv1.setText("Duration Power Calculator", TextView.BufferType.EDITABLE);
            tv2.setText("From", TextView.BufferType.EDITABLE);
            tv3.setText("To", TextView.BufferType.EDITABLE);

            tv4.setText("Days", TextView.BufferType.EDITABLE);
            tv5.setText("Wh", TextView.BufferType.EDITABLE);
            tv6.setText("Wh / Day", TextView.BufferType.EDITABLE);
            tv7.setText("kCal", TextView.BufferType.EDITABLE);

            tv9.setText("Date format  YYMMDD  Ex: 2020/1/5   Enter 200105  6-Digits,", TextView.BufferType.EDITABLE);
            tv10.setText("Date  YYMMDD    Ex: 2023/10/15  Enter 231015.", TextView.BufferType.EDITABLE);
            tv11.setText("Enter 999999 for always the last.", TextView.BufferType.EDITABLE);
        }
        if (gv.Language == 1 )
        {
            tvHead.setText("Sport Energy Calculator 運動電量統計", TextView.BufferType.EDITABLE);
            tv1.setText("指定期間內電量統計及運動計算", TextView.BufferType.EDITABLE);
            tv2.setText("從 From",TextView.BufferType.EDITABLE);
            tv3.setText("到 To", TextView.BufferType.EDITABLE);

            tv4.setText("Days 天數", TextView.BufferType.EDITABLE);
            tv5.setText("Wh 瓦時", TextView.BufferType.EDITABLE);
            tv6.setText("Wh/Day  瓦時/每日", TextView.BufferType.EDITABLE);
            tv7.setText("kCal  千卡路里", TextView.BufferType.EDITABLE);

            tv9.setText("日期格式 年月日 Ex: 2020/1/5  輸入 200105  6-位整數,", TextView.BufferType.EDITABLE);
            tv10.setText("日期 Date YYMMDD  Ex: 2023/10/15  輸入 231015.", TextView.BufferType.EDITABLE);
            tv11.setText("輸入 999999 表示永遠為最後日期.", TextView.BufferType.EDITABLE);

        }
        // The values just set are numeric, so this first parse has no exception handling, unlike
        // the button handler.
        int StartDate = Integer.valueOf(et_from.getText().toString());
        int EndDate = Integer.valueOf(et_to.getText().toString());
        float Unit = Float.valueOf(et_unit.getText().toString());
        int fend ;
        int fstart ;
        float Energy;
        int Days;
        float Averge;
        float Account;

        // With no records every result shows 0, and the start and end labels keep their layout
        // text.
        if (gv.DayCount > 0)
        {
           // Index 0 holds the latest date and index DayCount-1 the oldest.
           fend = gv.DayDate[0]; // reverse
           fstart = gv.DayDate[gv.DayCount-1];
           // The shown start and end are the span of the stored data, separate from the range the
           // user enters.
           tv_fstart.setText(String.valueOf(fstart),TextView.BufferType.EDITABLE);
           tv_fend.setText(String.valueOf(fend),TextView.BufferType.EDITABLE);
           Energy = 0;
           Days=0;

              for (int i = 0; i < gv.DayCount; i++) {
                // Both ends are inclusive. With 230101, a record dated 230101 is counted.
                if (StartDate <= gv.DayDate[i] && gv.DayDate[i] <= EndDate) {
                    Days = Days + 1;
                    Energy = Energy + gv.DayWhr[i];
                }
            }

            tv_days.setText(String.valueOf(Days),TextView.BufferType.EDITABLE);
            // This first display uses String.valueOf, so the total is not rounded, while the
            // button shows one decimal place.
            tv_energy.setText(String.valueOf(Energy),TextView.BufferType.EDITABLE);

            // Days is 0 when no record falls in the range, and this branch avoids 0/0, which would
            // give NaN for floats. Example: records 231014 with 700 Wh and 231015 with 800 Wh,
            // range 230101 to 999999, give Days 2, Energy 1500, average 750.0 and 1500*860/1000 =
            // 1290.0.
            if (Days>0)
            {
                Averge = Energy/Days ;
                tv_averge.setText(String.format("%.1f", Averge),TextView.BufferType.EDITABLE);
                Account = Energy * Unit / 1000;
                tv_account.setText(String.format("%.1f", Account),TextView.BufferType.EDITABLE);

            }
            else
            {
                tv_averge.setText("0",TextView.BufferType.EDITABLE);
                tv_account.setText("0",TextView.BufferType.EDITABLE);
            }
        }
        else
        {
            tv_days.setText("0",TextView.BufferType.EDITABLE);
            tv_energy.setText("0", TextView.BufferType.EDITABLE);
            tv_averge.setText("0",TextView.BufferType.EDITABLE);
            tv_account.setText("0",TextView.BufferType.EDITABLE);
        }


        // Rereads all three fields on each tap, so edits take effect only when the button is
        // pressed.
        btCalc.setOnClickListener(v -> {

            int i_StartDate, i_EndDate;
            float i_Unit;
            // A field left empty or not a number leaves the results as they were.
            try {
                i_StartDate = Integer.valueOf(et_from.getText().toString());
                i_EndDate = Integer.valueOf(et_to.getText().toString());
                i_Unit = Float.valueOf(et_unit.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }

            if (gv.DayCount > 0) {

                int i_Days=0;
                float i_Energy = 0;

                for (int i = 0; i < gv.DayCount; i++) {
                    // Uses the same inclusive filter as the first pass. An end of 999999 takes in
                    // every later six-digit date.
                    if (i_StartDate <= gv.DayDate[i] && gv.DayDate[i] <= i_EndDate) {
                        i_Days = i_Days + 1;
                        i_Energy = i_Energy + gv.DayWhr[i];
                    }
                }

                tv_days.setText(String.valueOf(i_Days),TextView.BufferType.EDITABLE);
                // From here on the total is shown with one decimal, for example 1500.0.
                tv_energy.setText(String.format("%.1f", i_Energy),TextView.BufferType.EDITABLE);

                if (i_Days>0)
                    {    float i_Averge =  i_Energy    /i_Days;
                         tv_averge.setText(String.format("%.1f", i_Averge),TextView.BufferType.EDITABLE);
                         // The average is computed before i_Energy is reused for the scaled value.
                         // Swapping these lines would average the scaled figure instead.
                         i_Energy = i_Energy*i_Unit/1000;
                         tv_account.setText(String.format("%.1f", i_Energy),TextView.BufferType.EDITABLE);
                    }
                    else
                    {
                        tv_averge.setText("0",TextView.BufferType.EDITABLE);
                        tv_account.setText("0",TextView.BufferType.EDITABLE);
                    }

             }
            else
            {
                // With no stored records, every result is reset to 0 whatever the fields hold.
                tv_days.setText("0",TextView.BufferType.EDITABLE);
                tv_energy.setText("0", TextView.BufferType.EDITABLE);
                 tv_averge.setText("0",TextView.BufferType.EDITABLE);
                tv_account.setText("0",TextView.BufferType.EDITABLE);
            }
        });





    }

}
