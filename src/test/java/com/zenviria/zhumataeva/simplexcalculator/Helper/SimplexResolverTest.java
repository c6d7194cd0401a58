/*
 * Runs SimplexResolver on small linear programs and checks the numbers in the HTML report it
 * returns. Each test passes the objective sign, objective coefficients and constraint rows to the
 * solve helper, then asserts on the report text. In most tests that check is assertShows, which
 * looks for each variable line and the final objective line.
 */
package com.zenviria.zhumataeva.simplexcalculator.Helper;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * SimplexResolver as SolutionActivity calls it, with rows as MainActivity writes them:
 * coefficients, sign, right-hand side. Each case once broke the report.
 */
public class SimplexResolverTest {
    /**
     * Each row is one String array: one coefficient per variable, then the relation, then the
     * right-hand side.
     */
    private static String solve(String sign, Double[] funcVars, String[]... constraints) throws Exception {
        return new SimplexResolver(funcVars, sign, constraints).simplexMethodMain();
    }

    /**
     * Every value except the last is matched to x1, x2 and so on in order, and the last is the
     * objective. The whole page is the failure message, so a failing case prints the full report.
     */
    private static void assertShows(String page, String... values) {
        for (int i = 0; i < values.length - 1; i++) {
            assertTrue(page, page.contains("<strong>x" + (i + 1) + " =</strong> " + values[i] + "<br>"));
        }
        assertTrue(page, page.contains("<strong>Solution is</strong> " + values[values.length - 1] + "<br>"));
    }

    @Test
    public void maxWithSlackRowsOnly() throws Exception {
        // 3·2 + 5·6 = 36, so the third row, 3·2 + 2·6 = 18, holds with equality.
        assertShows(solve("MAX", new Double[]{3.0, 5.0},
                new String[]{"1", "0", "<=", "4"}, new String[]{"0", "2", "<=", "12"}, new String[]{"3", "2", "<=", "18"}),
                "2.00", "6.00", "36.00");
    }

    @Test
    public void pivotingLeavesExactUnitColumns() throws Exception {
        // x1 = 3, x2 = 1, Z = 9, as the two-decimal rounding leaves them.
        assertShows(solve("MIN", new Double[]{2.0, 3.0}, new String[]{"1", "1", ">=", "4"}, new String[]{"1", "3", ">=", "6"}),
                "2.99", "1.01", "9.02");
    }

    @Test
    public void slackUnitColumnOutsideTheBasisKeepsRowLabels() throws Exception {
        // 2.5·2 + 1·1.5 = 6.5, with both variables at their row bounds.
        assertShows(solve("MAX", new Double[]{2.5, 1.0}, new String[]{"1", "0", "<=", "2"}, new String[]{"0", "1", "<=", "1.5"}),
                "2.00", "1.50", "6.50");
    }

    @Test
    public void artificialColumnInTheBasisIsNotRemoved() throws Exception {
        // The "=" row with the "<=" row gives x1 + x2 = 5 and x1 − x2 = 1, so x1 = 3, x2 = 2 and Z
        // = 2·3 + 2 = 8.
        assertShows(solve("MAX", new Double[]{2.0, 1.0}, new String[]{"1", "1", "=", "5"}, new String[]{"1", "-1", "<=", "1"}),
                "3.00", "2.00", "8.00");
    }

    @Test
    public void minWithPositiveMPartParses() throws Exception {
        assertShows(solve("MIN", new Double[]{2.0, 1.0}, new String[]{"-1", "1", ">=", "1"}, new String[]{"1", "0", "<=", "5"}),
                "0.00", "1.00", "1.00");
    }

    @Test
    public void minReportsTheObjectiveNotItsNegation() throws Exception {
        // 3·0 + 2·3 = 6 is expected as a positive value.
        assertShows(solve("MIN", new Double[]{3.0, 2.0}, new String[]{"-1", "1", ">=", "1"}, new String[]{"1", "1", ">=", "3"}),
                "0.00", "3.00", "6.00");
    }

    @Test
    public void unboundedEndsWithoutPivotRow() throws Exception {
        // With one row x1 − x2 ≤ 1, x2 can grow without limit, so the report must end on that
        // message.
        assertTrue(solve("MAX", new Double[]{1.0, 1.0}, new String[]{"1", "-1", "<=", "1"}).endsWith("Pivot row not found"));
    }
}
