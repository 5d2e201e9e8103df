/*
 * Edits the stored theme and main-screen layout in the "BRARIRIA" preferences. The theme is kept
 * as the spinner index, 0 for Light and 1 for Dark, with Dark as the default, and the layout is
 * kept as "Grid" or "List", with Grid as the default. OK saves both choices and starts Main with
 * FLAG_ACTIVITY_CLEAR_TOP, while Cancel closes the screen with result 0.
 */
package com.brariria;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;

public class Settings extends ActionBarActivity {

	private Context myApp = this;
	private String[] themeArr = { "Light", "Dark" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Main.setTheme(this);
		setTitle("Settings");
		setContentView(R.layout.settings);
		final SharedPreferences mySettings = getSharedPreferences("BRARIRIA", 0);
		final SharedPreferences.Editor editor = mySettings.edit();
		final int themeInt = mySettings.getInt("THEME_INT", 1);

		ArrayAdapter<String> themeAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, themeArr);
		themeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		final Spinner themeSpinner = (Spinner) findViewById(R.id.themeSpinner);
		themeSpinner.setAdapter(themeAdapter);
		themeSpinner.setSelection(themeInt);
		final RadioButton rbGrid = (RadioButton) findViewById(R.id.rbGrid);
		final RadioButton rbList = (RadioButton) findViewById(R.id.rbList);

		String layout = mySettings.getString("MAIN_LAYOUT", "Grid");
		// If the stored value matches neither name, neither button is checked, and pressing OK
		// would then save "List".
		if ("Grid".equalsIgnoreCase(layout))
			rbGrid.setChecked(true);

		if ("List".equalsIgnoreCase(layout))
			rbList.setChecked(true);

		Button btCancel = (Button) findViewById(R.id.cancelBtn);
		btCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				setResult(0, i);
				Settings.this.finish();
			}
		});
		Button btOk = (Button) findViewById(R.id.okBtn);
		btOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int themeInt = themeSpinner.getSelectedItemPosition();
				editor.putInt("THEME_INT", themeInt);
				if (rbGrid.isChecked())
					editor.putString("MAIN_LAYOUT", "Grid");
				else
					editor.putString("MAIN_LAYOUT", "List");
				// commit writes the preferences synchronously, so the new values are saved before
				// Main is started.
				editor.commit();

				Intent intent = new Intent(myApp, Main.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}
}
