/*
 * Robolectric tests for the Task Killer screen, using a fake running-tasks list. running()
 * registers each app's label, icon, launcher activity and task, so the screen can both list and
 * kill it. The test checks which tasks are listed, in label order and all checked by default, how
 * icons are shown, how rows toggle, and that Kill ends only the checked apps, in task order.
 */
package com.brariria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskKillerTest {
	Context app = RuntimeEnvironment.getApplication();
	ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
	/**
	 * Tasks in the order they are added; they are handed to the activity manager once all apps are
	 * set up.
	 */
	List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();

	/** A running app: installed with a label, a bitmap icon and a launcher activity, on top of a task. */
	void running(String pkg, String label) {
		PackageManager pm = app.getPackageManager();
		// The app under test is already installed, so it only gets an icon, a launcher entry and a
		// task.
		if (!pkg.equals(app.getPackageName())) {
			PackageInfo p = new PackageInfo();
			p.packageName = pkg;
			p.applicationInfo = new ApplicationInfo();
			p.applicationInfo.packageName = pkg;
			p.applicationInfo.nonLocalizedLabel = label;
			shadowOf(pm).installPackage(p);
		}
		shadowOf(pm).setApplicationIcon(pkg, new BitmapDrawable(app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = pkg;
		launcher.activityInfo.name = pkg + ".Main";
		// Each app gets a launcher activity matching ACTION_MAIN.
		shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN, null), launcher);
		ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
		t.topActivity = new ComponentName(pkg, pkg + ".Main");
		// Task ids start at 100 and follow the order in which tasks are added.
		t.id = 100 + tasks.size();
		tasks.add(t);
	}

	String rows(ListView list) {
		// Runs queued work first, so the rows reflect the latest list.
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			CheckedTextView row = (CheckedTextView) list.getAdapter().getView(i, null, list).findViewById(R.id.label);
			// Each row is its label followed by "+" when checked or "-" when not, for example
			// "Alpha Maps+ Beta News-".
			s.append(row.getText()).append(row.isChecked() ? "+ " : "- ");
		}
		return s.toString().trim();
	}

	@Test
	public void runningAppsListedCheckedAndKillEndsTheCheckedOnes() {
		running(app.getPackageName(), "Tools");
		running("com.android.systemui", "System UI");
		running("com.zeta.mail", "Zeta Mail");
		running("com.alpha.maps", "Alpha Maps");
		running("com.beta.news", "Beta News");
		shadowOf(app.getPackageManager()).setApplicationIcon("com.zeta.mail", new ColorDrawable(Color.RED)); // not a bitmap
		shadowOf(am).setTasks(tasks);
		TaskKiller killer = BmiTest.launch(TaskKiller.class, "Task Killer");
		ListView list = (ListView) killer.findViewById(android.R.id.list);
		// The app under test and System UI are left out, and the other three are sorted by label,
		// not by task order.
		assertEquals("Alpha Maps+ Beta News+ Zeta Mail+", rows(list));
		ImageView icon = (ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.icon);
		// Row 2 is Zeta Mail, whose icon is a colour, yet it is still shown as a 50-pixel-wide
		// bitmap.
		assertEquals(50, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		CheckedTextView alpha = (CheckedTextView) list.getAdapter().getView(0, null, list).findViewById(R.id.label);
		// The first click unchecks the row.
		alpha.performClick();
		alpha.performClick(); // checked again
		CheckedTextView beta = (CheckedTextView) list.getAdapter().getView(1, null, list).findViewById(R.id.label);
		beta.performClick();
		assertFalse(beta.isChecked());
		// Kill ends the checked apps, Alpha and Zeta, and the list is rebuilt from what is left.
		killer.findViewById(R.id.killTask).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Beta News-", rows(list));
		// Zeta's task comes before Alpha's, so Alpha is killed last.
		assertEquals("com.alpha.maps", shadowOf(am).getBackgroundPackage()); // the last one killed in task order

	}
}
