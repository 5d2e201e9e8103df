/*
 * Converts a number the user types from one unit to another within a chosen category, such as
 * length or time, and shows the result as the user edits. Three spinners pick the category, the
 * source unit and the target unit. Their listeners store the chosen positions in static fields,
 * and DisplayTo reads those fields, takes two rates from the category's table and writes the
 * converted value. Choosing a category swaps the name list shown by both unit spinners, which then
 * report their own new positions. After each conversion the three spinner positions are saved to
 * shared preferences, and onCreate restores them on the next start.
 */
package com.brariria;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class UnitConversion extends AppCompatActivity {

	/**
	 * Static, so these positions are shared by every instance of the activity and outlive a
	 * recreated activity within the same process; DisplayTo uses them as indexes into the rate
	 * arrays.
	 */
	static int selectunit = 0, selectfrom = 0, selectto = 0;
	/**
	 * One prebuilt adapter per category, so a category change only swaps adapters; the source and
	 * target spinners always share the same adapter, so both offer the same unit list.
	 */
	ArrayAdapter<String> adsel, 
	adfrom_0_angle, adfrom_1_area, adfrom_2_energy, adfrom_3_length, 
	adfrom_4_power,	adfrom_5_pressure, adfrom_6_temperature, adfrom_7_time, 
	adfrom_8_velocity, adfrom_9_volume, adfrom_10_weight;
	EditText evfrom;
	EditText evto;
	Spinner spsel, spfrom, spto;
	String[] selitems = { "Angle", "Area", "Energy", "Length", "Power",
			"Pressure", "Temperature", "Time", "Velocity", "Volume",
			"Weight/Mass" };

	/**
	 * Row i lists the units of category selitems[i], and DisplayTo indexes a row's rate array with
	 * the same spinner position, so the rows must keep the order of selitems and of the switch
	 * cases.
	 */
	String[][] fromtoitems = { // rate from degree
			{ "Degree", "Gradian", "Radian" },
			// rate from acres
			{ "Acres", "Hectares", "Square centimeter", "Square feet",
					"Square inch", "Square kilometer", "Square meters",
					"Square mile", "Square millimeter", "Square Yard" },
			// rate from british thermal unit
			{ "British Thermal Unit", "Calorie", "Electron-Volts", "Foot-Pound", "Joule",
					"Kilocalorie", "Kilojoule" },
			// rate from angstrom
			{ "Angstrom", "Centimeters", "Chain", "Fathom", "Feet", "Hand",
					"Inch", "Kilometers", "Link", "Meter", "Microns", "Mile",
					"Millimeters", "Nanometer", "Nautical Miles", "PICA",
					"Rods", "Span", "Yard" },
			// rate from BTU/minute
			{ "BTU/minute", "Foot-Pound/minute", "Horsepower", "Kilowatt",
					"Watt" },
			// rate from atmosphere
			{ "Atmosphere", "Bar", "Kilo Pascal", "Millimeter of mercury",
					"Pascal", "Pound per square inch (PSI)" },
			// rate from celsius
			{ "Degrees Celsius", "Degrees Fahrenheit", "Kelvin" },
			// rate from day
			{ "Day", "Hour", "Microsecond", "Millisecond", "Minute", "Second",
					"Week" },
			// rate from centimeter per second
			{ "Centimeter per second", "Feet per second", "Kilometer per hour",
					"Knots", "Mach(at std, atm)", "Meter per second",
					"Miles per hour" },
			// rate from cubic centimeter
			{ "Cubic centimeter", "Cubic feet", "Cubic inch", "Cubic meter",
					"Cubic yard", "Fluid ounce(UK)", "Fluid ounce(US)",
					"Gallon(UK)", "Gallon(US)", "Liter", "Pint(UK)",
					"Pint(US)", "Quart(UK)", "Quart(US)" },
			// rate from carat
			{ "Carat", "Centigram", "Decigram", "Dekagram", "Gram",
					"Hectogram", "Kilogram", "Long ton", "Milligram", "Ounce",
					"Pound", "Short ton", "Stone", "Tonne" } };

	/**
	 * Entry i of each rate array is the amount of unit i that equals one of the row's first unit,
	 * and it must sit at the same position as its name. For example, in dbTime a day is 24 hours
	 * or 1440 minutes, so 3 hours to minutes gives 3 * 1440 / 24 = 180.
	 */
	double[] dbAngle = { 1, 1.111111111111111,
			0.0174532925199433 };
	double[] dbArea = { 1, 0.4046856422400000, 40468564.2240000,
			43560.00000000000000, 6272640, 4.04685642240e-3, 4046.85642240000,
			0.0015625, 4046856422.4, 4840 };
	double[] dbEnergy = { 1, 251.9957963122194,
			6.585142025517001e21,
			778.16937096787473, 1055.056, 0.2519957963122194, 1.055056 };
	double[] dbLength = { 1, 1.0e-8, 4.970969537898672e-12, 5.468066491688539e-11,
			3.280839895013123e-10, 9.84251968503937e-10, 3.937007874015748e-9,
			1.0e-13, 4.970969537898672e-10, 1e-10, 1e-4,
			6.21371192237334e-14, .0000001, 0.1, 5.399568034557235e-14,
			2.371063015836614e-8, 1.988387815159469e-11, 4.374453193350831e-10,
			1.093613298337708e-10 };
	double[] dbPower = { 1, 778.16937067874700, 2.3580890029329500e-002,
			0.01758426666666667, 17.58426666666667 };
	double[] dbPressure = { 1, 1.01325e0, 101.3250, 7.6012753188297072e2, 101325.00,
			14.695949400392210 };
	double[] dbTemperature = { 1, 33.8, 274.15 };
	double[] dbTime = { 1, 24.00, 86400000000.0, 86400000, 1440, 86400, 0.1428571428571429 };
	double[] dbVelocity = { 1, 0.0328083989501312, 0.036, 0.0194384449244060,
			2.938641460175678e-5, 0.01, 0.0223693629205440 };
	double[] dbVolume = { 1, 3.5314666721488590e-5, 0.0610237440947323,
			0.000001, 1.3079506193143920e-6, 0.035195079727854,
			0.033814022701843, 0.0002199692482990878, 0.0002641720523581484,
			0.001, 0.0017597539863927, 0.0021133764188652,
			0.0008798769931963511, 0.0010566882094326 };
	double[] dbWeight = { 1, 20, 2, 0.02, 0.2, 0.002, 0.0002, 1.968413055222121e-7,
			200, 0.0070547923899161, 0.00044092452436975520,
			2.2046226218487760e-7, 3.149460888355394e-5,
			2e-7 };
	/**
	 * Hold the unit positions read from preferences until the first category selection applies
	 * them; the initializers here are replaced in onCreate.
	 */
	int spfromInt = 0, sptoInt = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Main.setTheme(this);
		setTitle("Unit Conversion");

		setContentView(R.layout.unit_conversion);
		evfrom = (EditText) findViewById(R.id.Editfrom);
		evto = (EditText) findViewById(R.id.Editto);

		adsel = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
				selitems);
		adfrom_0_angle = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, fromtoitems[0]);
		adfrom_1_area = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, fromtoitems[1]);
		adfrom_2_energy = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, fromtoitems[2]);
		adfrom_3_length = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, fromtoitems[3]);
		adfrom_4_power = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, fromtoitems[4]);
		adfrom_5_pressure = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, fromtoitems[5]);
		adfrom_6_temperature = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, fromtoitems[6]);
		adfrom_7_time = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, fromtoitems[7]);
		adfrom_8_velocity = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, fromtoitems[8]);
		adfrom_9_volume = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, fromtoitems[9]);
		adfrom_10_weight = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, fromtoitems[10]);

		spsel = (Spinner) findViewById(R.id.spinner);
		spfrom = (Spinner) findViewById(R.id.spinnerfrom);
		spto = (Spinner) findViewById(R.id.spinnerto);

		adsel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adfrom_0_angle.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adfrom_1_area.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adfrom_2_energy.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adfrom_3_length.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adfrom_4_power.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adfrom_5_pressure.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adfrom_6_temperature.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adfrom_7_time.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adfrom_8_velocity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adfrom_9_volume.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adfrom_10_weight.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Both unit spinners start on the angle list until the category listener installs the list
		// for the restored category.
		spsel.setAdapter(adsel);
		spfrom.setAdapter(adfrom_0_angle);
		spto.setAdapter(adfrom_0_angle);

		// Restore preferences
		SharedPreferences mySettings = getSharedPreferences("BRARIRIA", 0);
		int spselInt = mySettings.getInt ("spsel", 6); // temperature is default

		spfromInt = mySettings.getInt ("spfrom", 0); // default 0
		sptoInt = mySettings.getInt ("spto", 1);	 // default 1
		// Selecting the saved category fires the category listener, which installs that category's
		// unit list and applies the saved unit positions.
		spsel.setSelection (spselInt);

		// Signed decimal number input
		evfrom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The input type is set on each click, limiting the keyboard to a signed decimal
				// number.
				evfrom.setInputType (InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);			
			}
		});

		evfrom.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Each edit, including deleting all text, converts again, so the result follows
				// the input.
				DisplayTo ();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		evfrom.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					DisplayTo();
				}
				// Returning false leaves the event unconsumed, so the keyboard's normal handling
				// of the action still runs.
				return false;
			}
		});

		spsel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Both fields are cleared only when the category really changes; selecting the
				// same category again keeps the input and result.
				if (selectunit != arg2) {
					evfrom.setText("");
					evto.setText("");				
				}

				// The keyboard is hidden so it does not cover the spinners after a choice; the
				// unit listeners do the same.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(evfrom.getWindowToken(), 0);

				selectunit = arg2;
				// The unit indexes go back to 0 because the old ones may exceed the new category's
				// table (length has 19 units, angle 3), and 0 is valid in every table until the
				// unit spinners report their real positions.
				selectfrom = 0;
				selectto = 0;

				switch (selectunit) {
				case 0:
					spfrom.setAdapter(adfrom_0_angle);
					spto.setAdapter(adfrom_0_angle);
					break;
				case 1:
					spfrom.setAdapter(adfrom_1_area);
					spto.setAdapter(adfrom_1_area);
					break;
				case 2:
					spfrom.setAdapter(adfrom_2_energy);
					spto.setAdapter(adfrom_2_energy);
					break;
				case 3:
					spfrom.setAdapter(adfrom_3_length);
					spto.setAdapter(adfrom_3_length);
					break;
				case 4:
					spfrom.setAdapter(adfrom_4_power);
					spto.setAdapter(adfrom_4_power);
					break;
				case 5:
					spfrom.setAdapter(adfrom_5_pressure);
					spto.setAdapter(adfrom_5_pressure);
					break;
				case 6:
					spfrom.setAdapter(adfrom_6_temperature);
					spto.setAdapter(adfrom_6_temperature);
					break;
				case 7:
					spfrom.setAdapter(adfrom_7_time);
					spto.setAdapter(adfrom_7_time);
					break;
				case 8:
					spfrom.setAdapter(adfrom_8_velocity);
					spto.setAdapter(adfrom_8_velocity);
					break;
				case 9:
					spfrom.setAdapter(adfrom_9_volume);
					spto.setAdapter(adfrom_9_volume);
					break;
				case 10:
					spfrom.setAdapter(adfrom_10_weight);
					spto.setAdapter(adfrom_10_weight);
					break;
				default:
					break;
				}

				// The saved positions are applied once and then zeroed, so later category changes
				// open at the first unit of each list.
				spfrom.setSelection(spfromInt);
				spto.setSelection(sptoInt);
				spfromInt = 0;
				sptoInt = 0;

			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		spfrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(evfrom.getWindowToken(), 0);

				// Only the source index changes here; DisplayTo reuses the current category and
				// target index.
				selectfrom = arg2;
				DisplayTo();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		spto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(evfrom.getWindowToken(), 0);

				selectto = arg2;
				DisplayTo();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}// end of create

	void DisplayTo() {
		// Rates start at 1, so a category outside the switch leaves the ratio at 1 and the output
		// equals the input.
		double dbRatefrom = 1, dbRateTo = 1;
		double dfrom = 0, dto = 0;
		String strValue = evfrom.getText().toString();

		// An empty field or a lone "-" or "." is not parsed and converts as 0, as does any text
		// that fails to parse; only an empty field blanks the result below.
		if (!(strValue.equalsIgnoreCase("")||strValue.equals("-")||strValue.equals("."))) {
			try {
				dfrom = Double.parseDouble(strValue);
			} catch (Exception e) {
			}
		}

		switch (selectunit) {
		case 0:
			dbRatefrom = dbAngle [selectfrom];
			dbRateTo = dbAngle [selectto];
			break;
		case 1:
			dbRatefrom = dbArea [selectfrom];
			dbRateTo = dbArea [selectto];
			break;
		case 2:
			dbRatefrom = dbEnergy [selectfrom];
			dbRateTo = dbEnergy [selectto];
			break;
		case 3:
			dbRatefrom = dbLength [selectfrom];
			dbRateTo = dbLength [selectto];
			break;
		case 4:
			dbRatefrom = dbPower [selectfrom];
			dbRateTo = dbPower [selectto];
			break;
		case 5:
			dbRatefrom = dbPressure [selectfrom];
			dbRateTo = dbPressure [selectto];
			break;
		case 6:
			dbRatefrom = dbTemperature [selectfrom];
			dbRateTo = dbTemperature [selectto];
			break;
		case 7:
			dbRatefrom = dbTime [selectfrom];
			dbRateTo = dbTime [selectto];
			break;
		case 8:
			dbRatefrom = dbVelocity [selectfrom];
			dbRateTo = dbVelocity [selectto];
			break;
		case 9:
			dbRatefrom = dbVolume [selectfrom];
			dbRateTo = dbVolume [selectto];
			break;
		case 10:
			dbRatefrom = dbWeight [selectfrom];
			dbRateTo = dbWeight [selectto];
			break;
		default:
			break;
		}

		// The input is turned into the category's base unit and then into the target. Example: 5
		// meters to centimeters in dbLength gives 5 * 1.0e-8 / 1e-10 = 500.
		dto = dfrom * dbRateTo / dbRatefrom;

		// Temperature scales have offsets, so a ratio cannot convert them; each pair of the three
		// units has its own formula, and the same unit on both sides copies the input. Example:
		// 100 Celsius to Fahrenheit gives 9 * 100 / 5 + 32 = 212.
		if (selectunit == 6) { // temperature
			if ((selectfrom == 0) && (selectto == 1)) { // celsius to fahrenheit
				dto = (9 * dfrom) / 5 + 32;
			} else if ((selectfrom == 0) && (selectto == 2)) { // celsius to kelvin
				dto = dfrom + 273.15;
			} else if ((selectfrom == 1) && (selectto == 0)) { // fahrenheit to celsius
				dto = (dfrom - 32) * 5 / 9;
			} else if ((selectfrom == 1) && (selectto == 2)) { // fahrenheit to kelvin 
				dto = (dfrom + 459.67) * 5 / 9;
			} else if ((selectfrom == 2) && (selectto == 0)) { // kelvin to celsius 
				dto = dfrom - 273.15;
			} else if ((selectfrom == 2) && (selectto == 1)) { // kelvin to fahrenheit 
				dto = ((9 * dfrom) / 5 - 459.67);
			} else {
				dto = dfrom;
			}
		}

		try {
			if (!strValue.equalsIgnoreCase("")) {
				// Whole results print without decimals (180.0 shows as "180"); others print with
				// 15 decimals, so 0.5 shows as "0.500000000000000".
				if (dto%1 == 0) evto.setText(String.format("%.0f", dto));
				else evto.setText(String.format ("%.15f", dto));
			} else {
				evto.setText("");
			}
		}catch (Throwable e) {
			evto.setText("");
			e.printStackTrace();
		}

		// Runs after every conversion, so preferences always hold the positions last shown.
		setDefaultSelection();
	}

	/**
	 * Writes the three current spinner positions under the same preference names that onCreate
	 * reads.
	 */
	private void setDefaultSelection() {
		// Save preferences
		SharedPreferences mySettings = getSharedPreferences("BRARIRIA", 0);
		SharedPreferences.Editor titleEditor = mySettings.edit();

		int selection = spsel.getSelectedItemPosition();
		titleEditor.putInt("spsel", selection);
		selection = spfrom.getSelectedItemPosition();
		titleEditor.putInt("spfrom", selection);	
		selection = spto.getSelectedItemPosition();
		titleEditor.putInt("spto", selection);

		// commit writes to storage synchronously on the calling thread, and with each keystroke
		// calling DisplayTo this write runs once per edit.
		titleEditor.commit();
	}
}
