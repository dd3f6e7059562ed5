/*
 * Renders the launcher screen headlessly once its game list has loaded, then reads it back two
 * ways: as the visible texts, gathered depth-first from the decor view, and as a PNG bitmap. Both
 * come from the same forced 480x800 layout, so the printed texts and the screenshot describe one
 * state. The final assertions only check labels from the texts list, never the image.
 */
package ahu.husee.games;

import static org.junit.Assert.assertTrue;

import ahu.husee.games.activity.MainActivity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: launches the launcher activity against the server replacement, lets the home page
 * load, prints the texts the screen shows and writes a screenshot to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.game_list);
		// The list is taken as loaded only once its adapter holds more than ten entries; reading
		// the screen earlier would capture an empty or partly filled home page.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 10);
		View root = activity.getWindow().getDecorView();
		// Measuring and laying out the decor view explicitly gives every view a size of exactly
		// 480x800 pixels, so the bitmap below matches this layout.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);

		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		System.out.println("== The screen shows:");
		for (String text : texts) {
			System.out.println(text);
		}
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// GraphicsMode NATIVE on the class makes this draw render real pixels into the bitmap.
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== Screenshot: target/start.png");

		// Matching is exact: each label must be the whole text of some visible TextView, so a
		// label with extra characters fails.
		for (String expected : new String[] { "推荐", "排行", "分类", "我的", "今日推荐", "消消乐园" }) {
			assertTrue(expected, texts.contains(expected));
		}
	}

	private static void collectTexts(View view, List<String> texts) {
		// An INVISIBLE or GONE view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews add nothing; texts are collected parent first, then children in child
		// order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
