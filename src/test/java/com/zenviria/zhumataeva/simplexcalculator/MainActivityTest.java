/*
 * Drives MainActivity under Robolectric. The tests pick row and variable counts, type into the
 * generated fields, tap Solve and inspect the resulting toast or Intent. A new activity is built
 * before each test. One test passes the captured Intent to SolutionActivity and checks the report
 * loaded into its WebView.
 */
package com.zenviria.zhumataeva.simplexcalculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs tasks posted during setup, so the form exists before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the n-th entry of both count spinners, so the form has that many rows and variables. */
    private void pickCounts(int constraints, int variables) {
        // Spinner positions are zero-based, so count n is position n − 1.
        activity.constraintNumSpinner.setSelection(constraints - 1);
        activity.variableNumSpinner.setSelection(variables - 1);
        // The form is rebuilt only after the looper runs the selection callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills fields from the first on. Fields beyond the values stay unchanged, and more values
     * than fields throw ArrayIndexOutOfBoundsException.
     */
    private static void type(EditText[] fields, String... values) {
        for (int i = 0; i < values.length; i++) {
            fields[i].setText(values[i]);
        }
    }

    @Test
    public void startShowsTheFormForOneConstraintAndOneVariable() {
        assertEquals("1", activity.constraintNumSpinner.getSelectedItem());
        assertEquals("1", activity.variableNumSpinner.getSelectedItem());
        // With one variable the objective row has four children. Child 1 is the "X1" label and
        // child 2 is the arrow.
        assertEquals(4, activity.functionParams.getChildCount());
        assertEquals("X1", ((TextView) activity.functionParams.getChildAt(1)).getText().toString());
        assertEquals(" -> ", ((TextView) activity.functionParams.getChildAt(2)).getText().toString());
        assertEquals("max", activity.funcSignSpinner.getSelectedItem());
        assertEquals(4, activity.gridLayout.getChildCount());
        assertEquals("x1", ((TextView) activity.gridLayout.getChildAt(1)).getText().toString());
        assertEquals("≤", activity.relationshipSpinners[0].getSelectedItem());
        assertEquals("Solve", activity.btnSolve.getText().toString());
    }

    @Test
    public void countsRebuildObjectiveAndGrid() {
        pickCounts(3, 2);
        assertEquals(2, activity.funcEditTexts.length);
        // With two variables the first label gains the " + " joiner.
        assertEquals("X1 + ", ((TextView) activity.functionParams.getChildAt(1)).getText().toString());
        assertEquals(3, activity.editTexts.length);
        assertEquals(2, activity.editTexts[0].length);
        assertEquals(6, activity.gridLayout.getColumnCount());
        // Three rows of six columns give 18 children, so every row fills every column.
        assertEquals(3 * 6, activity.gridLayout.getChildCount());
    }

    @Test
    public void solveChecksEveryField() {
        // With every field empty, Solve shows a toast and starts no activity.
        activity.btnSolve.performClick();
        assertEquals("Values must numeric and not empty", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A comma decimal is accepted: "2,5" reaches the Intent as 2.5.
        type(activity.funcEditTexts, "2,5");
        type(activity.editTexts[0], "2,5");
        type(activity.lastEditTexts, "2,5");
        activity.btnSolve.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(new double[]{2.5}, intent.getDoubleArrayExtra("FUNC_VARS"), 0.0);
        // A MATRIX row holds coefficients, then the relation (the ≤ entry sent as "<="), then the
        // right-hand side, all as strings.
        assertArrayEquals(new String[]{"2.5", "<=", "2.5"}, ((String[][]) intent.getSerializableExtra("MATRIX"))[0]);
    }

    @Test
    public void solveShowsTheReport() {
        // Same problem as SimplexResolverTest's maxWithSlackRowsOnly, entered through the form.
        pickCounts(3, 2);
        type(activity.funcEditTexts, "3", "5");
        type(activity.editTexts[0], "1", "0");
        type(activity.editTexts[1], "0", "2");
        type(activity.editTexts[2], "3", "2");
        type(activity.lastEditTexts, "4", "12", "18");
        activity.btnSolve.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The spinner shows "max", but the extra carries it as "MAX".
        assertEquals("MAX", intent.getStringExtra("SIGN"));
        SolutionActivity solution = Robolectric.buildActivity(SolutionActivity.class, intent).setup().get();
        // The report is the HTML last given to loadDataWithBaseURL.
        String page = shadowOf((WebView) solution.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<strong>x1 =</strong> 2.00<br><strong>x2 =</strong> 6.00<br>"));
        assertTrue(page, page.contains("<strong>Solution is</strong> 36.00<br>"));
    }
}
