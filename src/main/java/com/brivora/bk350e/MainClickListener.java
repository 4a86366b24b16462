/*
 * Sends every click on the view it is attached to back to MainActivity.onControlClick, together
 * with the chart label, the four TKW text views and the canvas it captured at construction, so
 * that a single activity method handles the click.
 */
package com.brivora.bk350e;

import android.view.View;
import android.widget.TextView;

public final class MainClickListener implements View.OnClickListener
{
    public final MainActivity activity;
    public final TextView tvChart;
    public final TextView tbTKW4;
    public final TextView tbTKW3;
    public final TextView tbTKW2;
    public final TextView tbTKW1;
    public final MyCanvasView canvasView;

    public MainClickListener(MainActivity activity, TextView tvChart, TextView tbTKW4, TextView tbTKW3, TextView tbTKW2, TextView tbTKW1, MyCanvasView canvasView)
    {
        this.activity = activity;
        this.tvChart = tvChart;
        this.tbTKW4 = tbTKW4;
        this.tbTKW3 = tbTKW3;
        this.tbTKW2 = tbTKW2;
        this.tbTKW1 = tbTKW1;
        this.canvasView = canvasView;

    }

    @Override
    public final void onClick(View v)
    {
        // The clicked view is passed as the last argument, after the captured views.
        activity.onControlClick(tvChart, tbTKW4, tbTKW3, tbTKW2, tbTKW1, canvasView, v);
    }


}
