/*
 * Stand-in for org.javia.arity.Util (the Arity expression library), which no registry serves.
 * Only doubleToString(double, int, int), the member the callers use, is here.
 */
package org.javia.arity;

import java.math.BigDecimal;
import java.math.MathContext;

public class Util {

	/**
	 * Formats value in at most maxLength characters. A double holds about 16 significant decimal
	 * digits; the last roundingDigits of them are rounded off, so 0.1+0.2 shows as "0.3". Plain
	 * notation is used when it fits, else scientific ("1.5E25"); digits are dropped until one fits.
	 */
	public static String doubleToString(double value, int maxLength, int roundingDigits) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return Double.toString(value);
		}
		if (value == 0) {
			return "0";
		}
		BigDecimal exact = new BigDecimal(value);
		String str = null;
		for (int digits = Math.max(1, 16 - roundingDigits); digits >= 1; digits--) {
			BigDecimal rounded = exact.round(new MathContext(digits)).stripTrailingZeros();
			str = rounded.toPlainString();
			if (str.length() <= maxLength) {
				return str;
			}
			str = scientific(rounded);
			if (str.length() <= maxLength) {
				return str;
			}
		}
		return str;
	}

	// 12345 with scale -20 gives "1.2345E24".
	private static String scientific(BigDecimal d) {
		String unscaled = d.unscaledValue().abs().toString();
		int exponent = unscaled.length() - 1 - d.scale();
		String mantissa = unscaled.substring(0, 1);
		if (unscaled.length() > 1) {
			mantissa += "." + unscaled.substring(1);
		}
		return (d.signum() < 0 ? "-" : "") + mantissa + "E" + exponent;
	}
}
