/*
 * Configuration screen for one countdown widget. The user enters an event title and picks a skin,
 * a date format and a target date. Save stores these as one comma-separated record under the
 * widget's key, then draws the widget through WidgetCountdownProvider. The widget id comes from
 * the launching intent's extras, and a record already saved for that id is loaded back into the
 * controls. The chosen format index is also kept as an app-wide default, and the theme is read
 * from the same preferences file before the layout is inflated.
 */
package com.brariria;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class WidgetCountdownConfigure extends ListActivity {
 
    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Kept so the anonymous listeners below can use the activity as their Context.
     */
    private Context myApp=this;	
 
    private static final String PREFS_NAME = "BRARIRIA";
    private static final String PREF_PREFIX_KEY = "widget_";
    /**
     * Order matters: setButtonStyle maps each name's index to its drawable, and the provider
     * matches these same names when drawing the widget.
     */
    public static String[] skins={"Black","Blue","Green","Red","Slate Blue","Yellow","Transparent"};
    /**
     * The saved record stores the pattern text itself, and reloading finds its spinner position by
     * looking the text up in this array.
     */
    private String[] dateFormats={"yyyy-MM-dd","MM-dd-yyyy","dd-MM-yyyy",
    								"yyyy/MM/dd","MM/dd/yyyy","dd/MM/yyyy",
    								"yyyy.MM.dd","MM.dd.yyyy","dd.MM.yyyy"};
 
    @Override public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		// THEME_INT 1 picks the dark theme, while 0 and any other value keep the light one;
		// setTheme must run before setContentView to take effect.
		int theme_int = android.R.style.Theme_Holo_Light;
        int themeInt=settings.getInt("THEME_INT", 0);
        if (themeInt==0) theme_int = android.R.style.Theme_Holo_Light;
        if (themeInt==1) theme_int = R.style.MyDarkTheme;
		setTheme(theme_int);     
        
        setContentView(R.layout.widget_configure_countdown);
        this.setTitle("Event Days Left");
        final EditText title = (EditText)findViewById(R.id.eventTitle);
        
        final Button widgetSkin = (Button) findViewById(R.id.widgetSkin);
        widgetSkin.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(myApp);
		        // The chosen index is both the position in skins and the case in setButtonStyle,
		        // so the label and the look stay in step.
		        builder.setTitle("Pick a widget skin").setItems(skins, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	widgetSkin.setText(skins[which]);		            	
		            	setButtonStyle(myApp,widgetSkin,which);		        		
		            }
		        });
				builder.create();
				builder.show();
			}        	
        });
        
        
        final DatePicker datePicker = (DatePicker) findViewById(R.id.datePicker);
        datePicker.setCalendarViewShown(false);
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, dateFormats);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner dateFormatsSpinner = (Spinner) findViewById(R.id.dateFormatsSpinner);
        dateFormatsSpinner.setAdapter(adapter);

        SharedPreferences mySettings = getSharedPreferences(PREFS_NAME, 0);
        // Preselects the format last saved from any widget; a record stored for this widget
        // overrides it further down.
        dateFormatsSpinner.setSelection(mySettings.getInt("date_format", 0));
        
        Button btReset = (Button) findViewById(R.id.resetBtn);
        btReset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Running onCreate again rebuilds the layout and listeners, which puts the
            	// controls back to their defaults or to this widget's saved record.
            	onCreate(null);
            }
        });        

        Button btSave = (Button) findViewById(R.id.saveBtn);
        btSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if ((title.getText() != null) && (!"".equals(title.getText().toString()))) {
            		// getMonth is zero-based, hence the +1. Fields are not zero-padded, so readers
            		// parse them with a lenient yyyy-MM-dd that accepts one-digit months and days.
            		String dateStr=datePicker.getYear()+"-"+(datePicker.getMonth()+1)+"-"+datePicker.getDayOfMonth();
            		// The record layout is title,skin,format,date. Readers take fields by position
            		// after splitting on commas, so a comma in the title is saved as a space.
            		String selectedStr=title.getText().toString().replace(',', ' ')+","+widgetSkin.getText().toString()+","
            								+dateFormats[dateFormatsSpinner.getSelectedItemPosition()]+","+dateStr;
	                final Context context = WidgetCountdownConfigure.this;
	                saveTitlePref(context, mAppWidgetId, selectedStr);
	                
	                SharedPreferences mySettings = getSharedPreferences(PREFS_NAME, 0);
	                SharedPreferences.Editor editor = mySettings.edit();
	                // Remembered as the default spinner position for the next configuration.
	                editor.putInt("date_format", dateFormatsSpinner.getSelectedItemPosition());
	                editor.commit();
	                
	                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(myApp);
	                // The host sends no update after configuration, so the widget is drawn here; a
	                // drawing failure only prints, and the save still finishes.
	                try {
	                	WidgetCountdownProvider.updateAppWidget(myApp, appWidgetManager, mAppWidgetId);
	                }catch (Exception e) {
	    				e.printStackTrace();
	    			}
	                Intent resultValue = new Intent();
	                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
	                // RESULT_OK with the widget id tells the host to keep the widget; finishing
	                // without it cancels the placement.
	                setResult(RESULT_OK, resultValue);
	                finish();	            		
            	}else {
            		AlertDialog alertDialog = new AlertDialog.Builder(myApp).create();
            		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            		alertDialog.setTitle("Alert");
            		alertDialog.setMessage("Please enter a event title!");
            		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Close",
            		      new DialogInterface.OnClickListener() { 
            		          public void onClick(DialogInterface dlg, int whichButton) {}
            		});            		
            		alertDialog.show();
            	}
            }
        });
        
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Without a valid widget id there is nothing to configure.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
        
        String pref = settings.getString(PREF_PREFIX_KEY + mAppWidgetId, null);
		if (pref != null) {
			try {
				// Fields come back by position: 0 title, 1 skin, 2 pattern, 3 date.
				String[] parts = pref.split(",");
				title.setText(parts[0]);
				
				ArrayList<String> skinArray = new ArrayList<String>(Arrays.asList(skins));
				setButtonStyle(myApp,widgetSkin,skinArray.indexOf(parts[1]));
				widgetSkin.setText(parts[1]);
				
				ArrayList<String> dateFormatsArray = new ArrayList<String>(Arrays.asList(dateFormats));
				dateFormatsSpinner.setSelection(dateFormatsArray.indexOf(parts[2]));
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// A short or unparsable record throws around here. The catch keeps whatever fields
				// were already applied and leaves the rest at their defaults.
				Date date = sdf.parse(parts[3]);
				Calendar c = Calendar.getInstance();
				c.setTime(date);				
				// Calendar months are zero-based like DatePicker's, so they pass through
				// unchanged.
				datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				
			}catch (Exception e) {
				e.printStackTrace();
			}
		}        
    }
 
    /**
     * Each widget owns the key widget_ followed by its id, so the records of several widgets never
     * collide.
     */
    static void saveTitlePref(Context context, int appWidgetId, String text) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, 0).edit();
        prefs.putString(PREF_PREFIX_KEY + appWidgetId, text);
        prefs.commit();
    }
 
    /**
     * Returns an empty string rather than null when this widget has no record.
     */
    static String loadTitlePref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        return prefs.getString(PREF_PREFIX_KEY + appWidgetId, "");
    }
    
	/**
	 * Indices 0 to 5 get a coloured selector with bold white text; 6 (Transparent) gets the
	 * platform's default button with plain black text.
	 */
	private void  setButtonStyle(Context myApp,Button button,int buttonColorInt) {
		int id=-1;
		switch (buttonColorInt) {
		case 0:
			id = R.drawable.button_black_selector;
			break;		
		case 1:
			id = R.drawable.button_blue_selector;
			break;
		case 2:
			id = R.drawable.button_green_selector;
			break;
		case 3:
			id = R.drawable.button_red_selector;
			break;
		case 4:
			id = R.drawable.button_purple_selector;
			break;
		case 5:
			id = R.drawable.button_yellow_selector;
			break;
		case 6:
			id = android.R.drawable.btn_default;
			break;		
		}
		if (buttonColorInt<6) {
			button.setTextColor(Color.WHITE);
			button.setTypeface(null, Typeface.BOLD);
		}else {
			button.setTextColor(Color.BLACK);
			button.setTypeface(null, Typeface.NORMAL);
		}
		button.setBackgroundDrawable(myApp.getResources().getDrawable(id));
	}    

}
