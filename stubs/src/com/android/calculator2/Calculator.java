/*
 * Stand-in for the platform calculator activity com.android.calculator2.Calculator, which no
 * registry serves. A plain calculator built in code: the typed expression is evaluated by
 * org.javia.arity.Symbols when "=" is pressed.
 */
package com.android.calculator2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.javia.arity.Symbols;
import org.javia.arity.Util;

/**
 * Expression field (android.R.id.edit), "=" button (android.R.id.button1) and result line
 * (android.R.id.text1). An expression that does not evaluate shows "Error".
 */
public class Calculator extends Activity {

	private final Symbols mSymbols = new Symbols();
	private EditText mExpression;
	private TextView mResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		mExpression = new EditText(this);
		mExpression.setId(android.R.id.edit);
		mExpression.setHint("Expression, e.g. 12+3*4");
		mExpression.setSingleLine();
		root.addView(mExpression);

		Button equal = new Button(this);
		equal.setId(android.R.id.button1);
		equal.setText("=");
		equal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					mResult.setText(Util.doubleToString(mSymbols.eval(mExpression.getText().toString()), 20, 1));
				} catch (RuntimeException e) {
					mResult.setText("Error");
				}
			}
		});
		root.addView(equal);

		mResult = new TextView(this);
		mResult.setId(android.R.id.text1);
		mResult.setTextSize(32);
		root.addView(mResult);

		setContentView(root);
	}
}
