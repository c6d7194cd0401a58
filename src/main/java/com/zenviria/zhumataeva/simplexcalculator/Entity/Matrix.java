/*
 * Pairs a cell label with an array of matrix rows as private fields.
 */
package com.zenviria.zhumataeva.simplexcalculator.Entity;

public class Matrix {
    private MatrixCellLabel matrixCellLabel;
    private MatrixRow[] matrixRows;
}
