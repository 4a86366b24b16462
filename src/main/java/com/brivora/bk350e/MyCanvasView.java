/*
 * Draws a bar chart from the fields of a shared GlobalVariable instance over a rescaled background
 * image on every redraw. gv.ChartMode picks one of five layouts: 30 two-minute slots, hours, days,
 * weeks or months. Positions come from gv layout fields (MidVertical, MidHorizontal, HeightY,
 * DrawHeight, DrawMode). onDraw also writes values back into gv: the view size, the y positions of
 * the gridlines (bKW1–bKW4) and the axis values for those lines (KW1–KW4, TKW1–TKW4).
 * setGlobalVariable swaps in the instance to read, and onSizeChanged must have run before onDraw
 * because it creates the off-screen bitmap that every frame composites.
 */
package com.brivora.bk350e;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * Takes a Context and AttributeSet, so it can be inflated from a layout; the two-argument
 * constructor is the only one.
 */
public class MyCanvasView extends View {

	/**
	 * Starts as a fresh instance and is replaced by setGlobalVariable; onDraw reads whichever
	 * instance is current at draw time.
	 */
	private GlobalVariable gv = new GlobalVariable();
	int ChartMode = gv.getChartMode();
	int BTConnect = gv.getBTConnect();
	int Link = gv.getBTLink();
	float Voltage = gv.getVoltage();
	float Amp = gv.Amp;
	float Watt = gv.getWatt();
	float TodayWhr = gv.getTodayWhr();
	/**
	 * Filled at the top of each onDraw from the first 26 entries of gv.HourWhr; the hour chart
	 * reads it as running totals.
	 */
	float[] HourWhr = new float[30];
	Context context;
	
	/**
	 * Decoded once in the constructor and scaled to the view's current size on each draw.
	 */
	private Bitmap background;

	/**
	 * Created in onSizeChanged at the view's size and drawn beneath the chart each frame, so
	 * onDraw depends on layout having happened first.
	 */
	private Bitmap mBitmap;
	private Canvas mCanvas;
	/**
	 * Drawn each frame with mPaint (green, 12 px, round joins and caps); circlePath below uses
	 * circlePaint (black 4 px stroke).
	 */
	private Path mPath;
	private Paint mBitmapPaint;
	private Paint circlePaint;
	private Path circlePath;
	private Paint mPaint;

	private float mX, mY;
	private static final float TOUCH_TOLERANCE = 4;

	public MyCanvasView(Context c, AttributeSet attrs) {
		super(c, attrs);
		context = c;

		mPath = new Path();
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);

