/*
 * Solves a linear program with the Big-M simplex method and returns an HTML report of each step,
 * followed by the variable values and the objective. simplexMethodMain drives the path.
 * addAdditionalVars adds slack, surplus and artificial variables to the raw constraint strings,
 * and normalize gives every constraint one shared column list. generateSimplexTable then builds a
 * symbolic table whose bottom row may hold m-expressions, and generateMatrix parses it into
 * numeric MatrixRow arrays, with the m part as a separate Z'' row. Each iteration picks a pivot
 * column and row from the Z rows, scales and eliminates in place, drops a solved artificial column
 * and near-zero Z rows, and relabels basis rows from unit columns. The three constructor fields
 * are the only shared state; the matrix arrays are mutated in place by several methods, so the
 * order of steps matters.
 */
package com.zenviria.zhumataeva.simplexcalculator.Helper;

import com.zenviria.zhumataeva.simplexcalculator.Entity.MatrixRow;
import com.zenviria.zhumataeva.simplexcalculator.Entity.SimplexConstraint;
import com.zenviria.zhumataeva.simplexcalculator.Entity.SimplexFunction;
import com.zenviria.zhumataeva.simplexcalculator.Entity.SimplexTableRow;
import com.zenviria.zhumataeva.simplexcalculator.Entity.Variable;

import java.util.ArrayList;

public class SimplexResolver {
    /**
     * Objective coefficients, handed to the SimplexFunction constructor in simplexMethodMain.
     */
    Double[] funcVars;

    /**
     * Objective direction; besides building the function, it is compared with SimplexFunction.MIN
     * at the end to decide whether the reported objective is negated.
     */
    String sign;

    /**
     * Raw constraint rows as strings: coefficients first, the sign token second to last and the
     * right-hand side last, the layout addAdditionalVars reads. The first row's length sets where
     * slack numbering starts, so all rows are expected to have the same length.
     */
    String[][] constraints;

    public SimplexResolver(Double[] funcVars, String sign, String[][] constraints) {
        this.funcVars = funcVars;
        this.sign = sign;
        this.constraints = constraints;
    }

    /**
     * Симплекс-метод
     * @return HTML-отчёт о шагах решения и результат.
     */
    public String simplexMethodMain() throws Exception {
        StringBuilder s = new StringBuilder();

        SimplexFunction f = new SimplexFunction(this.funcVars, this.sign);

        s.append(f);

        // Must run before normalize, because normalize builds its shared column list from the x
        // and y labels produced here.
        ArrayList<SimplexConstraint> simplexConstraints = addAdditionalVars(this.constraints);

        simplexConstraints = normalize(simplexConstraints);

        // Console dumps here and below are debugging output only; the report is built solely in s.
        System.out.println("\n------------SimplexConstraint-----------------\n");
        for(SimplexConstraint c: simplexConstraints) {
            System.out.println(c);
        }

        // Запись ограничений в строку
        s.append(toHtmlSimplexConstraint(simplexConstraints));

        // СИМПЛЕКС ТАБЛИЦА
        SimplexTableRow[] simplexTable = generateSimplexTable(f, simplexConstraints);

        System.out.println("\n------------SimplexTableRow-----------------\n");
        for(SimplexTableRow str : simplexTable) {
            System.out.println(str);
        }

        // Занесение симплекс-таблицы в ответ
        s.append(toHtmlSimplexTableRow(simplexTable));

        System.out.println("\n-----------------------------\n");

        // Создание матрицы
        MatrixRow[] simplexMatrix = generateMatrix(simplexTable);

        printMatrix(simplexMatrix);

        // Итерации симплекс-метода
        int loopCount = 0;
        // The loop ends normally only through the break, once no Z row has a negative coefficient
        // outside the right-hand column. The other exits are early returns (no pivot row, no Z
        // rows left, iteration cap), and they skip the final variable report.
        while(true) {
            if (!isNegativeElementsExistInLastRow(simplexMatrix)) {
                break;
            } else {
                // Запись текущей матрицы
                s.append(toHtmlMatrix(simplexMatrix));

                // Итерация пока в нижней строчке не все положительные
                int pivotCol = pivotColumn(simplexMatrix);

                System.out.println("Pivot column is " + (pivotCol+1));

                // Запись опорного столбца
                s.append(String.format("<p>Pivot column is %d</p>", pivotCol+1));

                // Нахождение опорной строки
                int pivotRow = findPivotRow(pivotCol, simplexMatrix);
                // A negative index means the ratio test found no content row with a positive
                // pivot-column entry under any Z row that still has negatives, so the report ends
                // without values.
                if (pivotRow < 0) {
                    System.out.println("Pivot row not found");

                    // Опорная строка не найдена
                    s.append("Pivot row not found");

                    return s.toString();

                }

                System.out.println("Pivot row " + (pivotRow+1) + "\nPivot element is " + simplexMatrix[pivotRow].getRow()[pivotCol]);
                // The pivot element is read here, before divideRowToNum rewrites the row, so the
                // report shows the original value.
                s.append(String.format("<p>Pivot row is %d<br>Pivot element is %.2f </p>", pivotRow+1, simplexMatrix[pivotRow].getRow()[pivotCol]));

                // Деление строки на число
                System.out.println("------------------Divide col to num------------------------");
                // The pivot value is passed as an argument and read once, so it stays the divisor
                // while the pivot cell itself turns into 1. Example: row [2, 4 | 6] with pivot 2
                // becomes [1, 2 | 3].
                divideRowToNum(pivotRow, simplexMatrix[pivotRow].getRow()[pivotCol], simplexMatrix);
                printMatrix(simplexMatrix);
                s.append(toHtmlMatrix(simplexMatrix));

                // Приведение опорного столбца к единичному виду
                System.out.println("------------------Identity------------------------");
                // Must follow the division: elimination subtracts the pivot row times each row's
                // pivot-column entry, and that clears the entry only when the pivot is already 1.
                convertMatrixToIdentity(pivotRow, pivotCol, simplexMatrix);
                printMatrix(simplexMatrix);
                s.append(toHtmlMatrix(simplexMatrix));

                // Удаление решённого искусственного признака
                MatrixRow[] noExtraMatrix = removeSolvedArtificialMatrix(simplexMatrix);
                // loopCount still holds the zero-based number of the current iteration here; it is
                // incremented only after the iteration completes.
                s.append("<p>" + loopCount + ") After col remove</p>");
                System.out.println("After col remove");
                printMatrix(noExtraMatrix);
                s.append(toHtmlMatrix(noExtraMatrix));

                // Удаление нулевых строк Z
                s.append("<p>" + loopCount + ") After row remove</p>");
                System.out.println("After row remove");
                // Runs after the column removal, because dropping a solved artificial column can
                // leave Z'' with only near-zero coefficients. That row is then removed, and Z'
                // alone guides further pivots.
                MatrixRow[] noZeroRowsMatrix = removeZeroLastRows(noExtraMatrix);
                printMatrix(noZeroRowsMatrix);
                s.append(toHtmlMatrix(noZeroRowsMatrix));

                // Обновление меток базисных переменных
                simplexMatrix = solveVarsMatrix(noZeroRowsMatrix);
                s.append("<p>After solved variables</p>");

                printMatrix(simplexMatrix);
                s.append(toHtmlMatrix(simplexMatrix));

                // With every Z row removed there is nothing left to test for optimality, so the
                // method stops and reports no values.
                if (!isLastRowsExist(simplexMatrix)) {
                    System.out.println("No last row");

                    s.append("<p>No last row</p>");

                    return s.toString();
                }

                loopCount++;

                // The counter is checked after incrementing, so this return happens once 101
                // iterations have completed.
                if (loopCount > 100) {
                    System.out.println("Max loop");

                    s.append("<p>Max loop: 100</p>");

                    return s.toString();
                }
            }
        }

        // Reached only after the loop's break. Each label in the first row's list takes the
        // right-hand side of the content row bearing that label, or 0 when no content row carries
        // it.
        if (!isNegativeElementsExistInLastRow(simplexMatrix)) {
            s.append("<p>");
            for (String var : simplexMatrix[0].getVarLabels()) {
                int yVarCount = simplexMatrix.length;
                boolean found = false;
                for (int y = 0; y < yVarCount; y++) {
                    MatrixRow matrixRow = simplexMatrix[y];

                    if (var.equals(matrixRow.getLabel()) && matrixRow.getType().equals(MatrixRow.CONTENT)) {
                        s.append(String.format("<strong>%s</strong> %.2f<br>", matrixRow.getLabel() + " =", matrixRow.getRow()[matrixRow.getRow().length - 1]));

                        found = true;
                    }
                }

                if (!found) {
                    s.append(String.format("<strong>%s =</strong> %.2f<br>", var, 0.0));
                }
            }

            int yVarCount = simplexMatrix.length;
            for (int y = 0; y < yVarCount; y++) {
                MatrixRow matrixRow = simplexMatrix[y];

                // Every remaining Z row is reported as a solution, using its right-hand side
                // column. Under MIN that column holds -Z, so its negation is the objective's value.
                if (!matrixRow.getType().equals(MatrixRow.CONTENT)) {
                    Double solution = matrixRow.getRow()[matrixRow.getRow().length - 1];
                    s.append(String.format("<strong>%s</strong> %.2f<br>", "Solution is", this.sign.equals(SimplexFunction.MIN) ? 0.0 - solution : solution));
                }
            }
            s.append("</p>");
        }

        return s.toString();
    }

