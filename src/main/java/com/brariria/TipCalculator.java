/*
 * Computes a restaurant check from four inputs and keeps the results live. Every edit to the bill,
 * tax, tip or split field, and every change of the tax-mode spinner, reruns calculate, which fills
 * the result views and the email body text. fillCalculor binds all views and loads defaults from
 * the "BRARIRIA" preferences, and it runs again on reset after the layout is reloaded, so every
 * view reference is rebound then. The settings screen is started with request code 0 from both a
 * button and the action bar item, and onActivityResult reloads the defaults only when it comes
 * back with RESULT_OK.
 */
package com.brariria;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Screen that works out the tip, total check and per-person share from the bill, tax, tip percent
 * and split count. Defaults and the tax mode are kept in the "BRARIRIA" preferences, which
 * TipSettings also writes.
 */
public class TipCalculator extends AppCompatActivity
{
	EditText billInput;
	EditText taxInput;
	EditText tipInput;
	EditText splitInput;

	TextView tipAmountResult;
	TextView totalCheckResult;
	TextView eachTipResult;
	TextView eachPaidResult;
	TextView roundup;

	LinearLayout resultLayout;

	Spinner mSpinner;
	/**
	 * Starts true, but fillCalculor replaces it from the preferences with a default of false
	 * before any calculation runs; false means the tip is a percent of the bill alone.
	 */
	boolean tipAfterTax = true;
	/**
	 * Outer activity kept as a Context so the anonymous listeners can start activities and send
	 * mail without qualifying this.
	 */
	Context myApp = this;

	/**
	 * Email body built by the last successful calculate; it stays null until a calculation gets
	 * through parsing.
	 */
	private String myBodyText;

