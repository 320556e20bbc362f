package com.albevel.cutpaste.halloween;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import adserver.AdServer;

import com.telvovex.cargarimagenes.Persistente;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Runs the app as a new user under Robolectric, with the ad server stand-in serving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

	@BeforeClass
	public static void adServer() throws IOException {
		AdServer.start();
	}

	@Before
	public void newUser() {
		Common.ultimoInterstitial = 0;
		Common.inicializado = false;
		IntelecAds.primerBanner = false;
		IntelecAds.interstitial = null;
		IntelecAds.loc = "all";
		IntelecAds.anuncio = IntelecAds.cerrar = null;
	}

	/** Lets the ad threads, and what they hand to the main thread, run until the condition holds. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	static MotionEvent touch(long time, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = xy[2 * i];
			c[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, time, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** A one-finger drag on the view, from (x, y) by (dx, dy). */
	static void drag(View v, float x, float y, float dx, float dy) {
		v.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, x, y));
		v.dispatchTouchEvent(touch(10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2));
		v.dispatchTouchEvent(touch(20, MotionEvent.ACTION_MOVE, x + dx, y + dy));
		v.dispatchTouchEvent(touch(30, MotionEvent.ACTION_UP, x + dx, y + dy));
	}

	static File png(File file, Bitmap b) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Presses a camera button; the camera app leaves its photo where it is told. */
	static void camera(Activity a, int button, Bitmap photo) throws IOException {
		a.findViewById(button).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
		assertEquals(1244, asked.requestCode);
		Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		png(new File(out.getPath()), photo);
	}

	/** The activity made again from its saved state, in a new process, as after low memory. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T recreated(ActivityController<T> before) {
		Bundle state = new Bundle();
		before.pause().saveInstanceState(state).stop().destroy();
		Parcel p = Parcel.obtain();
		state.writeToParcel(p, 0);
		p.setDataPosition(0);
		state = Bundle.CREATOR.createFromParcel(p);
		state.setClassLoader(AppTest.class.getClassLoader());
		Persistente.ctx = null;
		return Robolectric.buildActivity((Class<T>) before.get().getClass()).setup(state).get();
	}

	/** Puts a file where the app's folder goes, so that the folder can't be made. */
	static File folderBlocked() throws IOException {
		File f = new File(Environment.getExternalStorageDirectory(), "halloween_stickers");
		assertTrue(f.createNewFile());
		return f;
	}

	static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}
}