    /**
     * Проверка наличия строк типа LAST
     * @param matrix
     * @return true, если есть хотя бы одна строка Z
     */
    public Boolean isLastRowsExist(MatrixRow[] matrix) {
        // Linear scan that stops at the first LAST row; an empty matrix gives false.
        for (MatrixRow m: matrix) {
            if (m.getType().equals(MatrixRow.LAST)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Удаление строк Z, все коэффициенты которых близки к нулю
     * @param matrix
     * @return Матрица без нулевых строк Z
     */
    public MatrixRow[] removeZeroLastRows(MatrixRow[] matrix) {
        // Indexes are gathered bottom-up, so the list is in descending order; the later contains()
        // check does not depend on that order.
        ArrayList<Integer> removedRows = new ArrayList<>();

        int matrixRowCount = matrix.length;
        for (int y = matrixRowCount - 1; y >= 0; y--) {
            MatrixRow r = matrix[y];

            if (r.getType().equals(MatrixRow.LAST)) {
                boolean isRemoveRow = true;
                // The right-hand column is left out, so a Z row is dropped even when its value
                // cell is nonzero. Example: Z'' = [0.05, -0.02, 0 | 3] lies within plus or minus
                // 0.1 in every coefficient and is removed.
                for (int x = 0; x < r.getRow().length - 1; x++) {
                    Double c = r.getRow()[x];
                    if (-0.1 > c || 0.1 < c) {
                        isRemoveRow = false;
                        break;
                    }
                }

                if (isRemoveRow) {
                    removedRows.add(y);
                }
            }
        }

        // Kept rows are copied in their original order, so content rows keep their positions and
        // Z' stays above Z''. When nothing is removed, the same array is returned.
        if (removedRows.size() > 0) {
            MatrixRow[] newRows = new MatrixRow[matrix.length - removedRows.size()];

            int newIndex = 0;
            for (int y = 0; y < matrixRowCount; y++) {
                if (!removedRows.contains(y)) {
                    newRows[newIndex] = matrix[y];
                    newIndex++;
                }
            }

            return newRows;
        }

        return matrix;
    }

    /**
     * Удаление решённого искусственного признака
     * @param matrix
     * @return Матрица без столбца решённого искусственного признака
     */
    public MatrixRow[] removeSolvedArtificialMatrix(MatrixRow[] matrix) {
        // Есть ли строка с искусственным признаком
        boolean isArtificialVariableExist = false;
        // Only row labels are checked; once no basis row carries a y label, no search runs and the
        // matrix comes back unchanged.
        for (MatrixRow m: matrix) {
            if (m.getLabel().contains("y")) {
                isArtificialVariableExist = true;
                break;
            }
        }

        if (!isArtificialVariableExist) {
            return matrix;
        }

        // Получение метки искуственного признака
        String artificialVariableLabel = "";
        int artificialVariableColumn = -1;
        // The width comes from the first row, and the last column, the right-hand side, is never
        // searched.
        int matrixColCount = matrix[0].getRow().length;

        // This looks for a unit column, checked across all rows including the Z rows, whose single
        // 1 sits in a row still labelled with a y variable, and which is not itself a y column.
        for (int x = 0; x < matrixColCount - 1; x++) {
            boolean artificialFound = true;
            int onePosition = -1;

            for (int y = 0; y < matrix.length; y++) {
                MatrixRow r = matrix[y];
                Double coe = r.getRow()[x];

                // && binds tighter than ||. A column is rejected when an entry is neither exactly
                // 0 nor 1, or when a second 1 appears after one was found. Example: column [0, 1,
                // 0, 0] passes with onePosition 1, while [0, 1, 1, 0] fails at the second 1.
                if (0.0 != coe && 1.0 != coe
                        || -1 < onePosition && 1.0 == coe) {
                    artificialFound = false;
                    break;
                }

                if (1.0 == coe) {
                    onePosition = y;
                }
            }

            // An all-zero column passes the inner loop but leaves onePosition at -1, so this check
            // discards it.
            if (artificialFound && -1 < onePosition) {
                if (matrix[onePosition].getLabel().contains("y")) {
                    // Искуственный ли это признк? A y column still in the basis is not solved, so
                    // the unit column found must not itself be a y column.
                    if (!matrix[onePosition].getVarLabels().get(x).contains("y")) {
                        // The break makes the first matching column win, so at most one artificial
                        // variable is removed per call.
                        artificialVariableLabel = matrix[onePosition].getLabel();
                        artificialVariableColumn = x;

                        break;
                    }
                }
            }
        }

        // No unit column sits in a y-labelled row, so nothing is removed.
        if (artificialVariableLabel.isEmpty() || artificialVariableColumn <= -1) {
            return matrix;
        }

        // Удаление решенного искуственного признака
        System.out.printf("Removed = Label: %s column: %d\n", artificialVariableLabel, artificialVariableColumn);

        // Fresh rows are built instead of editing in place. Each row's own label list decides
        // which index is dropped.
        MatrixRow[] newMatrix = new MatrixRow[matrix.length];
        for (int y = 0; y < matrix.length; y++) {
            MatrixRow r = matrix[y];

            // The removed column is found by the artificial row's label in this row's label list,
            // not by the unit column index.
            int artificialVarIndex = r.getVarLabels().indexOf(artificialVariableLabel);

            ArrayList<String> newVarLabels = new ArrayList<>();
            Double[] newRow = new Double[r.getRow().length - 1];

            int newRowIndex = 0;
            for (int x = 0; x < r.getVarLabels().size(); x++) {
                if (x != artificialVarIndex) {
                    newVarLabels.add(r.getVarLabels().get(x));

                    newRow[newRowIndex] = r.getRow()[x];
                    newRowIndex++;
                }
            }

            // The right-hand side is copied last, so it stays the final cell of the narrower row.
            newRow[newRowIndex] = r.getRow()[r.getRow().length - 1];

            // строка удаляемого признака получает метку его столбца
            boolean artificialRowFound = r.getLabel().equals(artificialVariableLabel);

            // The label is read from the old list at the unit column's index, which is still valid
            // there. Example: row y1 whose unit column is x2 comes out labelled x2, and every
            // other row keeps its label.
            String yLabel = r.getVarLabels().get(artificialVariableColumn);
            yLabel = artificialRowFound ? yLabel : r.getLabel();
            newMatrix[y] = new MatrixRow(yLabel, r.getType(), newRow, newVarLabels);
        }

        return newMatrix;
    }

    /**
     * Обновление меток базисных переменных по единичным столбцам
     * @param matrix
     * @return Та же матрица с обновлёнными метками строк
     */
    public MatrixRow[] solveVarsMatrix(MatrixRow[] matrix) {
        // Uses the same exact unit-column test as removeSolvedArtificialMatrix. When it holds, the
        // row with the 1 takes that column's label, so row labels name the variables the final
        // report looks up.
        int matrixColCount = matrix[0].getRow().length;

        // Поиск единичных столбцов
        for (int x = 0; x < matrixColCount - 1; x++) {
            boolean yFound = true;
            int onePosition = -1;

            // Every row is tested, Z rows included, as in removeSolvedArtificialMatrix.
            for (int y = 0; y < matrix.length; y++) {
                MatrixRow r = matrix[y];
                Double coe = r.getRow()[x];

                if (0.0 != coe && 1.0 != coe
                        || -1 < onePosition && 1.0 == coe) {
                    yFound = false;
                    break;
                }

                if (1.0 == coe) {
                    onePosition = y;
                }
            }

            // Rows are changed in place through setLabel, so the returned array is the caller's
            // own array.
            if (yFound && -1 < onePosition) {
                String y = matrix[onePosition].getLabel();
                String yLabel = matrix[onePosition].getVarLabels().get(x);

                if (y != null && yLabel != null) {
                    // An empty label, or one already equal to the row label, changes nothing. When
                    // several unit columns point at the same row, the last one scanned sets the
                    // label.
                    if (!yLabel.isEmpty() && !yLabel.equals(y)) {
                        matrix[onePosition].setLabel(yLabel);// строка получает метку своего единичного столбца
                    }
                }
            }
        }

        return matrix;
    }

    /**
     * Добавление дополнительных и искусственных переменных
     * @param constraints
     * @return Ограничения с дополнительными переменными
     */
    public ArrayList<SimplexConstraint> addAdditionalVars(String[][] constraints) {
        // Each row ends with a sign and a right-hand side, so length - 2 is the number of decision
        // coefficients, and new x labels are numbered after them. Example: two coefficients, a
        // sign and a right-hand side give varXId 2, so the first slack is x3.
        int varXId = constraints[0].length - 2;
        // Both counters persist across rows, so every added x and y label is unique over the whole
        // problem.
        int varYId = 0;

        ArrayList<SimplexConstraint> newSimplexConstraintsList = new ArrayList<>();

        for (int y = 0; y < constraints.length; y++) {
            ArrayList<Variable> simplexConstraintsVarList = new ArrayList<>();

            // The loop stops before the right-hand side. The sign cell is skipped by comparing it
            // with the three sign constants, and each other cell becomes x(column+1). A cell that
            // is neither a sign nor a number makes parseDouble throw NumberFormatException.
            for (int x = 0; x < constraints[y].length - 1; x++) {
                if (!constraints[y][x].equals(SimplexConstraint.BIGGER_OR_EQUAL)
                        && !constraints[y][x].equals(SimplexConstraint.LESS_OR_EQUAL)
                        && !constraints[y][x].equals(SimplexConstraint.EQUAL)) {
                    simplexConstraintsVarList.add(new Variable(Double.parseDouble(constraints[y][x]), "x" + (x+1)));
                }
            }

            String sign = constraints[y][constraints[y].length - 2];
            String equalVar = constraints[y][constraints[y].length - 1];

            // Начальная базисная переменная
            Variable initialVar = new Variable(0.0, "");

            // Greater-or-equal adds a surplus x with -1 and an artificial y with +1, and y becomes
            // the starting basic variable. Example with two decision variables and rows
            // less-or-equal, greater-or-equal, equal: x3 for the first, x4 and y1 for the second,
            // y2 for the third.
            if (sign.equals(SimplexConstraint.BIGGER_OR_EQUAL)) {
                // x
                varXId++;

                simplexConstraintsVarList.add(new Variable(-1.0, "x" + varXId));

                // y
                varYId++;

                simplexConstraintsVarList.add(new Variable(1.0, "y" + varYId));

                // y is initial variable
                initialVar = new Variable(1.0, "y" + varYId);
            }
            else if (sign.equals(SimplexConstraint.LESS_OR_EQUAL)) {
                // x
                varXId++;

                simplexConstraintsVarList.add(new Variable(1.0, "x" + varXId));

                // x is initial variable
                initialVar = new Variable(1.0, "x" + varXId);
            }
            else if (sign.equals(SimplexConstraint.EQUAL)) {
                // y
                varYId++;

                simplexConstraintsVarList.add(new Variable(1.0, "y" + varYId));

                // y is initial variable
                initialVar = new Variable(1.0, "y" + varYId);
            }

            // A sign matching none of the three constants adds no variable and keeps the
            // empty-labelled initial variable.
            SimplexConstraint simplexConstraint = new SimplexConstraint(initialVar, simplexConstraintsVarList, sign, Double.parseDouble(equalVar));

            newSimplexConstraintsList.add(simplexConstraint);
        }

        return newSimplexConstraintsList;
    }

    /**
     *  Нормализация: все ограничения получают одинаковый набор переменных (сначала x, затем y)
     * @param simplexConstraintsList
     * @return Нормализованные ограничения
     */
    public ArrayList<SimplexConstraint> normalize(ArrayList<SimplexConstraint> simplexConstraintsList) {
        // x and y dictionary
        ArrayList<String> normalizedVarLabels = new ArrayList<>();

        // Labels are gathered by substring tests in first-seen order, and the x labels go before
        // the y labels to form the shared column order. For the addAdditionalVars example the
        // order is x1, x2, x3, x4, y1, y2.
        ArrayList<String> xLabelsList = new ArrayList<>();
        ArrayList<String> yLabelsList = new ArrayList<>();
        for (SimplexConstraint simplexConstraint: simplexConstraintsList) {

            for (Variable var: simplexConstraint.getVariables()) {
                // x
                if (var.getLabel().contains("x")) {
                    if (!xLabelsList.contains(var.getLabel())) {
                        xLabelsList.add(var.getLabel());
                    }
                }

                // y
                if (var.getLabel().contains("y")) {
                    // Добавить только тогда, когда не существует
                    if (!yLabelsList.contains(var.getLabel())) {
                        yLabelsList.add(var.getLabel());
                    }
                }
            }
        }
        normalizedVarLabels.addAll(xLabelsList);
        normalizedVarLabels.addAll(yLabelsList);


        // нормализация переменных
        ArrayList<SimplexConstraint> normalizedSimplexConstraintList = new ArrayList<>();
        // Each constraint is rebuilt over the full list, with 0.0 for variables it lacks, so every
        // row ends up the same width. Example: the first row becomes its two coefficients, then 1
        // for x3 and zeros for x4, y1 and y2.
        for (SimplexConstraint simplexConstraint: simplexConstraintsList) {
            ArrayList<Variable> variableList = new ArrayList<>();
            for (String varLabel: normalizedVarLabels) {
                Double varConstant = 0.0;
                for (Variable var: simplexConstraint.getVariables()) {
                    // The first variable with a matching label supplies the coefficient; any later
                    // one with the same label is ignored.
                    if (var.getLabel().equals(varLabel)) {
                        varConstant = var.getConstant();

                        break;
                    }
                }
                variableList.add(new Variable(varConstant, varLabel));
            }

            normalizedSimplexConstraintList.add(new SimplexConstraint(simplexConstraint.getInitialVariable(), variableList, simplexConstraint.getSign(), simplexConstraint.getEqualVariable()));
        }

        return normalizedSimplexConstraintList;
    }

    /**
     * A >= or = sign means the constraint needs an artificial variable
     * @param constraints
     * @return true if any constraint has a >= or = sign
     */
    public boolean isConsistArtificialVariable(SimplexConstraint[] constraints) {
        // Returns at the first greater-or-equal or equal constraint; an empty array gives false.
        for (SimplexConstraint c: constraints) {
            if (c.getSign().equals(SimplexConstraint.BIGGER_OR_EQUAL)
                    || c.getSign().equals(SimplexConstraint.EQUAL)) {
                return true;
            }
        }

        return false;
    }


    // Перевод симплекс-таблицы в числовую матрицу; выражения с m делятся на две строки Z
    public MatrixRow[] generateMatrix(SimplexTableRow[] simplexTableRows) {
        // The header's label list is reused for the Z rows; each body row keeps its own list.
        ArrayList<String> varLabels = simplexTableRows[0].getVarLabels();

        // add additional if artificial var exist
        Boolean isArtificialVariableExist = false;
        // Only pre elements are scanned. Body rows of greater-or-equal and equal constraints carry
        // m or -m there, while the header and footer pre elements are empty, and the result
        // decides whether a second Z row is needed.
        for (SimplexTableRow str: simplexTableRows) {
            if (str.getPreElement().contains("m")) {
                isArtificialVariableExist = true;

                break;
            }
        }

        // The header is dropped, the body rows stay, and the footer becomes one Z row, or two when
        // an m part exists. Example: 3 constraints give a 5-row table and a 4-row matrix, or 5
        // rows with artificials.
        int rowCount = simplexTableRows.length - 1;
        if (isArtificialVariableExist) {
            rowCount += 1;
        }
        // One extra column holds the right-hand side, taken from the post element.
        int colCount = simplexTableRows[0].getElements().size() + 1;
        MatrixRow[] matrix = new MatrixRow[rowCount];

        // NORMAL ROW
        int j = 0;
        String rowType = MatrixRow.CONTENT;
        for (int i = 1; i < simplexTableRows.length - 1; i++) {
            Double[] row = new Double[colCount];
            int k = 0;
            for (String val: simplexTableRows[i].getElements()) {
                if (!val.contains("m")) {
                    row[k] = Double.parseDouble(val);
                }

                k++;
            }

            if (!simplexTableRows[i].getPostElement().contains("m")) {
                row[k] = Double.parseDouble(simplexTableRows[i].getPostElement());
            }

            matrix[j] = new MatrixRow(simplexTableRows[i].lastVar(), rowType, row, simplexTableRows[i].getVarLabels());

            j++;
        }

        // Z rows
        if (isArtificialVariableExist) {
            int k = 0;
            j = rowCount - 1;
            rowType = MatrixRow.LAST;
            int i = simplexTableRows.length - 1;

            Double[] row1 = new Double[colCount]; // коэффициенты без m
            Double[] row2 = new Double[colCount]; // коэффициенты при m

            // Разбор элементов последней строки на часть без m и часть с m
            String[] tmpVars = new String[2];
            for (String val: simplexTableRows[i].getElements()) {
                if (!val.contains("m")) {
                    row1[k] = Double.parseDouble(val);
                    row2[k] = 0.0;
                } else {
                    // Разделение по последнему знаку
                    int plusIndex = val.lastIndexOf("+");
                    int minusIndex = val.lastIndexOf("-");

                    // The last plus or minus splits the two terms. A sign at index 0 belongs to
                    // the first number itself, so signIndex must be above 0 to split. Example:
                    // -2.0m-3.0 splits at index 5 into -2.0m and -3.0. A lone -1.0m has no split
                    // point, so row1 gets 0.0 and row2 gets -1.0.
                    int signIndex = Math.max(plusIndex, minusIndex);
                    if (signIndex > 0) {
                        tmpVars[1] = val.substring(signIndex);
                        val = val.substring(0, signIndex);
                    } else {
                        tmpVars[1] = "0.0";
                    }

                    // Определение части, содержащей m
                    if (val.contains("m")) {
                        row1[k] = Double.parseDouble(tmpVars[1]);
                        row2[k] = Double.parseDouble(val.replace("m", ""));
                    } else {
                        row1[k] = Double.parseDouble(val);
                        row2[k] = Double.parseDouble(tmpVars[1].replace("m", ""));
                    }
                }

                k++;
            }

            if (!simplexTableRows[i].getPostElement().contains("m")) {
                // The footer post element is empty when both of its parts summed to zero, and it
                // is read as 0.0.
                row1[k] = simplexTableRows[i].getPostElement().isEmpty() ? 0.0 : Double.parseDouble(simplexTableRows[i].getPostElement());
                row2[k] = 0.0;
            } else {
                // The same split as for the elements. Example: a MAX total of -8.0m has no split
                // point, so row1 gets 0.0 and row2 gets -8.0.
                String value = simplexTableRows[i].getPostElement();

                // Разделение по последнему знаку
                int plusIndex = value.lastIndexOf("+");
                int minusIndex = value.lastIndexOf("-");

                int signIndex = Math.max(plusIndex, minusIndex);
                if (signIndex > 0) {
                    tmpVars[1] = value.substring(signIndex);
                    value = value.substring(0, signIndex);
                } else {
                    tmpVars[1] = "0.0";
                }

                // Определение части, содержащей m
                if (value.contains("m")) {
                    row1[k] = Double.parseDouble(tmpVars[1]);
                    row2[k] = Double.parseDouble(value.replace("m", ""));
                } else {
                    row1[k] = Double.parseDouble(value);
                    row2[k] = Double.parseDouble(tmpVars[1].replace("m", ""));
                }
            }

            // Z' takes the constant parts and Z'' below it the m coefficients. getLastRows scans
            // bottom-up, so Z'' is consulted first when pivots are chosen.
            matrix[j - 1] = new MatrixRow("Z'", rowType, row1, varLabels);
            matrix[j] = new MatrixRow("Z''", rowType, row2, varLabels);
        } else {
            // Without artificials every footer element is a plain number and parses directly.
            // Example: an objective coefficient of 3 arrives as -3.0 under MAX and as 3.0 under
            // MIN.
            int k = 0;
            j = rowCount - 1;
            rowType = MatrixRow.LAST;
            int i = simplexTableRows.length - 1;

            Double[] row = new Double[colCount];

            // Элементы последней строки
            for (String val: simplexTableRows[i].getElements()) {
                row[k] = Double.parseDouble(val);
                k++;
            }

            String postElement = simplexTableRows[i].getPostElement();
            row[k] = !postElement.isEmpty() ? Double.parseDouble(postElement) : 0.0;

            matrix[j] = new MatrixRow("Z'", rowType, row, varLabels);
        }

        return matrix;
    }


    /**
     * Builds the symbolic Big-M table as strings: a header of column costs, one body row per
     * constraint with its basis cost and right-hand side, and a footer holding each column's value
     * as a constant plus an m coefficient. The result has constraints + 2 rows and feeds
     * generateMatrix.
     */
    public SimplexTableRow[] generateSimplexTable(SimplexFunction simplexFunction, ArrayList<SimplexConstraint> simplexConstraintsList) {
        // Метки переменных ограничений
        SimplexConstraint firstSimplexConstraint = simplexConstraintsList.get(0);

        // Column labels come from the first constraint, which relies on normalize having given
        // every constraint the same list.
        int varCount = firstSimplexConstraint.getVariables().size();
        ArrayList<String> stVarLabelDictList = new ArrayList<>();
        for (int i = 0; i < firstSimplexConstraint.getVariables().size(); i++) {
            stVarLabelDictList.add(firstSimplexConstraint.getVariables().get(i).getLabel());
        }

        // INITIAL TABLE
        ArrayList<String> firstRowElements = new ArrayList<>();
        for (int i = 0; i < simplexFunction.getElements().length; i++) {
            firstRowElements.add(String.valueOf(simplexFunction.getElements()[i]));
        }


        // Остальные столбцы: 0 для x, m для y
        for (int i = simplexFunction.getElements().length; i < stVarLabelDictList.size(); i++) {
            String varLabel = stVarLabelDictList.get(i);

            if (varLabel.contains("x")) {
                firstRowElements.add("0");
            }

            if (varLabel.contains("y")) {
                String mValue = "m";
                if (simplexFunction.getType().equals(SimplexFunction.MAX)) {
                    mValue = "-m";
                }

                firstRowElements.add(mValue);
            }
        }

        SimplexTableRow initialSimplexTable = new SimplexTableRow("", firstRowElements, "", SimplexTableRow.HeaderType, stVarLabelDictList);

        // Строки ограничений
        SimplexTableRow[] simplexTable = new SimplexTableRow[simplexConstraintsList.size()];
        for (int i = 0; i < simplexConstraintsList.size(); i++) {
            SimplexConstraint sc = simplexConstraintsList.get(i);
            ArrayList<String> scVarList = new ArrayList<>();

            for (int j = 0; j < sc.getVariables().size(); j++) {
                scVarList.add(String.valueOf(sc.getVariables().get(j).getConstant()));
            }


            // The pre element is the basis cost: 0 for rows whose slack starts in the basis, and m
            // or -m for rows whose artificial does. Because it is only ever 0, m or -m, only the m
            // rows change the footer sums.
            String rowPreValue = "0";
            if (sc.getSign().equals(SimplexConstraint.BIGGER_OR_EQUAL)
                    || sc.getSign().equals(SimplexConstraint.EQUAL)) {
                rowPreValue = "m";
                if (simplexFunction.getType().equals(SimplexFunction.MAX)) {
                    rowPreValue = "-m";
                }
            }

            String rowPostValue = String.valueOf(simplexConstraintsList.get(i).getEqualVariable());

            simplexTable[i] = new SimplexTableRow(rowPreValue, scVarList, rowPostValue, SimplexTableRow.BodyType, stVarLabelDictList);
        }


        // Последняя строка
        ArrayList<String> lastRowElements = new ArrayList<>();

        String funcType = simplexFunction.getType();
        // Per column, body coefficients are summed into an m part (negated for -m rows) and a
        // constant part (pre element times coefficient). MIN negates both, then the header cost is
        // added. Example, MAX: cost 3 with coefficient 2 in a greater-or-equal row gives m part -2
        // and constant 3.
        for (int i = 0; i < varCount; i++) {
            Double rowPreElement = 0.0;
            Double rowElement = 0.0;
            for (int j = 0; j < simplexTable.length; j++) {
                SimplexTableRow str = simplexTable[j];

                if (str.getPreElement().equals("m")) {
                    rowPreElement += Double.parseDouble(str.getElements().get(i));
                }
                else if (str.getPreElement().equals("-m")) {
                    rowPreElement += Double.parseDouble(str.getElements().get(i)) * (-1.0);
                }
                else {
                    rowElement += Double.parseDouble(str.getPreElement()) * Double.parseDouble(str.getElements().get(i));
                }
            }

            if (funcType.equals(SimplexFunction.MIN)) {
                rowPreElement *= -1.0;
                rowElement *= -1.0;
            }

            // A y column's own cost adds +1 to the m part under both MIN and MAX, which cancels
            // the -1 that its 1 in its own row contributed above.
            if (initialSimplexTable.getElements().get(i).equals("m")) {
                rowPreElement += funcType.equals(SimplexFunction.MAX) ? -1.0 : 1.0;
            }
            else if (initialSimplexTable.getElements().get(i).equals("-m")) {
                rowPreElement += funcType.equals(SimplexFunction.MAX) ? 1.0 : -1.0;
            }
            else {
                rowElement += Double.parseDouble(initialSimplexTable.getElements().get(i));
            }

            String rowTotal = "";
            if (rowPreElement != 0.0) {
                rowTotal += rowPreElement + "m";
            }

            String rowElementStr = "";
            if (rowElement != 0.0) {
                rowElementStr = "" + rowElement;
            }

            // MAX writes the constant after the m part with its sign flipped, so the example
            // column becomes -2.0m-3.0.
            if (funcType.equals(SimplexFunction.MAX)) {
                if (rowElement != 0.0) {
                    rowTotal += ((0.0 > rowElement) ? "+" : "-") + Math.abs(rowElement);
                }
            }
            else {
                // A positive m-part gets its own "+", so generateMatrix can split the two parts.
                rowTotal = rowPreElement != 0.0 ? rowElementStr + (0.0 < rowPreElement ? "+" : "") + rowTotal : rowElementStr;
            }

            // Both parts zero give 0.0 instead of an empty string, which parseDouble in
            // generateMatrix could not read.
            rowTotal = rowPreElement == 0.0 && rowElement == 0.0 ? "0.0" : rowTotal;

            lastRowElements.add(rowTotal);
        }

        // Итоговый элемент последней строки
        Double rowPreTotalElement = 0.0;
        Double rowTotalElement = 0.0;
        // The footer's right-hand side is built the same way from post elements. Example: MIN with
        // one greater-or-equal row of right-hand side 8 gives -8.0m.
        for (int i = 0; i < simplexTable.length; i++) {
            SimplexTableRow str = simplexTable[i];

            if (str.getPreElement().equals("m")) {
                rowPreTotalElement += Double.parseDouble(str.getPostElement());
            }
            else if (str.getPreElement().equals("-m")) {
                rowPreTotalElement += Double.parseDouble(str.getPostElement()) * (-1.0);
            }
            else {
                rowTotalElement += Double.parseDouble(str.getPreElement()) * Double.parseDouble(str.getPostElement());
            }
        }

        rowPreTotalElement = funcType.equals(SimplexFunction.MIN) ? rowPreTotalElement * (-1.0) : rowPreTotalElement;
        rowTotalElement = funcType.equals(SimplexFunction.MIN) ? rowTotalElement * (-1.0) : rowTotalElement;

        String lastElement = "";
        if (rowPreTotalElement != 0.0) {
            lastElement += rowPreTotalElement + "m";
        }

        // A non-negative constant gets an explicit plus, so generateMatrix can split the two
        // parts; an all-zero total stays empty and is later read as 0.0.
        if (rowTotalElement != 0.0) {
            lastElement += (rowTotalElement >= 0.0 ? "+" : "") + rowTotalElement;
        }

        SimplexTableRow lastSimplexRow = new SimplexTableRow("", lastRowElements, lastElement, SimplexTableRow.FooterType, stVarLabelDictList);

        // Header first, then one row per constraint, then the footer.
        int rowCount = simplexConstraintsList.size() + 1 + 1;
        SimplexTableRow[] newSimplexTable = new SimplexTableRow[rowCount];
        for (int i = 0; i < rowCount; i++) {
            if (i == 0) {
                newSimplexTable[i] = initialSimplexTable;
            }
            else if (i < rowCount - 1) {
                newSimplexTable[i] = simplexTable[i-1];
            }
            else {
                newSimplexTable[i] = lastSimplexRow;
            }
        }

        return newSimplexTable;
    }

    /**
     * Zeroes the pivot column in every row except the pivot row
     * @param pivotRow
     * @param pivotColumn
     * @param matrix
     */
    public void convertMatrixToIdentity(int pivotRow, int pivotColumn, MatrixRow[] matrix) {
        for (int i = 0; i < matrix.length; i++) {
            if (i != pivotRow) {
                // The multiplier is read before the inner loop overwrites the row, and Z rows are
                // included. Example: multiplier 3 with pivot row [1, 0.5 | 4] turns [3, 2 | 10]
                // into [0, 0.5 | -2].
                Double multiplier = matrix[i].getRow()[pivotColumn];
                for (int j = 0; j < matrix[i].getRow().length; j++) {
                    // Each new value is rounded to two decimals, so the exact 0/1 tests for unit
                    // columns hold, while results drift slightly. This is why zero tests elsewhere
                    // use a 0.1 tolerance.
                    matrix[i].getRow()[j] = roundStr(matrix[i].getRow()[j] + matrix[pivotRow].getRow()[j] * multiplier * (-1));
                }
            }
        }
    }

    public void divideRowToNum(int pivotRow, Double num, MatrixRow[] matrix) {
        for (int i = 0; i < matrix[pivotRow].getRow().length; i++) {
            matrix[pivotRow].getRow()[i] = roundStr(matrix[pivotRow].getRow()[i] / num);
        }
    }

    /**
     * Formats to two decimals in the default locale, then swaps a comma for a dot so parseDouble
     * also accepts output from comma-decimal locales. Example: 0.3333 becomes 0.33.
     */
    public Double roundStr(Double val) {
        return Double.parseDouble(String.format("%.2f", val).replace(",", "."));
    }

    /**
     * Collect last rows
     * @param matrix
     * @return Indexes of LAST rows, from the bottom up
     */
    public ArrayList<Integer> getLastRows(MatrixRow[] matrix) {
        // Bottom-up order puts Z'' before Z', so pivotColumn and findPivotRow look at the m row
        // first.
        ArrayList<Integer> lastRowList = new ArrayList<>();
        for (int y = matrix.length - 1; y >= 0; y--) {
            if (matrix[y].getType().equals(MatrixRow.LAST)) {
                lastRowList.add(y);
            }
        }

        return lastRowList;
    }

    public boolean isNegativeElementsExistInLastRow(MatrixRow[] matrix) {
        // True as soon as any Z row has a negative coefficient; with no Z rows it is false.
        ArrayList<Integer> lastRowList = getLastRows(matrix);

        for (Integer lastRowIndex: lastRowList) {
            if (isNegativeElementsExistInRow(lastRowIndex, matrix)) {
                return true;
            }
        }

        return false;
    }

    public boolean isNegativeElementsExistInRow(int rowIndex, MatrixRow[] matrix) {
        MatrixRow r = matrix[rowIndex];

        // The right-hand column is excluded, and the test is strict with no tolerance, so -0.01
        // still counts as negative.
        for (int i = 0; i < r.getRow().length - 1; i++) {
            if (r.getRow()[i] < 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Столбец с минимальным элементом; строки Z проверяются снизу вверх
     * @param matrix
     * @return Индекс опорного столбца или -1
     */
    public int pivotColumn(MatrixRow[] matrix) {
        ArrayList<Integer> lastRowList = getLastRows(matrix);

        for (Integer lastRowIndex: lastRowList) {
            // The bottom-most Z row with any value below this start value decides the column, and
            // the strict comparison keeps the leftmost column on ties. Example: [-2, -5, 0 | 4]
            // gives index 1, reported as column 2.
            Double minimumNegativeNumber = 100000000.0;
            int index = -1;

            for (int i = 0; i < matrix[lastRowIndex].getRow().length - 1; i++) {
                if (matrix[lastRowIndex].getRow()[i] < minimumNegativeNumber) {
                    minimumNegativeNumber = matrix[lastRowIndex].getRow()[i];
                    index = i;
                }
            }

            if (index > -1) {
                return index;
            }
        }

        return -1;
    }

    public int findPivotRow(int pivotColumn, MatrixRow[] matrix) throws Exception {
        ArrayList<Integer> lastRowList = getLastRows(matrix);

        // Z rows are tried bottom-up, and only one that still has a negative coefficient runs the
        // ratio test.
        for (Integer lastRowIndex: lastRowList) {
            if (isNegativeElementsExistInRow(lastRowIndex, matrix)) {
                double minimumRatio = 10000000000.0;
                int index = -1;

                // Only CONTENT rows above the Z row are candidates.
                for (int y = 0; y < lastRowIndex; y++) {
                    MatrixRow r = matrix[y];
                    if (r.getType().equals(MatrixRow.CONTENT)) {
                        // The ratio is computed before the sign check, so a zero or negative entry
                        // can give an infinite or negative value, which the check below then
                        // discards.
                        Double val = r.getRow()[r.getRow().length - 1] / r.getRow()[pivotColumn];
                        // Minimum ratio among positive entries; the strict comparison keeps the
                        // upper row on ties. Example: right-hand sides 8 and 3 with entries 2 and
                        // 1 give ratios 4 and 3, so the second row wins.
                        if (0.0 < r.getRow()[pivotColumn] &&
                                minimumRatio > val) {
                            minimumRatio = val;
                            index = y;
                        }
                    }
                }

                if (index > -1) {
                    return index;
                }
            }
        }

        return -1;
    }

    /**
     * Debug output to standard out: type, label, then every cell including the right-hand side.
     */
    public void printMatrix(MatrixRow[] matrix) {
        for (int y = 0; y < matrix.length; y++) {
            System.out.printf("%s\t%s\t", matrix[y].getType(), matrix[y].getLabel());

            for (int x = 0; x < matrix[y].getRow().length; x++) {
                System.out.printf("%f\t", matrix[y].getRow()[x]);
            }

            System.out.println();
        }
    }


    // for HTML
    public String toHtmlMatrix(MatrixRow[] matrix){
        // One table row per matrix row: the label cell, then each value with two decimals in the
        // default locale, with the right-hand side last.
        StringBuilder s = new StringBuilder();

        s.append("<p>");
        s.append("<table>");
        for (int y = 0; y < matrix.length; y++) {
            s.append("<tr>");
            s.append(String.format("<td>%s</td>", matrix[y].getLabel()));
            for (int x = 0; x < matrix[y].getRow().length; x++) {
                s.append(String.format("<td>%.2f</td>", matrix[y].getRow()[x]));
            }

            s.append("</tr>");
        }

        s.append("</table>");

        s.append("</p>");
        s.append("<br>"); // space between two matrix

        return s.toString();
    }

    /**
     * One table row per constraint: each variable's string form, then the sign and the right-hand
     * side.
     */
    public String toHtmlSimplexConstraint(ArrayList<SimplexConstraint> sc) {
        StringBuilder s = new StringBuilder();

        s.append("<p>");
        s.append("<table>");

        for(SimplexConstraint c: sc) {
            s.append("<tr>");

            for (Variable v: c.getVariables()) {
                s.append(String.format("<td>%s</td>", v));
            }

            s.append(String.format("<td>%s</td>", c.getSign()));
            s.append(String.format("<td>%s</td>", c.getEqualVariable()));

            s.append("</tr>");
        }

        s.append("</table>");
        s.append("</p>");

        return s.toString();
    }

    /**
     * Renders the table before parsing, so m-expressions appear exactly as generateSimplexTable
     * wrote them; the empty header and footer pre elements show as blank cells.
     */
    public String toHtmlSimplexTableRow(SimplexTableRow[] ss) {
        StringBuilder s = new StringBuilder();

        s.append("<p>");
        s.append("<table>");
        for (SimplexTableRow str: ss) {
            s.append("<tr>");
            s.append(String.format("<td>%s</td>", str.getPreElement()));
            for (String v: str.getElements()) {
                s.append(String.format("<td>%s</td>", v));
            }

            s.append(String.format("<td>%s</td>", str.getPostElement()));
            s.append("</tr>");
        }
        s.append("</table>");
        s.append("</p>");

        return s.toString();
    }
}
