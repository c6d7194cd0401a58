/*
 * Holds one row of a simplex table as strings: a leading cell, the body cells, a trailing cell, a
 * row type from the header, content or footer constants, and the variable name for each body
 * column. lastVar returns the variable name of the rightmost body cell whose numeric value is
 * positive. toString joins the cells into one tab-separated line.
 */
package com.zenviria.zhumataeva.simplexcalculator.Entity;

import java.util.ArrayList;

public class SimplexTableRow {

    public static final String HeaderType = "header";
    public static final String BodyType = "content";
    public static final String FooterType = "footer";

    private String preElement;
    private ArrayList<String> elements;
    private String postElement;
    private String type;
    private ArrayList<String> varLabels;

    public SimplexTableRow(String preElement, ArrayList<String> elements, String postElement, String type, ArrayList<String> varLabels) {
        this.preElement = preElement;
        this.elements = elements;
        this.postElement = postElement;
        this.type = type;
        this.varLabels = varLabels;
    }

    public ArrayList<String> getVarLabels() {
        return varLabels;
    }

    public void setVarLabels(ArrayList<String> varLabels) {
        this.varLabels = varLabels;
    }

    public String getPreElement() {
        return preElement;
    }

    public void setPreElement(String preElement) {
        this.preElement = preElement;
    }

    public ArrayList<String> getElements() {
        return elements;
    }

    public void setElements(ArrayList<String> elements) {
        this.elements = elements;
    }

    public String getPostElement() {
        return postElement;
    }

    public void setPostElement(String postElement) {
        this.postElement = postElement;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String lastVar(){
        int col = -1;
        for (int i = elements.size() - 1; i >= 0; i--) {
            // Every cell checked is parsed as a double, so a non-numeric body cell throws
            // NumberFormatException. Cells {"1", "0", "-3"} with labels {x1, x2, x3} give x1, and
            // the result is an empty string when no cell is positive.
            if (0 < Double.parseDouble(elements.get(i))) {
                col = i;
                break;
            }
        }
        return (-1 < col) ? varLabels.get(col) : "";
    }

    @Override
    public String toString() {
        String elements = "";
        for (String element : this.elements) {
            elements += element + "; ";
        }
        return preElement + "\t| " + elements + " |\t" + postElement;
    }
}
