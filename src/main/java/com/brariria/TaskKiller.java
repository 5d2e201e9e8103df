/*
 * Lists the apps whose tasks are running, each with an icon and a check box, and stops the checked
 * ones when the kill button is pressed. getActiveTask fills the name list and the label-keyed maps
 * before the adapter is built over that same list, so the order of steps in onCreate matters.
 * Every listed app starts out selected, and row clicks add or remove its label in selectedApp. The
 * kill handler asks the system for running tasks again, matches each one by label against
 * selectedApp, tries several ways to end it, and drops it from both lists so the list redraws
 * without it.
 */
package com.brariria;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TaskKiller extends Activity {
	private Context myApp = this;
	/**
	 * Maps package name to label; the next two maps go from label to package name and from label
	 * to icon.
	 */
	HashMap<String, String> packageNameMap = new HashMap<String, String>();
	HashMap<String, String> appPackage = new HashMap<String, String>();
	HashMap<String, Drawable> appIcon = new HashMap<String, Drawable>();
	/**
	 * Labels shown in the list, sorted; the adapter reads this list directly, so removing a label
	 * here removes its row after notifyDataSetChanged.
	 */
	List<String> array = new ArrayList<String>();
	/**
	 * Labels the kill button acts on; it starts with every listed label.
	 */
	List<String> selectedApp = new ArrayList<String>();
	List<ActivityManager.RunningTaskInfo> taskInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// this sets the layout of screen
		setContentView(R.layout.task_killer_list);
		// Must run before the adapter is built, since the adapter wraps array as it stands and
		// getView looks up icons in appIcon.
		getActiveTask();
		ListView list = (ListView) findViewById(android.R.id.list);
		final IconicAdapter adapter = new IconicAdapter();
		list.setAdapter(adapter);
		Button killBtn = (Button) findViewById(R.id.killTask);
		killBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityManager systemService = (ActivityManager) myApp.getSystemService(Context.ACTIVITY_SERVICE);
				Intent ints= new Intent(Intent.ACTION_MAIN,null); 
				PackageManager pm = getApplicationContext().getPackageManager(); 
				List<ResolveInfo> intentlist = pm.queryIntentActivities(ints, 0); 
				ActivityManager am1 = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
				// Tasks are read again at press time, so apps that started or stopped since the
				// list was built are taken into account.
				List<ActivityManager.RunningTaskInfo> processes=am1.getRunningTasks(Integer.MAX_VALUE);
				String pName = "";
				 if(processes != null)
			        {
			            for(int i=0;i<processes.size();i++)
			            {
			            	String packageName = processes.get(i).topActivity.getPackageName();
			                ActivityManager.RunningTaskInfo temp=processes.get(i);
			                try {
								pName = (String)pm.getApplicationLabel(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA));
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
			                // Matching is by label, the same key the list and the check boxes use.
			                if (selectedApp.contains(pName)) {
			                	Log.v("DEV", "pName:" + pName);
			                	int code = intentlist.get(i).activityInfo.hashCode();
								finishActivity(code);  
								am1.killBackgroundProcesses(packageName);
								am1.restartPackage(packageName); 
			                	android.os.Process.killProcess(temp.id);
			                	finishActivity(temp.id);
								// Removing the label from both lists keeps a later press from
								// acting on it again and drops its row.
								selectedApp.remove(pName);
								array.remove(pName);
			                }
			               
			            }
			        }
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void getActiveTask() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		 // At most 100 tasks are read, and the first of them is skipped below.
		 taskInfo = am.getRunningTasks(100);
		appPackage = new HashMap<String, String>();
		appIcon = new HashMap<String, Drawable>();
		for (int i = 0; i < taskInfo.size(); i++) {

			try {
				String packageName = taskInfo.get(i).topActivity.getPackageName();
				ApplicationInfo app = getPackageManager().getApplicationInfo(packageName, 0);
				Drawable icon = getPackageManager().getApplicationIcon(app);
				String name = getPackageManager().getApplicationLabel(app).toString();
				// Index 0 is taken to be this app's own task, as the note below says.
				if ("System UI".equalsIgnoreCase(name) || i == 0) {
					//don't include system UI and the current running task
					continue;
				}
				array.add(name);
				selectedApp.add(name);
				appPackage.put(name, packageName);
				appIcon.put(name, icon);
				packageNameMap.put(packageName, name);
			} catch (PackageManager.NameNotFoundException e) {

				Toast toast = Toast.makeText(this, "error in getting icon", Toast.LENGTH_SHORT);
				toast.show();
				e.printStackTrace();
			}
		}
		// Sorting after the loop orders the rows alphabetically by label; the maps are keyed by
		// label, so their order does not matter.
		Collections.sort(array);
	}

	class IconicAdapter extends ArrayAdapter<String> {

		IconicAdapter() {
			super(TaskKiller.this, R.layout.touch_list_apps_row, array);
		}

		
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its old state and listener, so the check state and the listener
			// are set again on every bind.
			View row = convertView;
			if (row == null) {
				row = getLayoutInflater().inflate(R.layout.touch_list_apps_row, parent, false);
			}
			final CheckedTextView label = (CheckedTextView) row.findViewById(R.id.label);
			final ImageView icon = (ImageView) row.findViewById(R.id.icon);
			// selected by default; a row unchecked by the user stays unchecked when drawn again
			label.setChecked(selectedApp.contains(array.get(position)));

			// Captured so the click handler reads the label at the row position it was bound with.
			final int id = position;
			label.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Unchecking a row removes its label from selectedApp, so Kill skips that app;
					// checking it again adds the label back.
					label.setChecked(!label.isChecked());
					if (!((CheckedTextView) view).isChecked()) {
						String unSelectedApp = array.get(id);
						selectedApp.remove(unSelectedApp);
						
					} else selectedApp.add(array.get(id));
				}
			});

			Drawable drawable = appIcon.get(array.get(position));
			// Any drawable type (bitmap, adaptive, vector) is drawn into a bitmap.
			Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, 50, 50);
			drawable.draw(new Canvas(bitmap));
			// Every row shows this 50 by 50 pixel icon, whatever the source size.
			drawable = new BitmapDrawable(getResources(), bitmap);

			label.setText(array.get(position));
			icon.setImageDrawable(drawable);

			return (row);
		}
	}
}
