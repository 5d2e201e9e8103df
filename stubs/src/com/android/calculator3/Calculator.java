/*
 * Stand-in for the platform calculator activity com.android.calculator3.Calculator (started on
 * Lollipop and later), which no registry serves. Same screen as the calculator2 stand-in.
 */
package com.android.calculator3;

public class Calculator extends com.android.calculator2.Calculator {
}
