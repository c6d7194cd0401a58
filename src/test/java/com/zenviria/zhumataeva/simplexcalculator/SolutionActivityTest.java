/*
 * Checks that SolutionActivity started without extras fails visibly: it shows a toast and loads no
 * report.
 */
package com.zenviria.zhumataeva.simplexcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SolutionActivityTest {
    @Test
    public void withoutExtrasShowsAToastAndABlankPage() {
        // No Intent extras are passed, so the activity has no objective, sign or matrix to solve.
        SolutionActivity solution = Robolectric.buildActivity(SolutionActivity.class).setup().get();
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        // A null last load means loadDataWithBaseURL was never called on the WebView.
        assertNull(shadowOf((WebView) solution.findViewById(R.id.webView)).getLastLoadDataWithBaseURL());
    }
}
