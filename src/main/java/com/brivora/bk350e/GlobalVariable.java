/*
 * Keeps app-wide state as public fields on the Application object, which Setup reaches by casting
 * getApplicationContext() and then reads and writes directly. The fields cover the language and
 * drawing-size choices, Bluetooth link flags, and the outgoing command text. They also hold the
 * receive buffer BTData with its byte count BTRece, and the readings and history arrays that Setup
 * decodes out of that buffer. The getters and setters only read or write their fields.
 */
package com.brivora.bk350e;

import android.app.Application;

public class GlobalVariable extends Application {


    /**
     * Setup treats 0 as English and 1 as Taiwan; it starts at 1.
     */
    public int Language=1;
    public int DrawHeight;
    public int FileLoad=0;
    public int Relayout=0;
    public int DrawStartY = 500;
    /**
     * Setup uses 1 for the notepad option and 2 for the cellphone option; 0 means neither has been
     * chosen.
     */
    public int DrawSize=0;
    public int DrawMode=0;
    public int Height;
    public int HeightY;
    public int Width;
    public int MidVertical = 400;
    public int MidHorizontal = 200;
    public int MidHorizontal2 = 200;

    public int ChartMode = 0;

    /**
     * Setup enables the date/time sync button and shows the device clock only while this is 1.
     */
    public int BTConnect = 0;
    public int BTRetry  =0 ;
    public int BTLink = 0;
    public String BTmacAddress;
    public String BTdevicename;
    public String BTmessage = "";

    /**
     * Setup fills this with a command string and sets BTSend to 1 at the same time.
     */
    public String BTSendData;
    public int BTSend;
    public int ReceByte=0;

    /**
     * Count of valid bytes at the front of BTData; Setup consumes whole frames from index 0 and
     * shifts the rest down.
     */
    public int BTRece = 0;
    public int BTidle = 0;
    public int[] BTData = new int[8000] ;
    public int WeekDay;

    public float Voltage;
    public float Amp = 0;
    public float Watt = 0;
    public float TodayWhr = 0;
    public float Min5Whr = 0;
    public float HighWhr = 0;
    public int   YearWeek;
    public int   nYearWeek;

    public float[] MinWhr = new float[40] ;
    public float WeekWh;
    public float MonthWh;
    /**
     * Setup fills the first 24 slots from the hourly frame.
     */
    public float[] HourWhr = new float[30];
    /**
     * The counts below hold how many leading entries the last frame filled, capped at these array
     * lengths.
     */
    public int[] DayDate = new int[1010] ;
    public int[] DayWhr = new int[1010] ;
    public int[] WeekDate = new int[510] ;
    public int[] WeekNum = new int[510] ;
    public int[] WeekWhr = new int[510] ;
    public int[] MonthDate = new int[210] ;
    public int[] MonthWhr = new int[210] ;
    public int DayCount;
    public int WeekCount;
    public int MonthCount;
    /**
     * Device clock from the live-reading frame; bYear holds two digits and is shown plus 2000.
     */
    public int bYear;
    public int bMonth;
    public int bDay;
    public int bHour;
    public int bMinute;
    public int bSecond;
    public float Battery;

    public float KW1,KW2,KW3,KW4;
    public int bKW1,bKW2,bKW3,bKW4;
    public float TKW1,TKW2,TKW3,TKW4;

    public int d0,d1,d2,d3,d4,d5,d6,d7;
    public int d8,d9,d10,d11,d12,d13,d14,d15;

    public int Min5Counter;
    public int Min10Count;
    public int GymTime;
    public int tb5Min;

    public int getChartMode() {
        return ChartMode;
    }

    public void setChartMode(int chartmode)
    {
        ChartMode = chartmode;
    }

    public int getBTConnect() {
        return BTConnect;
    }
    public void setBTConnect(int btconnect) {
        BTConnect = btconnect;
    }

    public int getBTLink() {
        return BTLink;
    }
    public void setBTLink(int btlink) {
        BTLink = btlink;
    }

    public float getVoltage() {
        return Voltage;
    }
    public void setVoltage(float voltage) {
        Voltage = voltage;
    }

    public float getAmp() {
        return Amp;
    }
    public void setAmp(float amp) {
        Amp = amp;
    }

    public float getWatt() {
        return Watt;
    }

    public void setWatt(float watt) {
        Watt = watt;
    }

    public float getTodayWhr() {return TodayWhr; }

    public void setTodayWhr(float todaywhr)
    {
        TodayWhr = todaywhr;
    }

}
