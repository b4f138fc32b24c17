// Stand-in for the absent norvora platform: an amount of money.
package norvora.util.type;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * An amount with two decimals.
 */
public class Money {

  /** The amount. */
  private final BigDecimal amount;

  /**
   * Creates the amount from text such as "12.5".
   *
   * @param value the text
   */
  public Money(final String value) {
    this.amount = new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP);
  }

  /**
   * Creates the amount from a number.
   *
   * @param value the number
   */
  public Money(final double value) {
    this.amount = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
  }

  /**
   * Returns the amount.
   *
   * @return the amount
   */
  public double getValue() {
    return amount.doubleValue();
  }

  /**
   * Returns the amount with two decimals, e.g. "12.50".
   *
   * @return the text
   */
  @Override
  public String toString() {
    return amount.toPlainString();
  }
}
