/*
 * Holds one row of a running calculation: an operator code and the number that follows it, with
 * helpers that turn the row into display text. getText returns a fixed line for break and end
 * rows. For every other row it joins getOperatorCharacter with getNumberAsText. reset blanks a row
 * so it can be reused.
 */
package com.alsatix.quickgstcalculator.combinedGST;

import com.alsatix.quickgstcalculator.utils.CommonConstant;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * ****************************************************************************
 * This class is a POJO for the RecyclerView data.
 * Each item represents a calculation
 * i.e. an operator and the subsequent number
 */

public class CalculationListItem {
    /**
     * Positive codes are arithmetic operators and 0 means no operator. The negative codes mark
     * rows that are not operations: the equals result, a separator break and an end row.
     */
    public static final int OPERATOR_NONE = 0, OPERATOR_MINUS = 2, OPERATOR_PLUS = 1,
            OPERATOR_DIVIDE = 4, OPERATOR_MULTIPLY = 3,
            OPERATOR_BREAK = -2, OPERATOR_EQUALS = -1, OPERATOR_END = -3,
            OPERATOR_ROOT = 5, OPERATOR_MODULUS = 6;
    private static final BigDecimal ZERO = BigDecimal.ZERO;
    private BigDecimal number;
    private int operator;

    public CalculationListItem(BigDecimal number, int operator) {
        this.number = number;
        this.operator = operator;
    }

    public void setNumber(BigDecimal number) {
        this.number = number;
    }

    public BigDecimal getNumber() {
        return number;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public int getOperator() {
        return operator;
    }

    public String getNumberAsText() {
        String textValue;

        if (number != null) {
            // Zero at any scale, such as 0.00, is returned as plain "0" before the stripping
            // below.
            if (number.compareTo(ZERO) == 0) {
                return "0";
            }
            // Trailing zeros are stripped first so that whole values print without a point. For
            // example, 12.000 becomes "12" and skips the rescaling, while 12.50 becomes "12.5" and
            // is then rescaled from the original number.
            textValue = number.stripTrailingZeros().toPlainString();
            if (textValue.contains(".")) {
                textValue = number.setScale(CommonConstant.DECIMAL_COUNTS, RoundingMode.HALF_EVEN).toPlainString();
            }
            // Overlong text is cut to MATH_PRECISION characters, not rounded, and the sign and the
            // point count toward that limit.
            if (textValue.length() > CommonConstant.MATH_PRECISION)
                textValue = textValue.substring(0, CommonConstant.MATH_PRECISION);
        } else {
            textValue = "";
        }
        return textValue;
    }

    public String getText() {
        String text;
        if (operator == OPERATOR_BREAK) {
            text = "------------------------";
        } else if (operator == OPERATOR_END) {
            text = " ";
        } else
            text = getOperatorCharacter() + "  " + getNumberAsText();
        return text;
    }

    public String getOperatorCharacter() {
        String operatorCharacter;
        switch (operator) {
            case OPERATOR_PLUS:
                operatorCharacter = "+";
                break;
            case OPERATOR_MINUS:
                operatorCharacter = "-";
                break;
            case OPERATOR_MULTIPLY:
                operatorCharacter = "\u00D7";
                break;
            case OPERATOR_DIVIDE:
                operatorCharacter = "\u00F7";
                break;
            case OPERATOR_EQUALS:
                operatorCharacter = "=";
                break;
            case OPERATOR_MODULUS:
                operatorCharacter = "%";
                break;
            // Root, none and any unknown code all show a single space.
            case OPERATOR_ROOT:
            case OPERATOR_NONE:
            default:
                operatorCharacter = " ";
        }
        return operatorCharacter;
    }

    /**
     * After reset, getText gives the blank operator and two spaces followed by nothing, because a
     * null number prints as an empty string.
     */
    public void reset() {
        number = null;
        operator = OPERATOR_NONE;
    }
}
