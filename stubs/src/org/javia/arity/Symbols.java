/*
 * Stand-in for org.javia.arity.Symbols (the Arity expression library), which no registry serves.
 * Only eval(String), the member WidgetProvider calls, is here; the work is handed to exp4j.
 */
package org.javia.arity;

import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.operator.Operator;

/**
 * Evaluates an arithmetic expression such as "12+3*4" or "200+10%" with the usual precedence.
 */
public class Symbols {

	// Postfix percent binding tighter than any other operator: "50%" is 0.5, "200+10%" is 200.1.
	private static final Operator PERCENT = new Operator("%", 1, true, Operator.PRECEDENCE_POWER + 1) {
		@Override
		public double apply(double... args) {
			return args[0] / 100;
		}
	};

	/**
	 * Text that does not parse (including null or empty) throws IllegalArgumentException;
	 * division by zero throws ArithmeticException.
	 */
	public double eval(String expression) {
		return new ExpressionBuilder(expression).operator(PERCENT).build().evaluate();
	}
}
