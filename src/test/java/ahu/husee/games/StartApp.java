package ahu.husee.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import ahu.husee.games.activity.MainActivity;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartApp extends AppTest {
	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("推荐", ((TextView) activity.findViewById(R.id.tv_tab_menu0)).getText().toString());
		assertNotNull(activity.getSupportActionBar());
	}
}
