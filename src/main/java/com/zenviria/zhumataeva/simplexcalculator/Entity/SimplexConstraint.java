/*
 * Models one linear constraint as a list of variable terms, a relation sign taken from the three
 * string constants, and a right-hand-side value. initialVariable is stored and exposed separately
 * from the term list. toString joins the terms with their signs, then appends the relation and the
 * right-hand side.
 */
package com.zenviria.zhumataeva.simplexcalculator.Entity;

import java.util.ArrayList;

public class SimplexConstraint {
    public static final String LESS_OR_EQUAL = "<=";
    public static final String EQUAL = "=";
    public static final String BIGGER_OR_EQUAL = ">=";
    private Variable initialVariable;
    private ArrayList<Variable> variables;
    private String sign;
    private Double equalVariable;

    public SimplexConstraint(Variable initialVariable, ArrayList<Variable> linkedVariables, String sign, Double equalVariable) {
        this.initialVariable = initialVariable;
        this.sign = sign;
        this.equalVariable = equalVariable;
        this.variables = linkedVariables;
    }

    public Variable getInitialVariable() {
        return initialVariable;
    }

    public void setInitialVariable(Variable initialVariable) {
        this.initialVariable = initialVariable;
    }

    public ArrayList<Variable> getVariables() {
        return variables;
    }

    public void setVariables(ArrayList<Variable> variables) {
        this.variables = variables;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public Double getEqualVariable() {
        return equalVariable;
    }

    public void setEqualVariable(Double equalVariable) {
        this.equalVariable = equalVariable;
    }

    @Override
    public String toString() {
        String str = "";
        for (Variable variable : variables) {
            // A term whose constant is zero or more gets " + " in front of it, and a negative one
            // gets only a space. Any minus sign therefore has to come from the term's own text.
            str += (0.0 <= variable.getConstant()) ? " + " : " ";
            str += variable;
        }
        str += " " + sign;
        str += " " + equalVariable;
        return str;
    }
}
