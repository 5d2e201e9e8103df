package com.brariria;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Test
	public void homeShowsTheFourteenToolsWithTheirIcons() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.mainGrid);
		assertEquals(14, grid.getAdapter().getCount());
		for (int i = 0; i < 14; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			String name = Constants.mApps[i];
			assertEquals(name, ((TextView) cell.findViewById(R.id.text1)).getText().toString());
			int icon = Shadows.shadowOf(((ImageView) cell.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
			assertEquals(Util.getTitleMap(Constants.mAppIcon, ":").get(name), String.valueOf(icon));
		}
	}
}
