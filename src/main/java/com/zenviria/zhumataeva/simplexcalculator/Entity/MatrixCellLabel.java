package com.zenviria.zhumataeva.simplexcalculator.Entity;

/**
 * The label part of a Matrix; Matrix keeps one and nothing reads a member of it.
 */
public class MatrixCellLabel {
}