	/**
	 * Order matters: spinner position 0 treats the tax field as a percent and position 1 as an
	 * amount, and calculate and TAX_OPTION rely on these indexes.
	 */
	private String[] mOptions = { "Tax (%)", "Tax amt" };

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		Main.setTheme(this);
        setTitle("Tip Calculator");
        setContentView(R.layout.tip_calculator);

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        fillCalculor();
    }

    private void fillCalculor()
    {
    	final SharedPreferences settings = getSharedPreferences("BRARIRIA", Context.MODE_PRIVATE);

    	tipAfterTax = settings.getBoolean("AFTER_TAX", false);
    	String defaultSalesTax = settings.getString("SALES_TAX", "");
    	String defaultTipPercent = settings.getString("TIP_PERCENT", "15");

		resultLayout = (LinearLayout) findViewById(R.id.results);

		Button btReset = (Button) findViewById(R.id.reset);
		Button btSetting = (Button) findViewById(R.id.setting);
		Button btEmail = (Button) findViewById(R.id.email);

    	billInput     = (EditText) findViewById(R.id.billInput);
    	taxInput      = (EditText) findViewById(R.id.taxInput);
    	tipInput      = (EditText) findViewById(R.id.tipInput);
    	splitInput    = (EditText) findViewById(R.id.splitInput);
    	// Tip and split can only change through their up and down buttons, which keep split at 1
    	// or more and tip at 0 or more.
    	splitInput.setEnabled(false);
    	tipInput.setEnabled (false);
    	// Sales tax default goes through Util.strUtil before display; an empty tip default is
    	// shown as 0.
    	taxInput.setText(Util.strUtil(defaultSalesTax));
    	tipInput.setText("".equals(defaultTipPercent.trim()) ? "0" : defaultTipPercent.trim());

    	tipAmountResult    = (TextView) findViewById(R.id.tipAmountResult);
    	totalCheckResult   = (TextView) findViewById(R.id.totalCheckResult);
    	eachTipResult      = (TextView) findViewById(R.id.eachTipResult);
    	eachPaidResult     = (TextView) findViewById(R.id.eachPaidResult);
    	roundup            = (TextView) findViewById(R.id.roundup);
    	ImageButton splitUp        = (ImageButton) findViewById(R.id.splitUp);
    	ImageButton splitDown      = (ImageButton) findViewById(R.id.splitDown);
    	ImageButton tipUp          = (ImageButton) findViewById(R.id.tipUp);
    	ImageButton tipDown        = (ImageButton) findViewById(R.id.tipDown);
        ArrayAdapter<String> paymentAdapter   = new ArrayAdapter<>  (this, R.layout.simple_spinner_item, mOptions);

        paymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mSpinner = (Spinner) findViewById(R.id.taxSpinner);
        mSpinner.setAdapter       (paymentAdapter);////0 Tax (%), 1 Tax amt

        // Restores the last chosen tax mode, saved by the spinner listener below.
        int taxOption = settings.getInt("TAX_OPTION", 0);

        mSpinner.setSelection     (taxOption);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,	long arg3)
			{
				  //---save the selected tax option to preferences---
		        SharedPreferences.Editor editor = settings.edit();

		        // Persists the chosen mode at once so it survives reset and later launches, then
		        // recomputes because the tax formulas depend on it.
		        editor.putInt("TAX_OPTION",  position);

		        //---saves the values---
		        editor.commit();

				calculate();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
        });

        splitUp.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
		    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

			    imm.hideSoftInputFromWindow(billInput.getApplicationWindowToken(), 0);
			    imm.hideSoftInputFromWindow(taxInput.getApplicationWindowToken(), 0);

			    String splitInputStr = splitInput.getText().toString();

			    // An empty split field counts as 1, so the first press makes it 2.
			    if (splitInputStr==null || "".equals(splitInputStr))
			    	splitInputStr="1";

				Integer integer = new Integer(splitInputStr);

				if (integer!=null)
				{
					int count = integer;
					count++;

					// setText fires the shared TextWatcher, which runs calculate; the up and down
					// buttons rely on this instead of calling calculate themselves.
					splitInput.setText(""+count);
				}
			}
        });

        splitDown.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
		    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

			    imm.hideSoftInputFromWindow(billInput.getApplicationWindowToken(), 0);
			    imm.hideSoftInputFromWindow(taxInput.getApplicationWindowToken(), 0);

			    String splitInputStr = splitInput.getText().toString();

			    if (splitInputStr==null || "".equals(splitInputStr))
			    	splitInputStr="1";

				Integer integer = new Integer(splitInputStr);

				if (integer!=null)
				{
					int count = integer;
					count--;

					// Clamps at 1, so pressing down on 1 leaves the split at 1.
					if (count<1)
						count = 1;

					splitInput.setText(""+count);
				}
			}
        });

        tipUp.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
		    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

			    imm.hideSoftInputFromWindow(billInput.getApplicationWindowToken(), 0);
			    imm.hideSoftInputFromWindow(taxInput.getApplicationWindowToken(), 0);

			    // Unlike the split buttons, there is no empty-text fallback here; the field is
			    // filled by fillCalculor and onActivityResult.
			    Integer integer = new Integer(tipInput.getText().toString());

				if (integer!=null)
				{
					int percentage = integer;
					percentage++;

					tipInput.setText(""+percentage);
				}
			}
        });

        tipDown.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
		    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

			    imm.hideSoftInputFromWindow(billInput.getApplicationWindowToken(), 0);
			    imm.hideSoftInputFromWindow(taxInput.getApplicationWindowToken(), 0);

			    Integer integer = new Integer(tipInput.getText().toString());

				if (integer!=null)
				{
					int percentage = integer;
					percentage--;

					// Clamps at 0, so the tip percent never goes negative.
					if (percentage<0)
						percentage = 0;

					tipInput.setText(""+percentage);
				}
			}
        });

    	// One watcher is shared by all four inputs; only onTextChanged acts, recomputing after
    	// each character or button change.
    	TextWatcher tw = new TextWatcher()
    	{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
		        calculate();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable editable)
			{
			}
    	};

    	billInput.addTextChangedListener(tw);
    	taxInput.addTextChangedListener(tw);
    	tipInput.addTextChangedListener(tw);
    	splitInput.addTextChangedListener(tw);

		btReset.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
		    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

			    imm.hideSoftInputFromWindow(billInput.getApplicationWindowToken(), 0);
			    imm.hideSoftInputFromWindow(taxInput.getApplicationWindowToken(), 0);

				// Reloading the layout and binding every field again resets the inputs to their
				// layout contents and the stored defaults.
				setContentView(R.layout.tip_calculator);
				fillCalculor();
			}
		});

		btEmail.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Sends whatever myBodyText holds, so the mail reflects the last inputs that
				// parsed.
				Util.sendEmail(myApp, "Tip Calculation from EZ Tools", myBodyText, null, null);
			}
		});

		btSetting.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
        		startActivityForResult(new Intent(myApp, TipSettings.class),0);
			}
		});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the only one used, by both the settings button and the Settings menu
        // item.
        switch(requestCode)
        {
            case 0 :
                // TipSettings returns RESULT_OK on save and on the back key, and RESULT_CANCELED
                // from its cancel button, so a cancel keeps the current fields.
                if (RESULT_OK == resultCode)
				{
					// Retrieve the shared preferences
					final SharedPreferences settings = getSharedPreferences(
							"BRARIRIA", Context.MODE_PRIVATE);
	
					tipAfterTax = settings.getBoolean("AFTER_TAX", false);

					String defaultSalesTax = settings.getString("SALES_TAX", "");
					String defaultTipPercent = settings.getString("TIP_PERCENT",
							"15");

					// Unlike fillCalculor, an empty stored tax leaves whatever the user typed in
					// the tax field.
					if (!"".equals(defaultSalesTax))
						taxInput.setText(Util.strUtil(defaultSalesTax));

					tipInput.setText("".equals(defaultTipPercent.trim()) ? "0" : defaultTipPercent.trim());
					// Recomputes so a changed tipAfterTax flag takes effect on the shown results.
					calculate();
				}
                break;
            default:
                break;
        }
    }

    private void calculate()
    {
    	// With an empty bill nothing is recomputed, and any earlier results stay on screen.
    	if (!billInput.getText().toString().equals(""))
    	{
    		String taxString = taxInput.getText().toString();;

    		if (taxString==null || taxString.equals(""))
    			taxString = "0";

    		resultLayout.setVisibility(View.VISIBLE);

    		double bill      ;
    		double tax       ;
    		double tip       ;
    		double split     ;

    		try
    		{
	    		bill = new Float(billInput.getText().toString()).doubleValue();
	    		tax  = new Float(taxString).doubleValue();
	    		tip  = new Float(tipInput.getText().toString()).doubleValue();
	    		split = new Float(splitInput.getText().toString()).doubleValue();

	    		// Example in percent mode with tip after tax: bill 100, tax 8, tip 15 gives 1.08 ×
	    		// 100 × 0.15 = 16.2.
	    		double tipAmount = (1+tax/100)*bill*tip/100;

	    		// In amount mode the tax is added as money: bill 100, tax 8, tip 15 gives 108 ×
	    		// 0.15 = 16.2.
	    		if (mSpinner.getSelectedItemPosition()==1) //0 Tax (%), 1 Tax amt
	    			tipAmount = (bill+tax)*tip/100;

	    		// Checked last so it overrides both tax modes: with tip before tax the same bill
	    		// gives 100 × 0.15 = 15.
	    		if (tipAfterTax==false)
	    			tipAmount = (bill*tip/100);

	    		// The per-person tip is taken from the unrounded tip, and only then is the total
	    		// tip rounded.
	    		double eachTip   = Util.Round(tipAmount/split);

	    		tipAmount  = Util.Round(tipAmount);

	    		// Continuing the example with split 2: total = 108 + 16.2 = 124.2, each = 62.1,
	    		// and the rounded-up payment is 63.
	    		double total     = (1+tax/100)*bill + tipAmount;

	    		if (mSpinner.getSelectedItemPosition()==1) ////0 Tax (%), 1 Tax amt
	    			total         = bill + tax + tipAmount;

	    		total          = Util.Round(total);
	    		double each      = Util.Round(total/split);
	    		double roundUpEach = Math.ceil(each);

	    		// Bill including tax, used to derive the effective tip of the rounded-up payment.
	    		double billWithTax = (1+tax/100)*bill;
	    		
	    		if (mSpinner.getSelectedItemPosition()==1) //0 Tax (%), 1 Tax amt
	    			billWithTax = bill + tax;

	    		// Effective tip of the rounded-up payment, measured against the bill with tax: 100
	    		// × (63 × 2 − 108) / 108, about 16.67, before Util.Round.
	    		double roundUpTipPercent = Util.Round (100*(roundUpEach*split-billWithTax)/billWithTax);

	    		// With tip before tax the overpayment is measured against the bill alone, matching
	    		// the base used for tipAmount.
	    		if (tipAfterTax==false)
	    			roundUpTipPercent = Util.Round (100*(roundUpEach*split-billWithTax)/bill);
	    		
	    		String roundUpText = "Round each payment up: each pay "+Util.toCurrency(roundUpEach)+"; Tip percentage is "+roundUpTipPercent+"%";

	    		tipAmountResult.setText(Util.toCurrency(tipAmount));
	    		totalCheckResult.setText(Util.toCurrency(total));
	    		eachTipResult.setText(Util.toCurrency(eachTip));
	    		eachPaidResult.setText(Util.toCurrency(each));
	    		roundup.setText(roundUpText);

	    		// The body quotes the raw field text for the inputs but the formatted currency
	    		// values for the results.
	    		myBodyText = "Bill Amount: "+billInput.getText().toString()+"\n";

	    		if (mSpinner.getSelectedItemPosition()==0) ////0 Tax (%), 1 Tax amt
	    			myBodyText += "Sales Tax Percent: "+taxInput.getText().toString()+"%\n";
	    		else
	    			myBodyText += "Sales Tax Amount: "+taxInput.getText().toString()+"\n";

	    		myBodyText += "Tip percentage: "+tipInput.getText().toString()+"%\n";
	    		myBodyText += "Split: "+splitInput.getText().toString()+"\n";
	    		myBodyText += "\nCalculation Result: \n\n";
	    		myBodyText += "Total Tip Amount: "+Util.toCurrency(tipAmount)+"\n";
	    		myBodyText += "Total Check: "+Util.toCurrency(total)+"\n";
	    		myBodyText += "Each Tip Amount: "+Util.toCurrency(eachTip)+"\n";
	    		myBodyText += "Each Pay: "+Util.toCurrency(each)+"\n";
    		}
    		catch (Exception err)
    		{
    			// Any parse failure, such as an empty tip or split field, keeps the previous
    			// result text and myBodyText.
    			return;
    		}
    	}
    }

    private static final int SETTING_ID = 0;

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	super.onCreateOptionsMenu(menu);

    	MenuItem item = null;

    	// The item is always shown in the action bar; its id SETTING_ID is matched in
    	// onOptionsItemSelected.
    	item=menu.add (Menu.NONE, SETTING_ID, Menu.NONE, "Settings").setIcon(R.drawable.ic_action_settings);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// The action bar home arrow behaves like the back key.
			case android.R.id.home:
			{
				this.onBackPressed();
				break;
			}

			case SETTING_ID:
			{
        		startActivityForResult(new Intent(myApp, TipSettings.class),0);
				break;
			}

			default:
				// Unknown items return false so other handlers can process them.
				return false;
		}
		return true;
	}

}
