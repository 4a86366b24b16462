/*
 * Robolectric tests that start the app from its main activity, check that the application context
 * is the app's GlobalVariable, and press each main-screen button to confirm which activity opens
 * and that its layout is loaded. The About screen's first two text views are also checked for the
 * app name and a description.
 */
package com.brivora.bk350e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void appStartsAndOpensEveryScreen() {
        MainActivity main = App.start();
        assertSame(RuntimeEnvironment.getApplication(), main.getApplicationContext());
        assertTrue(main.getApplicationContext() instanceof GlobalVariable);

        // The three arrays are read by the same index, so each button, the activity it must open
        // and a view only that screen's layout holds have to stay in the same order and length.
        int[] buttons = {R.id.b_connect, R.id.b_calc, R.id.b_data, R.id.b_setup};
        Class<?>[] screens = {BlueTooth.class, Calc.class, Data.class, Setup.class};
        int[] views = {R.id.deviceList, R.id.ed_from, R.id.tv_day3, R.id.rd_language};
        for (int i = 0; i < buttons.length; i++) {
            Activity screen = App.open(main, buttons[i]);
            assertSame(screens[i], screen.getClass());
            assertNotNull(screen.findViewById(views[i]));
        }
    }

    @Test
    public void aboutButtonShowsTheAppAndWhatItIs() {
        About about = App.open(App.start(), R.id.b_about);

        // The content frame's first child is the About page, and its first two children are the
        // title and description views.
        ViewGroup page = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("BK350E", ((TextView) page.getChildAt(0)).getText().toString());
        assertTrue(((TextView) page.getChildAt(1)).getText().toString().contains("exercise generator"));
    }
}
