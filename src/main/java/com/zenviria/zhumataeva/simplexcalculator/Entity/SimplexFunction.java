/*
 * Holds the objective function's coefficients and whether it is maximised or minimised, using the
 * MAX or MIN constant. toString renders it as an HTML paragraph.
 */
package com.zenviria.zhumataeva.simplexcalculator.Entity;

public class SimplexFunction {
    public static final String MAX = "MAX";
    public static final String MIN = "MIN";
    private Double[] elements;
    private String type;

    public SimplexFunction(Double[] elements, String type) {
        this.elements = elements;
        this.type = type;
    }

    public Double[] getElements() {
        return elements;
    }

    public void setElements(Double[] elements) {
        this.elements = elements;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        StringBuilder stringValue = new StringBuilder();
        stringValue.append("<p>");
        stringValue.append(String.format("Z%s (x) = ", getType().toLowerCase()));
        for (int i = 0; i < elements.length; i++) {
            Double elem = elements[i];
            if (i > 0) stringValue.append("+");
            // Coefficients print with two decimals and 1-based indices, joined by "+". For
            // example, {3, -1} of type MAX gives Zmax (x) = (3.00x1)+(-1.00x2). String.format uses
            // the default locale, so the decimal separator may print as a comma.
            stringValue.append(String.format("(%.2fx%s)", elem, (i + 1)));
        }
        stringValue.append("</p>");
        return stringValue.toString();
    }



}
