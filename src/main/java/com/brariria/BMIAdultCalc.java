/*
 * Adult BMI calculator screen that restores the saved unit choice and shows either the
 * feet-and-inch fields or the centimetre field. It recomputes the result on every keystroke
 * through one shared text watcher. calculate parses the four inputs and derives the BMI for the
 * checked unit. It then highlights one of four category rows and fills each row with the weight
 * range that matches its BMI bounds at the entered height, using calcWeight to invert the formula.
 * Unit radio clicks swap the visible fields and labels and write the choice back to preferences.
 */
package com.brariria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Adult BMI screen. Height is feet plus inches or centimetres, and weight is pounds or kilograms.
 * The chosen unit is kept under "UNIT" in the "BRARIRIA" preferences, where 0 means English and any
 * other value means metric.
 */
public class BMIAdultCalc extends Activity {	
	EditText feetInput, inchInput, cmInput, weightInput;
	RadioButton rbEnglish, rbMetric;
	Context myApp = this;
	/**
	 * Opaque ARGB background for the highlighted category row; onCreate replaces it when the dark
	 * theme is active.
	 */
	int highlightColor = 0xFFFFA500;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the inflated views pick it up.
		setTheme(Main.theme_int);
		if(Main.theme_int == R.style.MyDarkTheme)
			highlightColor = 0xFF4A6A9B;
		setTitle("Body Mass Index Calculator");
		setContentView(R.layout.bmi_adult);		
		// Setup runs after the layout exists, since it looks up every view by id.
		fillCalculor();					
        GoogleAdViewUtil.getGoogleAdView(this);
	}
			
	
	private void fillCalculor(){
		SharedPreferences mySettings = getSharedPreferences("BRARIRIA", 0);
		// One editor is captured by both unit listeners; commit writes the choice synchronously,
		// so a later start of this screen reads it back.
		final SharedPreferences.Editor titleEditor = mySettings.edit();
		// A missing key yields 0, so a first launch starts in English units.
		int defaultUnit = mySettings.getInt("UNIT", 0);
		
		feetInput = (EditText) findViewById(R.id.feetInput);
		inchInput = (EditText) findViewById(R.id.inchInput);
		cmInput = (EditText) findViewById(R.id.cmInput);
		weightInput = (EditText) findViewById(R.id.weightInput);				
		
		final TextView heightUnit = (TextView) findViewById(R.id.heightUnit); 
		final TextView weightUnit = (TextView) findViewById(R.id.weightUnit); 
		
		rbEnglish = (RadioButton) findViewById(R.id.rbEnglish);
		rbMetric = (RadioButton) findViewById(R.id.rbMetric);
		
		if( defaultUnit == 0 ) rbEnglish.setChecked(true);
		else rbMetric.setChecked(true);
		
		// The initial field visibility and unit labels follow the restored unit choice, mirroring
		// what the two click handlers below do (the layout holds the English labels).
		if (rbEnglish.isChecked()) {
			cmInput.setVisibility(View.GONE);
			feetInput.setVisibility(View.VISIBLE);
			inchInput.setVisibility(View.VISIBLE);
		} else {
			cmInput.setVisibility(View.VISIBLE);
			feetInput.setVisibility(View.GONE);
			inchInput.setVisibility(View.GONE);
			heightUnit.setText("CM");
			weightUnit.setText("KG");
		}
		
		rbEnglish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cmInput.setVisibility(View.GONE);
				feetInput.setVisibility(View.VISIBLE);
				inchInput.setVisibility(View.VISIBLE);					
				heightUnit.setText("FT + IN");
				weightUnit.setText("LB");
				// 0 is the English code tested at startup; the metric listener stores 1.
				titleEditor.putInt("UNIT", 0);
				titleEditor.commit();
			}
		});
		
		rbMetric.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cmInput.setVisibility(View.VISIBLE);
				feetInput.setVisibility(View.GONE);
				inchInput.setVisibility(View.GONE);				
				heightUnit.setText("CM");
				weightUnit.setText("KG");
				titleEditor.putInt("UNIT", 1);
				titleEditor.commit();			
			}
		});
		
		final Button btTable = (Button) findViewById(R.id.calc);
		Button btReset = (Button) findViewById(R.id.reset);		
		Button btMoreInfo = (Button) findViewById(R.id.moreInfo);
		
		btTable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calculate();
			}
		});
		btReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Running onCreate again inflates a fresh layout, so all inputs come back empty
				// and the unit is restored from preferences before the listeners are attached
				// again.
				onCreate(null);
			}
		});
		
		btMoreInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.cdc.gov/healthyweight/assessing/bmi/adult_bmi/index.html")));
			}
		});
		btTable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.google.com/viewer?a=v&pid=sites&srcid=ZGVmYXVsdGRvbWFpbnxmbmNhbGN8Z3g6MjAxMGNjMmM5ZjhiMzE5Ng")));
			}
		});
		
		TextWatcher tw = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {					
				// Fires on every edit of any of the four fields, including hidden ones; calculate
				// and calcWeight read only the fields of the checked unit, so hidden values don't
				// change the result.
				calculate();
			}
		};
		feetInput.addTextChangedListener(tw);
		inchInput.addTextChangedListener(tw);
		cmInput.addTextChangedListener(tw);
		weightInput.addTextChangedListener(tw);
	}

	private void calculate() {
    	TextView bmiTextView = (TextView) findViewById(R.id.bmi);
    	TextView heightAt = (TextView) findViewById(R.id.heightAt);
    	TextView underweight_range = (TextView) findViewById(R.id.underweight_range);
    	TextView normal_range = (TextView) findViewById(R.id.normal_range);
    	TextView overweight_range = (TextView) findViewById(R.id.overweight_range);
    	TextView obese_range = (TextView) findViewById(R.id.obese_range);
    	
    	LinearLayout resultLayout = (LinearLayout) findViewById(R.id.results);
    	// The results block is made visible before parsing, so it stays shown even when a later
    	// step throws.
    	resultLayout.setVisibility(View.VISIBLE);
    	LinearLayout underweightLayout = (LinearLayout) findViewById(R.id.underweightLayout);
    	LinearLayout normalLayout = (LinearLayout) findViewById(R.id.normalLayout);
    	LinearLayout overweightLayout = (LinearLayout) findViewById(R.id.overweightLayout);
    	LinearLayout obeseLayout = (LinearLayout) findViewById(R.id.obeseLayout);
    	
    	try {	    
		    double weight = Util.strToDouble(weightInput.getText().toString());
		    double feet = Util.strToDouble(feetInput.getText().toString());
		    double inch = Util.strToDouble(inchInput.getText().toString());
		    double cm = Util.strToDouble(cmInput.getText().toString());
		    
		    double bmi = 0;
			if (rbEnglish.isChecked()) {
				// 703.069006 turns pounds per square inch into kilograms per square metre.
				// Example: 5 ft 10 in is 70 in, so 154 lb gives 154 / 4900 * 703.069006, about
				// 22.1, in the normal band.
				bmi = weight / Math.pow((feet * 12 + inch), 2) * 703.069006;
				heightAt.setText("Weight range (lb) at " + feetInput.getText().toString() +
						"'" + inchInput.getText().toString() + "\"");
			} else {
				// BMI is kg / m^2, so the height in cm is converted to metres
		    	bmi = weight / Math.pow(cm / 100, 2);
		    	// Metric example: 70 kg at 175 cm is 70 / 1.75 squared, 70 / 3.0625, about 22.9.
		    	// The label echoes the raw field text, not the parsed number.
		    	heightAt.setText("Weight range (kg) at " + cmInput.getText().toString() + " cm ");
			}
						
			// Category bounds are under 18.5, 18.5 to under 25, 25 to under 30, and 30 or more. Each
			// branch clears the other rows, so exactly one row carries the highlight.
			if(bmi < 18.5){
				underweightLayout.setBackgroundColor(highlightColor);
				underweightLayout.requestFocus();
				normalLayout.setBackgroundColor(Color.TRANSPARENT);
				overweightLayout.setBackgroundColor(Color.TRANSPARENT);
				obeseLayout.setBackgroundColor(Color.TRANSPARENT);
			}
			if(bmi >= 18.5 && bmi < 25){
				underweightLayout.setBackgroundColor(Color.TRANSPARENT);
				normalLayout.setBackgroundColor(highlightColor);
				overweightLayout.setBackgroundColor(Color.TRANSPARENT);
				obeseLayout.setBackgroundColor(Color.TRANSPARENT);
			}
			if(bmi >= 25 && bmi < 30){
				underweightLayout.setBackgroundColor(Color.TRANSPARENT);
				normalLayout.setBackgroundColor(Color.TRANSPARENT);
				overweightLayout.setBackgroundColor(highlightColor);
				obeseLayout.setBackgroundColor(Color.TRANSPARENT);
			}
			// A height parsed as 0 makes the double division give Infinity, which lands here; zero
			// weight with zero height gives NaN, which fails all four tests and leaves the
			// previous highlight in place.
			if(bmi >= 30){
				underweightLayout.setBackgroundColor(Color.TRANSPARENT);
				normalLayout.setBackgroundColor(Color.TRANSPARENT);
				overweightLayout.setBackgroundColor(Color.TRANSPARENT);
				obeseLayout.setBackgroundColor(highlightColor);
			}
			
			// Each bound mirrors a category limit, with 24.9 and 29.9 as the shown upper ends.
			// Example at 70 in: 18.5 maps to 18.5 * 4900 / 703.069006, about 128.9 lb, and 24.9 to
			// about 173.5 lb.
			String weightRange = "<" + " " + calcWeight(rbEnglish.isChecked(), 18.5);
			underweight_range.setText(weightRange);
			weightRange = calcWeight(rbEnglish.isChecked(), 18.5) + " - " + calcWeight(rbEnglish.isChecked(), 24.9);
			normal_range.setText(weightRange);
			weightRange = calcWeight(rbEnglish.isChecked(), 25) + " - " + calcWeight(rbEnglish.isChecked(), 29.9);
			overweight_range.setText(weightRange);
			weightRange = ">=" + " " + calcWeight(rbEnglish.isChecked(), 30);
			obese_range.setText(weightRange);
						
		    // The BMI text is set last, so if any earlier step throws, the previous BMI text
		    // stays.
		    bmiTextView.setText(""+Util.roundOneDecimals(bmi));
    	} catch (Exception e) {
    	}
	}	
	
	/**
	 * Inverts the BMI formula for the chosen unit: it re-reads the height fields and returns,
	 * rounded to one decimal through Util, the weight that gives the requested BMI at that height.
	 */
	private String calcWeight(boolean isEnglish, double bmi){
		double weight = 0;
		double feet = Util.strToDouble(feetInput.getText().toString());
	    double inch = Util.strToDouble(inchInput.getText().toString());
	    double cm = Util.strToDouble(cmInput.getText().toString());
	    
		if (isEnglish) {
			weight = bmi * Math.pow((feet * 12 + inch), 2) / 703.069006;			
		} else {
	    	weight = bmi * Math.pow(cm / 100, 2);	    	
		}
		
		return "" + Util.roundOneDecimals(weight);
	}
		
}
