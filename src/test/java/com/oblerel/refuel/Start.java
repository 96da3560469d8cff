/*
 * Starts the launcher activity, waits for it to finish itself, and builds the activity named by
 * the intent it started, using that same intent. It then waits for any loading dialog to close.
 * show prints each visible text of an activity's window and draws the window into a PNG under
 * target. The dialogs still open are printed after that.
 */
package com.oblerel.refuel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under Robolectric (README: mvn -q test -Dtest=Start): the launcher, its 3 s
 * splash, then the screen it opens; prints each screen's texts and saves target/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Stub.awaitServer();
		final Activity lancement = Robolectric.setupActivity(Lancement.class);
		show(lancement);
		// Lancement finishes itself after its splash. The intent it started names the next screen.
		Stub.waitFor(() -> lancement.isFinishing());
		Intent next = shadowOf(lancement).getNextStartedActivity();
		// Class.forName with asSubclass lets whichever screen the intent names be built, with its
		// extras passed on.
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		// Waits for the screen's loading dialog, if any, to close.
		Stub.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
		show(screen);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("-- dialog");
				texts(dialog.getWindow().getDecorView());
			}
		}
	}

	private static void show(Activity activity) throws Exception {
		String name = activity.getClass().getSimpleName();
		System.out.println("-- " + name);
		View root = activity.getWindow().getDecorView();
		texts(root);
		// createBitmap throws when the width or height is zero, so the decor view must already be
		// laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot: target/" + name + ".png");
	}

	private static void texts(View view) {
		// Buttons and EditTexts are TextViews too. Only shown views with non-empty text are
		// printed.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		// Depth-first in child order, so texts print in layout order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
