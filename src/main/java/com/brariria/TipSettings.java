/*
 * Settings screen for the tip calculator. It loads the stored default sales tax, default tip
 * percent and tip-after-tax flag into two text fields and a pair of radio buttons. Save commits
 * all three back to the shared "BRARIRIA" preferences and finishes with RESULT_OK, which makes the
 * calculator reload them. Cancel finishes with RESULT_CANCELED. The back key finishes with
 * RESULT_OK without saving, so the calculator reloads the values already stored.
 */
package com.brariria;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

/**
 * Edits the default tax, default tip percent and tip-after-tax flag that TipCalculator reads from
 * the "BRARIRIA" preferences.
 */
public class TipSettings  extends ActionBarActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
  	  	super.onCreate(savedInstanceState);
  	  	Main.setTheme(this);
        setTitle("Tip Settings");
        setContentView(R.layout.tip_settings);

        final SharedPreferences mySettings = getSharedPreferences("BRARIRIA", Context.MODE_PRIVATE);
        // One editor is created here and used later by the save button; nothing is written until
        // commit.
        final SharedPreferences.Editor editor = mySettings.edit();

    	String defaultSalesTax = mySettings.getString("SALES_TAX", "");
    	String defaultTipPercent = mySettings.getString("TIP_PERCENT", "15");
    	// Same keys and defaults as the calculator uses, so both screens agree when nothing has
    	// been saved yet.
    	boolean tipAfterTax = mySettings.getBoolean("AFTER_TAX", false);

        final EditText etDefaultSaleTax      = (EditText) findViewById(R.id.defaultSaleTax);
        final EditText etDefaultTipPercent   = (EditText) findViewById(R.id.defaultTipPercent);

        etDefaultSaleTax.setText(defaultSalesTax);
        etDefaultTipPercent.setText(defaultTipPercent);

        RadioButton rdTipBeforeTax = (RadioButton) findViewById(R.id.rdTipBeforeTax);
        final RadioButton rdTipAfterTax = (RadioButton) findViewById(R.id.rdTipAfterTax);

        // Exactly one of the two radio buttons is checked at start; only the after-tax button's
        // state is saved.
        if (tipAfterTax)
        	rdTipAfterTax.setChecked(true);
        else
        	rdTipBeforeTax.setChecked(true);

        Button btCancel  = (Button) findViewById(R.id.cancelBtn);

        btCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override            public void onClick(View v)
            {
                Intent intent = new Intent();

                // The calculator ignores this result, so its current inputs are kept.
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        Button btOk   = (Button) findViewById(R.id.okBtn);

        btOk.setOnClickListener(new View.OnClickListener()
        {
            @Override            public void onClick(View v)
            {
          	  //---save the values in the EditText view to preferences---


  	            editor.putString("TIP_PERCENT",  etDefaultTipPercent.getText().toString());
  	            // The values are stored as raw text; the calculator shows an empty tip percent as 0.
  	            editor.putString("SALES_TAX",    etDefaultSaleTax.getText().toString());
  	            editor.putBoolean("AFTER_TAX", rdTipAfterTax.isChecked());

  	            //---saves the values---
  	            editor.commit();


                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			{
                Intent intent = new Intent();
                // Reports RESULT_OK without saving, so the calculator reloads the stored defaults
                // and resets its tax and tip fields to them.
                setResult(RESULT_OK, intent);
                finish();
			}
		}

		return (false);
	}

}
