package com.brivora.bk350e;

import android.view.View;
import android.widget.TextView;

public final class MainClickListener implements View.OnClickListener
{
    public final MainActivity activity;
    public final TextView textView1;
    public final TextView textView2;
    public final TextView textView3;
    public final TextView textView4;
    public final TextView textView5;
    public final com.brivora.bk350e.MyCanvasView canvasView;

    public MainClickListener(MainActivity activity, TextView textView12, TextView textView22, TextView textView32, TextView textView42, TextView textView52, com.brivora.bk350e.MyCanvasView canvasView5)
    {
        this.activity = activity;
        this.textView1 = textView12;
        this.textView2 = textView22;
        this.textView3 = textView32;
        this.textView4 = textView42;
        this.textView5 = textView52;
        this.canvasView = canvasView5;

    }

    @Override
    public final void onClick(View v)
    {
        activity.onControlClick(textView1, textView2, textView3, textView4, textView5, canvasView, v);
    }


}
