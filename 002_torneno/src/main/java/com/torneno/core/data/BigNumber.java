package com.torneno.core.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A number of any size and precision (the storage of the big rational type), kept exactly as
 * it was written.
 */
public final class BigNumber implements Serializable {
  /**
   * Kept at 1 so serialized numbers stay readable; changing it breaks reading them.
   */
  private static final long serialVersionUID = 1L;

  private final BigDecimal value;

  private BigNumber(BigDecimal value) {
    this.value = value;
  }

  /**
   * @param s the number in decimal notation, with an optional exponent
   * @throws NumberFormatException if the text is no number
   */
  public static BigNumber valueOf(String s) {
    // Blanks around the text are allowed: " 1.50 " keeps 1.50 with its scale of 2.
    return new BigNumber(new BigDecimal(s.trim()));
  }

  /**
   * @return the number as text of an expression
   */
  public String toExpression() {
    // Never uses an exponent: a number written as 1E+3 gives "1000".
    return value.toPlainString();
  }

  @Override
  public boolean equals(Object o) {
    // Compares by value, not scale: 1.0 equals 1.00.
    return o instanceof BigNumber && value.compareTo(((BigNumber) o).value) == 0;
  }

  @Override
  public int hashCode() {
    // Strips trailing zeros so that equal numbers of other scales, such as 1.0 and 1.00, hash
    // alike.
    return value.stripTrailingZeros().hashCode();
  }

  @Override
  public String toString() {
    return value.toString();
  }
}
