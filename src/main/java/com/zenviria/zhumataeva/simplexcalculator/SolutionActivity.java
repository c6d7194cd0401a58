/*
 * Takes the problem built by MainActivity, solves it with SimplexResolver and shows the resulting
 * HTML in a WebView. The objective coefficients arrive as a primitive double array and are boxed
 * into Double[] before solving. Any failure while reading the extras or solving is caught, printed
 * and reported with a toast.
 */
package com.zenviria.zhumataeva.simplexcalculator;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenviria.zhumataeva.simplexcalculator.Helper.SimplexResolver;

public class SolutionActivity extends AppCompatActivity {
    String[][] constraints;
    Double[] funcVars;
    String sign;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solution);

        webView = findViewById(R.id.webView);
        try {
            Bundle bundle = getIntent().getExtras();
            double[] dFuncVars = (double[]) bundle.getSerializable("FUNC_VARS");
            sign = bundle.getString("SIGN");
            constraints = (String[][]) bundle.getSerializable("MATRIX");
            funcVars = new Double[dFuncVars.length];
            for (int j = 0; j < dFuncVars.length; j++) {
                funcVars[j] = dFuncVars[j];
            }
            String solutionHtml = new SimplexResolver(funcVars, sign, constraints).simplexMethodMain();
            // With a null base URL, the page has no origin to resolve relative links against.
            webView.loadDataWithBaseURL(null, solutionHtml, "text/html", "utf-8", null);
        } catch (Throwable e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
        }

    }
}
