/*
 * Holds one row of numeric coefficients with a label, a row type and the variable name for each
 * column. The row type is meant to be one of the three string constants below. lastVar looks from
 * the right for the last positive coefficient and returns its variable name through varLabels, so
 * row and varLabels must stay index-aligned.
 */
package com.zenviria.zhumataeva.simplexcalculator.Entity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Класс используемый для элементов матрицы
 */
public class MatrixRow {
    public static final String CONTENT = "CONTENT";
    public static final String ARTIFICIAL = "ARTIFICIAL";
    public static final String LAST = "LAST";
    private String label;
    private String type;
    private Double[] row;
    private ArrayList<String> varLabels;

    public MatrixRow(String label, String type, Double[] row, ArrayList<String> varLabels) {
        this.label = label;
        this.type = type;
        this.row = row;
        this.varLabels = varLabels;
    }

    public ArrayList<String> getVarLabels() {
        return varLabels;
    }

    public void setVarLabels(ArrayList<String> varLabels) {
        this.varLabels = varLabels;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Double[] getRow() {
        return row;
    }

    public void setRow(Double[] row) {
        this.row = row;
    }

    /**
     * Example: row {0, 2, -1} with labels {x1, x2, x3} gives x2, because index 2 is not positive
     * and index 1 is. A row with no positive entry, or an empty row, gives an empty string.
     */
    public String lastVar() {
        if (row.length <= 0) return "";
        int col = -1;
        for (int i = row.length - 1; i >= 0; i--) {
            if (0 < row[i]) {
                col = i;
                break;
            }
        }

        return (-1 < col) ? varLabels.get(col) : "";
    }

    @Override
    public String toString() {
        return "MatrixRow{" +
                "label='" + label + '\'' +
                ", type='" + type + '\'' +
                ", row=" + Arrays.toString(row) +
                ", varLabels=" + varLabels +
                '}';
    }
}
