package com.zenviria.zhumataeva.simplexcalculator.Entity;

/**
 * One term of a constraint: a constant and the label of its variable, such as 2.0 and "x1".
 */
public class Variable {
    private Double constant;
    private String label;

    public Variable(Double constant, String label) {
        this.constant = constant;
        this.label = label;
    }

    public Double getConstant() {
        return constant;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The constant, sign included, then the label: "2.0x1", "-1.0x3".
     */
    @Override
    public String toString() {
        return constant + label;
    }
}
