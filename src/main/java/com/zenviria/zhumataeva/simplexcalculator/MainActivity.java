/*
 * Builds the input form for a linear program and passes the entered problem to SolutionActivity.
 * Two spinners set the number of constraints and variables. Each selection rebuilds the objective
 * row and the constraint grid, replacing the EditText and Spinner arrays that onClick later reads.
 * onClick checks every field against the numeric pattern and packs the constraints into a string
 * matrix whose last two columns are the relation sign and the right-hand side. It puts the
 * objective coefficients into a double array and starts SolutionActivity with both.
 */
package com.zenviria.zhumataeva.simplexcalculator;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.gridlayout.widget.GridLayout;

import com.zenviria.zhumataeva.simplexcalculator.Entity.SimplexConstraint;
import com.zenviria.zhumataeva.simplexcalculator.Entity.SimplexFunction;

import java.util.regex.Pattern;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    Spinner constraintNumSpinner;
    Spinner variableNumSpinner;
    GridLayout gridLayout;
    LinearLayout functionParams;
    EditText[] funcEditTexts;
    Button btnSolve;
    Spinner funcSignSpinner;
    /**
     * Per-constraint views rebuilt by buildMatrix: editTexts[i][j] holds variable j's coefficient
     * in constraint i, relationshipSpinners[i] holds its relation, and lastEditTexts[i] holds its
     * right-hand side.
     */
    Spinner[] relationshipSpinners;
    EditText[] lastEditTexts;
    EditText[][] editTexts;
    /**
     * The pattern takes an optional leading minus, one or more digits, and an optional fraction
     * with at least one digit. "-3.5" and "7" match, while "+2", ".5", "5." and "1e3" do not.
     */
    private Pattern pattern = Pattern.compile("-?\\d+(\\.\\d+)?");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restriction);

        gridLayout = findViewById(R.id.grid_layout);
        constraintNumSpinner = findViewById(R.id.constraint_num_spinner);
        variableNumSpinner = findViewById(R.id.variable_num_spinner);
        functionParams = findViewById(R.id.functionParams);
        btnSolve = findViewById(R.id.btnSolve);

        // Both count spinners share one adapter over the nums string array. Every entry must parse
        // as an integer, because onItemSelected reads the counts with Integer.parseInt.
        final ArrayAdapter numsAdapter = ArrayAdapter.createFromResource(this, R.array.nums, android.R.layout.simple_spinner_item);
        numsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        constraintNumSpinner.setAdapter(numsAdapter);
        variableNumSpinner.setAdapter(numsAdapter);

        // Both spinners use the same listener, so changing either one rebuilds the whole form.
        constraintNumSpinner.setOnItemSelectedListener(this);
        variableNumSpinner.setOnItemSelectedListener(this);

        btnSolve.setOnClickListener(this);

    }

    /**
     * Places an EditText in a fixed 100 by 100 pixel cell at the given grid row and column.
     */
    private void setPos(EditText editText, int row, int col) {
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
        lp.width = 100;
        lp.height = 100;
        lp.rowSpec = GridLayout.spec(row);
        lp.columnSpec = GridLayout.spec(col);
        editText.setLayoutParams(lp);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both counts are read again from the spinners instead of from position, because either
        // spinner may have fired. The selected index points into the same nums array that backs
        // both adapters.
        String[] nums = getResources().getStringArray(R.array.nums);
        int numOfRestriction = Integer.parseInt(nums[constraintNumSpinner.getSelectedItemPosition()]);
        int numOfVariable = Integer.parseInt(nums[variableNumSpinner.getSelectedItemPosition()]);
        // Rebuilding throws away every value typed so far, since new views replace the old ones.
        if (parent.getId() == R.id.constraint_num_spinner || parent.getId() == R.id.variable_num_spinner) {
            buildFunction(numOfVariable);
            buildMatrix(numOfRestriction, numOfVariable);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void buildFunction(int numOfVariable) {
        // Old views are removed first so that repeated selections do not pile up several objective
        // rows.
        functionParams.removeAllViews();
        funcEditTexts = new EditText[numOfVariable];
        for (int i = 0; i < numOfVariable; i++) {
            funcEditTexts[i] = new EditText(this);
            // The keyboard is set for signed decimals, but onClick still checks the text itself.
            funcEditTexts[i].setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
            functionParams.addView(funcEditTexts[i]);
            TextView textView = new TextView(this);
            // Labels read X1 + X2 + ... with no plus after the last variable.
            textView.setText("X" + (i + 1) + ((i == numOfVariable - 1) ? "" : " + "));
            functionParams.addView(textView);
        }
        TextView functionSignTv = new TextView(this);
        functionSignTv.setText(" -> ");
        functionParams.addView(functionSignTv);
        // A new spinner is created on each rebuild, so funcSignSpinner refers to the one on
        // screen.
        funcSignSpinner = new Spinner(this);
        final ArrayAdapter funcSpinnerAdapter = ArrayAdapter.createFromResource(this, R.array.function_sign_array, android.R.layout.simple_spinner_item);
        funcSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        funcSignSpinner.setAdapter(funcSpinnerAdapter);
        functionParams.addView(funcSignSpinner);
    }

    /**
     * Lays out each constraint row as coefficient and label pairs, then a relation spinner and a
     * right-hand-side field. Variable j's EditText goes in column 2j and its label in column 2j+1.
     * With 3 variables the labels end at column 5, the spinner takes column 6 and the right-hand
     * side column 7, which is why the grid has columns*2+2 columns.
     */
    public void buildMatrix(int rows, int columns) {
        gridLayout.removeAllViews();
        editTexts = new EditText[rows][columns];
        relationshipSpinners = new Spinner[rows];
        lastEditTexts = new EditText[rows];

        gridLayout.setRowCount(rows);
        gridLayout.setColumnCount(columns * 2 + 2);

        for (int i = 0; i < rows; i++) {
            int colIndex = 0;
            for (int j = 0; j < columns; j++) {
                editTexts[i][j] = new EditText(this);
                GridLayout.LayoutParams eParams = new GridLayout.LayoutParams();
                eParams.width = 100;
                eParams.rowSpec = GridLayout.spec(i);
                colIndex = (j * 2);
                eParams.columnSpec = GridLayout.spec(colIndex);
                editTexts[i][j].setLayoutParams(eParams);
                editTexts[i][j].setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
                gridLayout.addView(editTexts[i][j]);
                ++colIndex;
                TextView textView = new TextView(this);
                GridLayout.LayoutParams tParams = new GridLayout.LayoutParams();
                tParams.width = 100;
                tParams.rowSpec = GridLayout.spec(i);
                tParams.columnSpec = GridLayout.spec(colIndex);
                textView.setLayoutParams(tParams);
                textView.setText("x" + (j + 1) + ((j == columns - 1) ? "" : " + "));
                gridLayout.addView(textView);
            }
            // colIndex leaves the loop on the last label's column, so this increment moves it to
            // the first free column for the spinner.
            ++colIndex;
            relationshipSpinners[i] = new Spinner(this);
            GridLayout.LayoutParams spinnerParams = new GridLayout.LayoutParams();
            spinnerParams.width = 200;
            spinnerParams.rowSpec = GridLayout.spec(i);
            spinnerParams.columnSpec = GridLayout.spec(colIndex);
            relationshipSpinners[i].setLayoutParams(spinnerParams);
            // Each row gets its own adapter over equation_array. onClick maps the ≥ and ≤ symbols
            // shown here back to the constraint constants.
            final ArrayAdapter relationshipAdapter = ArrayAdapter.createFromResource(this, R.array.equation_array, android.R.layout.simple_spinner_item);
            relationshipAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            relationshipSpinners[i].setAdapter(relationshipAdapter);
            gridLayout.addView(relationshipSpinners[i]);


            lastEditTexts[i] = new EditText(this);
            GridLayout.LayoutParams leParams = new GridLayout.LayoutParams();
            leParams.width = 100;
            leParams.rowSpec = GridLayout.spec(i);
            leParams.columnSpec = GridLayout.spec(colIndex + 1);
            lastEditTexts[i].setLayoutParams(leParams);
            lastEditTexts[i].setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
            gridLayout.addView(lastEditTexts[i]);

        }
    }

    @Override
    public void onClick(View view) {
        // Each row of matrixValues holds the variable coefficients, then the relation sign, then
        // the right-hand side. Sizing it from editTexts[0] needs at least one constraint row.
        String[][] matrixValues = new String[editTexts.length][editTexts[0].length + 2];
        for (int i = 0; i < editTexts.length; i++) {
            for (int j = 0; j < editTexts[i].length; j++) {
                // Commas become dots so that a comma decimal separator passes the pattern and
                // later parsing. Any empty or invalid field stops with a toast, and nothing is
                // sent.
                String value = editTexts[i][j].getText().toString().replace(",", ".");
                if (value.isEmpty() || !isNumeric(value)) {
                    Toast.makeText(this, "Values must numeric and not empty", Toast.LENGTH_LONG).show();
                    return;
                }
                matrixValues[i][j] = value;
            }
        }

        for (int i = 0; i < editTexts.length; i++) {
            EditText lastEditText = lastEditTexts[i];
            String relationshipSign = relationshipSpinners[i].getSelectedItem().toString();
            // ≥ and ≤ map to their own constants, and any other selection counts as EQUAL.
            matrixValues[i][matrixValues[i].length - 2] = (relationshipSign.equals("\u2265")) ? SimplexConstraint.BIGGER_OR_EQUAL : (relationshipSign.equals("\u2264")) ? SimplexConstraint.LESS_OR_EQUAL : SimplexConstraint.EQUAL;
            String vStr = lastEditText.getText().toString().replace(",", ".");
            if (vStr.isEmpty() || !isNumeric(vStr)) {
                Toast.makeText(this, "Values must numeric and not empty", Toast.LENGTH_LONG).show();
                return;
            }
            matrixValues[i][matrixValues[i].length - 1] = vStr;
        }


        double[] funcValues = new double[funcEditTexts.length];
        for (int i = 0; i < funcEditTexts.length; i++) {
            String value = funcEditTexts[i].getText().toString().replace(",", ".");
            if (value.isEmpty() || !isNumeric(value)) {
                Toast.makeText(this, "Values must numeric and not empty", Toast.LENGTH_LONG).show();
                return;
            }
            funcValues[i] = Double.parseDouble(value);
        }
        // Only the exact text "max" selects MAX; every other choice becomes MIN.
        String funcSign = ((funcSignSpinner.getSelectedItem().toString().equals("max")) ? SimplexFunction.MAX : SimplexFunction.MIN);

        // SolutionActivity reads MATRIX, FUNC_VARS and SIGN from the extras, with the matrix
        // passed as a serializable String[][]. putExtras merges the bundle into the extras already
        // set, so its FUNC_VARS and SIGN entries overwrite the direct ones under the same keys.
        Intent solution = new Intent(this.getBaseContext(), SolutionActivity.class);
        solution.putExtra("FUNC_VARS", funcValues);
        solution.putExtra("SIGN", funcSign);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MATRIX", matrixValues);
        bundle.putDoubleArray("FUNC_VARS", funcValues);
        bundle.putString("SIGN", funcSign);
        solution.putExtras(bundle);
        this.startActivity(solution);
    }


    /**
     * Null returns false. Otherwise the whole string must match the pattern, so leading or
     * trailing spaces make it fail.
     */
    public boolean isNumeric(String strNum) {
        if (strNum == null) {
            return false;
        }
        return pattern.matcher(strNum).matches();
    }
}