		circlePaint = new Paint();
		circlePath = new Path();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(Color.BLACK);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeJoin(Paint.Join.MITER);
		circlePaint.setStrokeWidth(4f);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.GREEN);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(12);

		// Loaded here rather than in onDraw so the resource is decoded only once per view.
		background = BitmapFactory.decodeResource(getResources(), R.drawable.a);
	}

	/**
	 * Only swaps the reference and does not invalidate, so the new data appears on the next
	 * redraw.
	 */
	public void setGlobalVariable(GlobalVariable gv) {
		this.gv = gv;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// ARGB_8888 at exactly w by h, so the composite in onDraw lines up with the view from (0,
		// 0).
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Snapshots the first 26 hour values into the field before any drawing reads them.
		for (int i = 0; i < 26; i++) {
			HourWhr[i] = gv.HourWhr[i];
		}
		int dWidth = getWidth();
		// Width to the right of the left panel; most stroke widths and text sizes divide it with
		// integer division, e.g. 1000 / 250 gives a 4 px gridline.
		int drawWidth = getWidth() - gv.MidVertical;
		int dHeight = getHeight();

		// Stores the measured size back into gv on every draw.
		gv.Width = dWidth;
		gv.Height = dHeight;
		float[] HourUnit = new float[30];
		float MaxWhr = 0;
		float MaxUnit = 0;
		
		// A new scaled copy is made each frame so the image always fills the current width and
		// height.
		Bitmap res = Bitmap.createScaledBitmap(background, getWidth(),
				getHeight(), true);
		canvas.drawBitmap(res, 0, 0, mBitmapPaint);
		
		// Order matters: background first, then the off-screen bitmap and paths, then every chart
		// element on top.
		canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
		canvas.drawPath(mPath, mPaint);
		canvas.drawPath(circlePath, circlePaint);

		Paint paint = new Paint();

		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(3);

		// The current hour and minute decide which bars count as past and where the running-total
		// lines stop.
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		// Light band across the top right of MidVertical down to MidHorizontal2, then a gray band
		// over the full width from MidHorizontal2 to MidHorizontal.
		if (gv.DrawMode == 1) //Vertical Scr
		{
			paint.setColor(Color.parseColor("#D2E9FF"));
			paint.setStrokeWidth(12);
			canvas.drawRect(gv.MidVertical, 0, gv.MidVertical + dWidth,
					gv.MidHorizontal2, paint);

			paint.setColor(Color.parseColor("#6C6C6C"));
			paint.setStrokeWidth(12);
			canvas.drawRect(0, gv.MidHorizontal2, dWidth, gv.MidHorizontal,
					paint);
		}

		// Light band right of MidVertical down to MidHorizontal, plus a gray left panel over the
		// full height up to MidVertical.
		if (gv.DrawMode == 2) //Horizontal Cale
		{
			paint.setColor(Color.parseColor("#D2E9FF"));
			paint.setStrokeWidth(12);
			canvas.drawRect(gv.MidVertical, 0, gv.MidVertical + dWidth,
					gv.MidHorizontal, paint);

			paint.setColor(Color.parseColor("#6C6C6C"));
			paint.setStrokeWidth(12);
			canvas.drawRect(0, 0, gv.MidVertical, dHeight, paint);
		}

		paint.setTextSize(30);	
		paint.setColor(Color.BLUE);

		// Separator across the left panel, placed dHeight / 80 above gv.tb5Min, with its thickness
		// scaled to the view height.
		if (gv.DrawMode == 2) {
			paint.setStrokeWidth(dHeight / 185);
			paint.setColor(Color.parseColor("#AAAAFF"));
			canvas.drawLine(15, gv.tb5Min - dHeight / 80, gv.MidVertical - 10,
					gv.tb5Min - dHeight / 80, paint);
		}

		if (gv.ChartMode == 0) //Minute
		{

			int dw1;
			// Gridline spacing is a quarter of the plot height, e.g. HeightY 845 and MidHorizontal
			// 200 give (845 - 200 - 45) / 4 = 150; short views use (dHeight - 260) / 4 instead. It
			// must be positive for the loop below to advance.
			if (gv.DrawHeight < 300)
				dw1 = (dHeight - 260) / 4;
			else
				dw1 = (gv.HeightY - gv.MidHorizontal - 45) / 4;
			int bkc = 0;
			// With spacing 150 the lines fall at 200, 350, 500, 650 and 800; the first four minus
			// 6 become bKW4, bKW3, bKW2 and bKW1, so bKW4 is the top line and pairs with KW4, the
			// maximum.
			for (int i = gv.MidHorizontal; i < gv.HeightY; i += dw1) {
				paint.setStrokeWidth(drawWidth / 250);
				paint.setColor(Color.parseColor("#BEBEBE"));
				canvas.drawLine(gv.MidVertical + 5, i, dWidth, i, paint);
				if (bkc == 0)
					gv.bKW4 = i - 6;
				if (bkc == 1)
					gv.bKW3 = i - 6;
				if (bkc == 2)
					gv.bKW2 = i - 6;
				if (bkc == 3)
					gv.bKW1 = i - 6;
				bkc += 1;
			}

			// MaxUnit becomes the tallest single slot and MaxWhr the sum of all 30 slots; both
			// start at 0.
			for (int i = 0; i < 30; i++) {
				if (gv.MinWhr[i] > MaxUnit)
					MaxUnit = gv.MinWhr[i];
				MaxWhr += gv.MinWhr[i];
			}

			// Pixels per unit, so the tallest slot spans the plot height minus 60, e.g. 585 / 5 =
			// 117 px per unit when MaxUnit is 5; kw2_hdt scales the running total to DrawHeight -
			// 100 instead.
			float kw_hdt = (gv.HeightY - gv.MidHorizontal - 60) / MaxUnit;
			float kw2_hdt = (gv.DrawHeight - 100) / MaxWhr;

			// TKW values label the running-total scale and KW values the per-slot scale, each at
			// quarter steps of its maximum.
			gv.TKW4 = MaxWhr; // 4/4
			gv.TKW3 = MaxWhr * 3 / 4; // 3/4
			gv.TKW2 = MaxWhr * 2 / 4; // 2/4
			gv.TKW1 = MaxWhr / 4; // 1/4

			gv.KW4 = MaxUnit; // 4/4
			gv.KW3 = MaxUnit * 3 / 4; // 3/4
			gv.KW2 = MaxUnit * 2 / 4; // 2/4
			gv.KW1 = MaxUnit / 4; // 1/4

			int dw = 0;
			dw1 = 0;
			// Splits the plot width into 31 steps, e.g. (1080 - 52 - 0 - 5) / 31 = 33.0 px when
			// MidVertical is 0.
			float wdt = (dWidth - 52 - gv.MidVertical - 5) / 31.0F;
			paint.setStrokeWidth(drawWidth / 200);
			paint.setColor(Color.RED);
			canvas.drawLine(gv.MidVertical + 5, gv.HeightY - 35, dWidth - 80,
					gv.HeightY - 35, paint);

			// The int loop variable takes i += wdt through a compound-assignment cast, so any
			// fraction of the step is dropped on each pass. dw is the printed minute label (0, 2,
			// …, 58) and dw1 the slot index; the break at dw 60 caps the loop at 30 slots.
			for (int i = gv.MidVertical + drawWidth / 40; i < dWidth - 80; i += wdt) {
				// The slot labelled 30 gets a full-height divider and a larger red label; every
				// other slot gets a short tick, with single-digit labels shifted 5 px instead of
				// 12 to sit roughly centred.
				if (dw == 30) {
					paint.setStrokeWidth(drawWidth / 200);
					paint.setColor(Color.parseColor("#FF8040"));
					canvas.drawLine(i, gv.MidHorizontal + 2, i,
							gv.HeightY - 35, paint);
					paint.setTextSize(drawWidth / 36);
					paint.setColor(Color.RED);
					canvas.drawText(String.valueOf(dw), i - 12, gv.HeightY - 4,
							paint);
				} else {
					paint.setStrokeWidth(3);
					paint.setColor(Color.RED);
					canvas.drawLine(i, gv.HeightY - 35, i, gv.HeightY - 52,
							paint);
					paint.setTextSize(drawWidth / 40);
					paint.setColor(Color.parseColor("#0072E3"));
					if (dw < 10)
						canvas.drawText(String.valueOf(dw), i - 5,
								gv.HeightY - 4, paint);
					else
						canvas.drawText(String.valueOf(dw), i - 12,
								gv.HeightY - 4, paint);
				}
				paint.setStrokeWidth(drawWidth / 45);
				// Each slot covers two minutes, so at minute 17 slot 8 is current and slots 9
				// onward take the paler colour.
				if (dw1 > minute / 2) {
					paint.setColor(Color.parseColor("#FFED97"));
				} else {
					paint.setColor(Color.parseColor("#EAC100"));
				}
				// Bars rise from HeightY - 50 by the slot's value times kw_hdt.
				canvas.drawLine(i, gv.HeightY - 50, i, gv.HeightY
						- gv.MinWhr[dw1] * kw_hdt - 50, paint);
				// Values below 0.1 are left unlabelled so empty slots show no "0.0".
				if (gv.MinWhr[dw1] >= .1) {
					paint.setTextSize(drawWidth / 48);
					paint.setColor(Color.parseColor("#007500"));
					String s = String.format("%.1f", gv.MinWhr[dw1]);
					canvas.drawText(s, i - drawWidth / 60, gv.HeightY
							- gv.MinWhr[dw1] * kw_hdt - 56, paint);
				}

				dw += 2;
				dw1 += 1;
				if (dw >= 60)
					break;
			}

			// cumulative energy line up to the current minute
			int x2 = (int) (wdt + gv.MidVertical - 30);
			// The first segment starts from slot 0's value at a fixed x near the left edge, so the
			// running-total line begins joined to the first slot.
			int y2 = (int) (gv.HeightY - 50 - gv.MinWhr[0] * kw2_hdt);
			float MaxWhr1 = 0;
			int x1 = 0;
			int y1 = 0;
			// Runs through slot minute / 2 inclusive, adding each slot to MaxWhr1 and joining it
			// to the previous point.
			for (int i = 0; i <= minute / 2; i++) {
				paint.setStrokeWidth(drawWidth / 150);
				paint.setColor(Color.parseColor("#66B3FF"));
				MaxWhr1 += gv.MinWhr[i];
				x1 = (int) (i * wdt + gv.MidVertical) + drawWidth / 40;
				y1 = (int) (gv.HeightY - 50 - MaxWhr1 * kw2_hdt);
				// A point lower on screen than the previous one is lifted to the previous height,
				// so the line never steps downward while y2 is positive.
				if (y2 > 0 && y1 > y2)
					y1 = y2;
				canvas.drawLine(x1, y1, x2, y2, paint);

				x2 = x1;
				y2 = y1;
				paint.setTextSize(drawWidth / 40);
				paint.setColor(Color.RED);
				// Only the last point, the current slot, gets the running total as a label, and
				// only when it is above zero.
				if (i == minute / 2)
					if (MaxWhr1 > 0)
						canvas.drawText(String.format("%.1f", MaxWhr1), x1
								- drawWidth / 40, y1 - 17, paint);
			}

		}

		// Same gridlines and axis bookkeeping as the minute chart, but the values come from the
		// HourWhr running totals.
		if (gv.ChartMode == 1) // Hour
		{

			int dw1;
			if (gv.DrawHeight < 300)
				dw1 = (dHeight - 260) / 4;
			else
				dw1 = (gv.HeightY - gv.MidHorizontal - 45) / 4;
			int bkc = 0;
			for (int i = gv.MidHorizontal; i < gv.HeightY; i += dw1) {
				paint.setStrokeWidth(drawWidth / 250);
				paint.setColor(Color.parseColor("#BEBEBE"));
				canvas.drawLine(gv.MidVertical + 5, i, dWidth, i, paint);
				if (bkc == 0)
					gv.bKW4 = i - 6;
				if (bkc == 1)
					gv.bKW3 = i - 6;
				if (bkc == 2)
					gv.bKW2 = i - 6;
				if (bkc == 3)
					gv.bKW1 = i - 6;
				bkc += 1;
			}

			// Hourly amounts are differences of consecutive running totals, e.g. 15.0 - 12.5 =
			// 2.5. Negative differences are clamped to 0 and HourUnit[0] stays 0, while MaxWhr
			// takes the largest running total among indices 1 to 23.
			for (int i = 1; i < 24; i++) {
				HourUnit[i] = HourWhr[i] - HourWhr[i - 1];
				if (HourUnit[i] < 0)
					HourUnit[i] = 0;
				if (HourUnit[i] > MaxUnit)
					MaxUnit = HourUnit[i];
				if (HourWhr[i] > MaxWhr)
					MaxWhr = HourWhr[i];
			}

			float kw_hdt = (gv.HeightY - gv.MidHorizontal - 60) / MaxUnit;
			float kw2_hdt = (gv.DrawHeight - 100) / MaxWhr;

			gv.TKW4 = MaxWhr; // 4/4
			gv.TKW3 = MaxWhr * 3 / 4; // 3/4
			gv.TKW2 = MaxWhr * 2 / 4; // 2/4
			gv.TKW1 = MaxWhr / 4; // 1/4

			gv.KW4 = MaxUnit; // 4/4
			gv.KW3 = MaxUnit * 3 / 4; // 3/4
			gv.KW2 = MaxUnit * 2 / 4; // 2/4
			gv.KW1 = MaxUnit / 4; // 1/4

			int dw = 0;
			dw1 = 0;
			// Splits the plot width into 25 steps for the hour columns.
			float wdt = (dWidth - 52 - gv.MidVertical - 5) / 25.0F;
			paint.setStrokeWidth(drawWidth / 200);
			paint.setColor(Color.RED);
			canvas.drawLine(gv.MidVertical + 5, gv.HeightY - 35, dWidth
					- 80, gv.HeightY - 35, paint);

			// dw is the printed hour and dw1 the index into HourUnit, and both advance together.
			// Column 12 gets a full-height red divider.
			for (int i = gv.MidVertical + drawWidth / 40; i < dWidth - 110; i += wdt) {
				if (dw == 12) {
					paint.setStrokeWidth(drawWidth / 200);
					paint.setColor(Color.RED);
					canvas.drawLine(i, gv.MidHorizontal + 2, i,
							gv.HeightY - 35, paint);
					paint.setTextSize(drawWidth / 40);
					paint.setColor(Color.RED);
					canvas.drawText(String.valueOf(dw), i - 20, gv.HeightY - 4,
							paint);

				} else {
					paint.setStrokeWidth(3);
					paint.setColor(Color.RED);
					canvas.drawLine(i, gv.HeightY - 35, i, gv.HeightY - 50 - 2,
							paint);
					paint.setTextSize(drawWidth / 43);
					paint.setColor(Color.parseColor("#0072E3"));
					if (dw < 10)
						canvas.drawText(String.valueOf(dw), i - 8,
								gv.HeightY - 4, paint);
					else
						canvas.drawText(String.valueOf(dw), i - 20,
								gv.HeightY - 4, paint);
				}
				paint.setStrokeWidth(drawWidth / 35);
				// Hours after the current hour are drawn pale, and hours up to and including it
				// are drawn in the stronger blue.
				if (dw1 > hour)
					paint.setColor(Color.parseColor("#D2E9FF"));
				else
					paint.setColor(Color.parseColor("#84C1FF"));
				canvas.drawLine(i, gv.HeightY - 50, i, gv.HeightY
						- HourUnit[dw1] * kw_hdt - 50, paint);
				// Tests the running total at that hour against 0.1 but prints that hour's
				// difference.
				if (gv.HourWhr[dw1] >= .1) {
					paint.setTextSize(drawWidth / 48);
					paint.setColor(Color.parseColor("#007500"));
					String s = String.format("%.1f", HourUnit[dw1]);
					canvas.drawText(s, i - drawWidth / 60, gv.HeightY
							- HourUnit[dw1] * kw_hdt - 56, paint);
				}

				dw += 1;
				dw1 += 1;
			}

			// cumulative energy line up to the current hour
			int x2 = (int) (wdt + gv.MidVertical - 30);
			// Plots HourWhr itself, not the differences, from hour 0 up to the current hour, with
			// the same upward-only clamp and a label on the last point.
			int y2 = (int) (gv.HeightY - 50 - HourWhr[0] * kw2_hdt);
			for (int i = 0; i <= hour; i++) {
				paint.setStrokeWidth(drawWidth / 150);
				paint.setColor(Color.parseColor("#FF9224"));
				int x1 = (int) (i * wdt + gv.MidVertical) + drawWidth / 40;
				int y1 = (int) (gv.HeightY - 50 - HourWhr[i] * kw2_hdt);
				if (y2 > 0 && y1 > y2)
					y1 = y2;
				canvas.drawLine(x1, y1, x2, y2, paint);
				x2 = x1;
				y2 = y1;
				paint.setTextSize(drawWidth / 40);
				paint.setColor(Color.RED);
				if (i == hour)
					canvas.drawText(String.format("%.1f", HourWhr[i]), x1
							- drawWidth / 40, y1 - 17, paint);
			}

		}
		if (gv.ChartMode == 2) // Day
		{
			// At least 15 columns are always laid out, even when fewer days are recorded.
			int DayCnt = gv.DayCount;
			if (DayCnt < 15)
				DayCnt = 15;
			int dw1;
			if (gv.DrawHeight < 300)
				dw1 = (dHeight - 260) / 4;
			else
				dw1 = (gv.HeightY - gv.MidHorizontal - 45) / 4;
			int bkc = 0;
			for (int i = gv.MidHorizontal; i < gv.HeightY; i += dw1) {
				paint.setStrokeWidth(drawWidth / 250);
				paint.setColor(Color.parseColor("#BEBEBE"));
				canvas.drawLine(gv.MidVertical + 5, i, dWidth - 5, i, paint);
				if (bkc == 0)
					gv.bKW4 = i - 6;
				if (bkc == 1)
					gv.bKW3 = i - 6;
				if (bkc == 2)
					gv.bKW2 = i - 6;
				if (bkc == 3)
					gv.bKW1 = i - 6;
				bkc += 1;
			}

			paint.setStrokeWidth(drawWidth / 220);
			paint.setColor(Color.RED);
			canvas.drawLine(gv.MidVertical + 5, gv.HeightY - 40, dWidth - 80,
					gv.HeightY - 40, paint);

			if (DayCnt > 0) {
				float MaxWhr2 = 0;
				for (int i = 0; i < DayCnt; i++) {
					if (gv.DayWhr[i] > MaxWhr2)
						MaxWhr2 = gv.DayWhr[i];
				}

				// Bar width wpn and column step wdt are both derived from the column count. With
				// drawWidth 1000 and 15 days, wpn = 855 / 22.5 = 38, wdd = 881 and wdt = (881 -
				// 38) / 15 ≈ 56.2.
				float wpn = (drawWidth - 145) / (DayCnt * 1.5f);
				float wdd = drawWidth - 100 - wpn / 2;

				float wdt = (wdd - (wpn)) / (DayCnt);
				// Scales so the tallest day spans the plot height minus 50.
				float kw_hdt = (gv.HeightY - gv.MidHorizontal - 50) / MaxWhr2;

				// Axis values are the maximum divided by 10 in quarters, matching the /10 used for
				// the bar labels, e.g. a maximum of 400 gives 40, 30, 20 and 10.
				gv.KW4 = MaxWhr2 / 10; // 4/4
				gv.KW3 = MaxWhr2 * 3 / 40; // 3/4
				gv.KW2 = MaxWhr2 * 2 / 40; // 2/4
				gv.KW1 = MaxWhr2 / 40; // 1/4

				// Label stride: one column in DayCnt / 10 gets a label, with a minimum of 1.
				// Because the loop adds this float stride to an int, 2.5 advances 0, 2, 4, and so
				// on.
				float dvr = DayCnt / 10.0F;
				if (dvr < 1)
					dvr = 1;

				// Index 0 sits at the right and each later index moves wdt to the left. With the
				// numbers above and MidVertical 0, day 0 is at 881 - 33 + 20 = 868.
				for (int i = 0; i < DayCnt; i++) {
					paint.setStrokeWidth(wpn);
					paint.setColor(Color.parseColor("#00DB00"));
					canvas.drawLine(
							wdd - i * wdt - drawWidth / 30 + gv.MidVertical
									+ 20, gv.HeightY - 50,
							wdd - i * wdt - drawWidth / 30 + gv.MidVertical
									+ 20, gv.HeightY - gv.DayWhr[i] * kw_hdt
									- 45, paint);

					paint.setStrokeWidth(3);
					paint.setColor(Color.RED);
					canvas.drawLine(
							wdd - i * wdt - drawWidth / 30 + gv.MidVertical
									+ 20, gv.HeightY - 30,
							wdd - i * wdt - drawWidth / 30 + gv.MidVertical
									+ 20, gv.HeightY - 50, paint);
				}

				// moving average over cnt days
				float DaySum = 0;
				float x1 = 0;
				float y1 = 0;
				float x2 = 0;
				float y2 = 0;
				// Sliding window of 20 days: the sum starts as entries 0 to 19 and each step drops
				// entry i and adds entry i + 20. The loop therefore reads DayWhr up to index
				// DayCnt + 19.
				int cnt = 20;
				for (int i = 0; i < cnt; i++)
					DaySum += gv.DayWhr[i];

				paint.setStrokeWidth(drawWidth / 150);
				paint.setColor(Color.parseColor("#F75000"));
				x1 = 0;
				y1 = 0;
				for (int i = 0; i < DayCnt; i++) {
					x2 = wdd - i * wdt + gv.MidVertical - drawWidth / 50;
					y2 = gv.HeightY - DaySum / cnt * kw_hdt - 50;
					// Keeps the average line at least 50 px from the top of the view.
					if (y2 < 50)
						y2 = 50;
					// On the first column the previous point is still zero, so it takes the
					// current point and the first segment has zero length.
					if (x1 == 0)
						x1 = x2;
					if (y1 == 0)
						y1 = y2;
					canvas.drawLine(x2, y2, x1, y1, paint);
					DaySum = DaySum - gv.DayWhr[i] + gv.DayWhr[i + cnt];
					x1 = x2;
					y1 = y2;
					// Only the first (rightmost) column's average is printed, divided by 10 with
					// one decimal.
					if (i == 0)
						if (DaySum > 0) {
							paint.setTextSize(drawWidth / 40);
							paint.setColor(Color.RED);
							canvas.drawText(
									String.format("%.1f", DaySum / cnt / 10),
									x2 - drawWidth / 40, y2 - 17, paint);
						}
				}

				// Values print divided by 10 as float text, e.g. 123 becomes "12.3", and values
				// under 100 shift 10 px left.
				for (int i = 0; i < DayCnt; i += dvr) {
					if (gv.DayWhr[i] > 0) {
						paint.setTextSize(drawWidth / 50);
						paint.setColor(Color.parseColor("#007500"));
						String s = String.valueOf(gv.DayWhr[i] / 10f);
						int sx = 0;
						if (gv.DayWhr[i] < 100)
							sx = 10;
						canvas.drawText(s, wdd - i * wdt - drawWidth / 40
								+ gv.MidVertical - sx, gv.HeightY
								- gv.DayWhr[i] * kw_hdt - 56, paint);
					}
					// Splits the date number into digit pairs, e.g. 123456 gives (123456 % 10000)
					// / 100 = 34 above and 123456 % 100 = 56 below; a single-digit upper part gets
					// a smaller offset.
					if (gv.DayDate[i] > 0) {
						paint.setTextSize(drawWidth / 45);
						paint.setColor(Color.parseColor("#0080FF"));
						String s = String.valueOf((gv.DayDate[i] % 10000) / 100);
						if (((gv.DayDate[i] % 10000) / 100) < 10)
							canvas.drawText(s, wdd - i * wdt - 15
									- drawWidth / 40 + gv.MidVertical,
									gv.HeightY - 15, paint);
						else
							canvas.drawText(s, wdd - i * wdt - 30
									- drawWidth / 40 + gv.MidVertical,
									gv.HeightY - 15, paint);

						paint.setTextSize(drawWidth / 43);
						paint.setColor(Color.DKGRAY);
						s = String.valueOf(gv.DayDate[i] % 100);
						canvas.drawText(
								s,
								wdd - i * wdt - drawWidth / 40
										+ gv.MidVertical, gv.HeightY - 5, paint);
					}

				}

			}
		}
		if (gv.ChartMode == 3) // --Week,
		{
			// Weekly layout repeats the day layout: at least 15 columns, a label stride of WeekCnt
			// / 12, a 10-entry average window and a 45 px top clamp.
			int WeekCnt = gv.WeekCount;
			if (WeekCnt < 15)
				WeekCnt = 15;
			int dw1;
			if (gv.DrawHeight < 300)
				dw1 = (dHeight - 260) / 4;
			else
				dw1 = (gv.HeightY - gv.MidHorizontal - 45) / 4;
			int bkc = 0;
			for (int i = gv.MidHorizontal; i < gv.HeightY; i += dw1) {
				paint.setStrokeWidth(drawWidth / 250);
				paint.setColor(Color.parseColor("#BEBEBE"));
				canvas.drawLine(gv.MidVertical + 5, i, dWidth - 5, i, paint);
				if (bkc == 0)
					gv.bKW4 = i - 6;
				if (bkc == 1)
					gv.bKW3 = i - 6;
				if (bkc == 2)
					gv.bKW2 = i - 6;
				if (bkc == 3)
					gv.bKW1 = i - 6;
				bkc += 1;
			}

			paint.setStrokeWidth(drawWidth / 160);
			paint.setColor(Color.RED);
			canvas.drawLine(gv.MidVertical + 5, gv.HeightY - 40, dWidth - 100,
					gv.HeightY - 40, paint);

			if (WeekCnt > 0) {
				float MaxWhr2 = 0;

				for (int i = 0; i < WeekCnt; i++) {
					if (gv.WeekWhr[i] > MaxWhr2)
						MaxWhr2 = gv.WeekWhr[i];
				}

				float wpn = (drawWidth - 145) / (WeekCnt * 1.5f);
				float wdd = drawWidth - 100 - wpn / 2;
				float wdt = (wdd - (wpn)) / WeekCnt;
				float kw_hdt = (gv.HeightY - gv.MidHorizontal - 50) / MaxWhr2;

				gv.KW4 = MaxWhr2 / 10; // 4/4
				gv.KW3 = MaxWhr2 * 3 / 40; // 3/4
				gv.KW2 = MaxWhr2 * 2 / 40; // 2/4
				gv.KW1 = MaxWhr2 / 40; // 1/4

				float dvr = WeekCnt / 12.0F;
				if (dvr < 1)
					dvr = 1;

				for (int i = 0; i < WeekCnt; i++) {
					paint.setStrokeWidth(wpn);
					paint.setColor(Color.parseColor("#AAAAFF"));
					canvas.drawLine(
							wdd - i * wdt - drawWidth / 30 + gv.MidVertical
									+ 20, gv.HeightY - 50,
							wdd - i * wdt - drawWidth / 30 + gv.MidVertical
									+ 20, gv.HeightY - gv.WeekWhr[i] * kw_hdt
									- 50, paint);

					paint.setStrokeWidth(3);
					paint.setColor(Color.RED);
					canvas.drawLine(
							wdd - i * wdt - drawWidth / 30 + gv.MidVertical
									+ 20, gv.HeightY - 40,
							wdd - i * wdt - drawWidth / 30 + gv.MidVertical
									+ 20, gv.HeightY - 50, paint);
				}

				// moving average over cnt weeks
				float DataSum = 0;
				float x1 = 0;
				float y1 = 0;
				float x2 = 0;
				float y2 = 0;
				int cnt = 10;
				for (int i = 0; i < cnt; i++)
					DataSum += gv.WeekWhr[i];

				x1 = 0;
				y1 = 0;
				for (int i = 0; i < WeekCnt; i++) {
					x2 = wdd - i * wdt + gv.MidVertical - drawWidth / 50;
					y2 = gv.HeightY - DataSum / cnt * kw_hdt - 45;
					if (y2 < 45)
						y2 = 45;
					if (x1 == 0)
						x1 = x2;
					if (y1 == 0)
						y1 = y2;
					paint.setStrokeWidth(drawWidth / 150);
					paint.setColor(Color.parseColor("#FF9224"));
					canvas.drawLine(x2, y2, x1, y1, paint);

					DataSum = DataSum - gv.WeekWhr[i] + gv.WeekWhr[i + cnt];
					x1 = x2;
					y1 = y2;
					if (i == 0)
						if (DataSum > 0) {
							paint.setTextSize(drawWidth / 40);
							paint.setColor(Color.parseColor("#007500"));
							// The weekly average label is truncated to an int after dividing by
							// 10.
							String s = String.valueOf((int) (DataSum / cnt / 10));
							canvas.drawText(s, x2 - drawWidth / 40, y2 - 17,
									paint);
						}
				}

				for (int i = 0; i < WeekCnt; i += dvr) {
					if (gv.WeekWhr[i] > 0) {
						paint.setTextSize(drawWidth / 50);
						paint.setColor(Color.RED);
						int sx = 0;
						// Shifts the label right by 10, 0 or -10 px as the value grows past 100
						// and 1000, to keep it roughly centred over the bar.
						if (gv.WeekWhr[i] < 100)
							sx = 10;
						if (gv.WeekWhr[i] >= 100 && gv.WeekWhr[i] < 1000)
							sx = 0;
						if (gv.WeekWhr[i] >= 1000)
							sx = -10;
						String s = String.format("%.1f", gv.WeekWhr[i] / 10f);
						canvas.drawText(s, wdd - i * wdt - drawWidth / 40
								+ gv.MidVertical + sx, gv.HeightY
								- gv.WeekWhr[i] * kw_hdt - 56, paint);
					}
					if (gv.WeekDate[i] > 0) {
						paint.setTextSize(drawWidth / 45);
						paint.setColor(Color.parseColor("#0080FF"));
						String s = String
								.valueOf((gv.WeekDate[i] % 10000) / 100);
						if (((gv.WeekDate[i] % 10000) / 100) < 10)
							canvas.drawText(s, wdd - i * wdt - 10
									- drawWidth / 40 + gv.MidVertical,
									gv.HeightY - 15, paint);
						else
							canvas.drawText(s, wdd - i * wdt - 27
									- drawWidth / 40 + gv.MidVertical,
									gv.HeightY - 15, paint);

						paint.setTextSize(drawWidth / 40);
						paint.setColor(Color.DKGRAY);
						s = String.valueOf(gv.WeekDate[i] % 100);
						canvas.drawText(
								s,
								wdd - i * wdt - drawWidth / 40 + 5
										+ gv.MidVertical, gv.HeightY - 5, paint);
					}

				}
			}
			paint.setTextSize(20);
			paint.setColor(Color.BLUE);
			// Total for the current week from gv.WeekWh, printed with two decimals at the top left
			// of the chart area.
			String s = "\u672c\u9031 Week= " + String.format("%.2f", gv.WeekWh) + " Wh";
			canvas.drawText(s, gv.MidVertical + 5, gv.MidHorizontal + 25, paint);
		}

		if (gv.ChartMode == 4) // Month
		{
			// Monthly layout: at least 15 columns, a label stride of MonthCnt / 10 and a 5-entry
			// average window.
			int MonthCnt = gv.MonthCount;
			if (MonthCnt < 15)
				MonthCnt = 15;
			int dw1;
			if (gv.DrawHeight < 300)
				dw1 = (dHeight - 260) / 4;
			else
				dw1 = (gv.HeightY - gv.MidHorizontal - 45) / 4;
			int bkc = 0;
			// Gridlines here run down to dHeight rather than HeightY, but only the first four are
			// still recorded into bKW1–bKW4.
			for (int i = gv.MidHorizontal; i < dHeight; i += dw1) {
				paint.setStrokeWidth(drawWidth / 250);
				paint.setColor(Color.parseColor("#BEBEBE"));
				canvas.drawLine(gv.MidVertical + 5, i, dWidth - 5, i, paint);
				if (bkc == 0)
					gv.bKW4 = i - 6;
				if (bkc == 1)
					gv.bKW3 = i - 6;
				if (bkc == 2)
					gv.bKW2 = i - 6;
				if (bkc == 3)
					gv.bKW1 = i - 6;
				bkc += 1;
			}
			paint.setStrokeWidth(drawWidth / 160);
			paint.setColor(Color.RED);
			canvas.drawLine(gv.MidVertical + 5, gv.HeightY - 40, dWidth - 100,
					gv.HeightY - 40, paint);

			if (MonthCnt > 0) {
				float MaxWhr2 = 0;

				for (int i = 0; i < MonthCnt; i++) {
					if (gv.MonthWhr[i] > MaxWhr2)
						MaxWhr2 = gv.MonthWhr[i];
				}

				float wpn = (drawWidth - 145) / (MonthCnt * 1.5f);
				float wdd = drawWidth - 100 - wpn / 2;
				float wdt = (wdd - (wpn)) / MonthCnt;
				float kw_hdt = (gv.HeightY - gv.MidHorizontal - 50) / MaxWhr2;

				gv.KW4 = MaxWhr2 / 10; // 4/4
				gv.KW3 = MaxWhr2 * 3 / 40; // 3/4
				gv.KW2 = MaxWhr2 * 2 / 40; // 2/4
				gv.KW1 = MaxWhr2 / 40; // 1/4

				float dvr = MonthCnt / 10.0F;
				if (dvr < 1)
					dvr = 1;

				for (int i = 0; i < MonthCnt; i++) {
					paint.setStrokeWidth(wpn);
					paint.setColor(Color.parseColor("#FF8040"));
					canvas.drawLine(
							wdd - i * wdt - drawWidth / 30 + gv.MidVertical
									+ 20, gv.HeightY - 50,
							wdd - i * wdt - drawWidth / 30 + gv.MidVertical
									+ 20, gv.HeightY - gv.MonthWhr[i] * kw_hdt
									- 50, paint);

					paint.setStrokeWidth(3);
					paint.setColor(Color.RED);
					canvas.drawLine(
							wdd - i * wdt - drawWidth / 30 + gv.MidVertical
									+ 20, gv.HeightY - 40,
							wdd - i * wdt - drawWidth / 30 + gv.MidVertical
									+ 20, gv.HeightY - 50, paint);
				}

				// moving average over cnt months
				float DataSum = 0;
				float x1 = 0;
				float y1 = 0;
				float x2 = 0;
				float y2 = 0;
				int cnt = 5;
				for (int i = 0; i < cnt; i++)
					DataSum += gv.MonthWhr[i];

				x1 = 0;
				y1 = 0;
				for (int i = 0; i < MonthCnt; i++) {
					x2 = wdd - i * wdt - drawWidth / 60 + gv.MidVertical - 10;
					// The average is cast to int before scaling, so a window sum of 123 gives 123
					// / 5 = 24.6, plotted as 24.
					y2 = gv.HeightY - (int) ((DataSum / cnt)) * kw_hdt - 50;
					if (y2 < 50)
						y2 = 50;
					if (x1 == 0)
						x1 = x2;
					if (y1 == 0)
						y1 = y2;
					paint.setStrokeWidth(drawWidth / 150);
					paint.setColor(Color.parseColor("#00DB00"));
					canvas.drawLine(x2, y2, x1, y1, paint);

					DataSum = DataSum - gv.MonthWhr[i] + gv.MonthWhr[i + cnt];
					x1 = x2;
					y1 = y2;
					if (i == 0)
						if (DataSum > 1) {
							paint.setTextSize(drawWidth / 40);
							paint.setColor(Color.parseColor("#007500"));
							String s = String.valueOf((int) ((DataSum / cnt / 10)));
							canvas.drawText(s, x2 - drawWidth / 40, y2 - 17,
									paint);
						}
				}

				for (int i = 0; i < MonthCnt; i += dvr) {
					if (gv.MonthWhr[i] > 0) {
						paint.setTextSize(drawWidth / 50);
						paint.setColor(Color.RED);
						int sx = 0;
						// Label offset shrinks from 30 to 20 to 10 px as the value passes 100 and
						// 1000.
						if (gv.MonthWhr[i] < 100)
							sx = 30;
						if (gv.MonthWhr[i] >= 100 && gv.MonthWhr[i] < 1000)
							sx = 20;
						if (gv.MonthWhr[i] >= 1000)
							sx = 10;
						String s = String.format("%.1f", gv.MonthWhr[i] / 10f);
						canvas.drawText(s, wdd - i * wdt - drawWidth / 20
								+ gv.MidVertical + sx, gv.HeightY
								- gv.MonthWhr[i] * kw_hdt - 56, paint);
					}
					// Two parts are printed, e.g. 123456 gives 123456 / 10000 = 12 on the upper
					// line and (123456 % 10000) / 100 = 34 below it.
					if (gv.MonthDate[i] > 0) {
						paint.setTextSize(drawWidth / 40);
						paint.setColor(Color.parseColor("#A23400"));
						String s = String
								.valueOf(gv.MonthDate[i] / 10000);
						canvas.drawText(s, wdd - i * wdt-drawWidth / 40
								+ gv.MidVertical-15, gv.HeightY - 11, paint);

						paint.setTextSize(drawWidth / 35);
						paint.setColor(Color.parseColor("#0072E3"));
						s = String.valueOf((gv.MonthDate[i] % 10000) / 100);
						canvas.drawText(s, wdd - i * wdt - drawWidth / 40
								+ gv.MidVertical+15, gv.HeightY - 3,
								paint);
					}

				}
			}
			paint.setTextSize(20);
			paint.setColor(Color.BLUE);
			// Total for the current month from gv.MonthWh with two decimals, in the same spot as
			// the weekly summary.
			String s = "\u672c\u6708 Month= " + String.format("%.2f", gv.MonthWh)
					+ " Wh";
			canvas.drawText(s, gv.MidVertical + 5, gv.MidHorizontal + 25, paint);
		}

	}

}
