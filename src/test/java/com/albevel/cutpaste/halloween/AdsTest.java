/*
 * Checks the ads that the app places in each activity's content frame. These are images loaded in
 * the background and shown either as a bottom banner or as a full-screen interstitial with a close
 * view, plus a web page wall, along with the address each one opens. Each test waits with until
 * for the loads and reads the static IntelecAds fields, which AppTest resets before every test.
 */
package com.albevel.cutpaste.halloween;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdsTest extends AppTest {

	/**
	 * Returns the first direct child of the content frame that is of the given type and whose
	 * gravity includes BOTTOM, or null if there is none. Each child's layout params are cast to
	 * FrameLayout's.
	 */
	static View bottom(Activity a, Class<?> type) {
		ViewGroup content = a.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View v = content.getChildAt(i);
			if (type.isInstance(v) && (((FrameLayout.LayoutParams) v.getLayoutParams()).gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
				return v;
			}
		}
		return null;
	}

	/**
	 * Clicks the view and returns the data URI of the activity that the click started. If nothing
	 * was started, the null intent makes the test fail.
	 */
	static String opened(Activity a, View v) {
		v.performClick();
		return shadowOf(a).getNextStartedActivity().getDataString();
	}

	@Test
	public void bannerShowsTheServersImageAtTheBottomAndOpensItsUrl() throws Exception {
		Galeria g = Robolectric.setupActivity(Galeria.class);
		ImageView banner = (ImageView) bottom(g, ImageView.class);
		// The banner image arrives from a background load, so the drawable is null until then.
		until(() -> banner.getDrawable() != null);
		assertEquals(320, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
		assertEquals("http://adserver.example/app/1", opened(g, banner));
	}

	@Test
	public void interstitialShowsOnceAMinuteFullScreenAndItsCloseRemovesIt() throws Exception {
		// Splash goes first so that its Common.inicializar call requests the interstitial that the
		// menu then shows.
		Robolectric.setupActivity(Splash.class);
		Menu_intermedio m = Robolectric.setupActivity(Menu_intermedio.class);
		ViewGroup content = m.findViewById(android.R.id.content);
		until(() -> IntelecAds.cerrar != null);
		View ad = IntelecAds.anuncio;
		assertEquals(content, ad.getParent());
		assertEquals(content.getWidth(), ad.getLayoutParams().width);
		assertEquals("http://adserver.example/app/2", opened(m, ad));
		// The close view must take both itself and the ad out of the content frame.
		IntelecAds.cerrar.performClick();
		assertNull(ad.getParent());
		assertNull(IntelecAds.cerrar.getParent());

		// A second load right after an interstitial has been shown must put up nothing. The 300 ms
		// sleep and the looper idle give any load time to finish before anuncio is checked.
		IntelecAds.anuncio = null;
		new Common().cargarInterstitialOp(m);
		Thread.sleep(300);
		shadowOf(m.getMainLooper()).idle();
		assertNull(IntelecAds.anuncio);
	}

	@Test
	public void appOfTheDayShowsAsAnInterstitial() throws Exception {
		Galeria g = Robolectric.setupActivity(Galeria.class);
		new Common().cargarAppDay(g);
		until(() -> IntelecAds.cerrar != null);
		assertEquals("http://adserver.example/app/4", opened(g, IntelecAds.anuncio));
	}

	@Test
	public void appWallOpensItsUrlInAWebViewWithACloseButton() throws Exception {
		Galeria g = Robolectric.setupActivity(Galeria.class);
		new Common().cargarMoraApps(g);
		// The wall is a WebView rather than an image, so the wait is on its type and not on the
		// close view.
		until(() -> IntelecAds.anuncio instanceof WebView);
		WebView wall = (WebView) IntelecAds.anuncio;
		assertEquals("http://adserver.example/app/3", shadowOf(wall).getLastLoadedUrl());
		IntelecAds.cerrar.performClick();
		assertNull(wall.getParent());
		assertNull(IntelecAds.cerrar.getParent());
	}

	@Test
	public void theDeviceLanguageEntryIsTakenAndItsZeroPercentFallsBackToAdMob() throws Exception {
		Locale before = Locale.getDefault();
		Locale.setDefault(new Locale("es"));
		try {
			Galeria g = Robolectric.setupActivity(Galeria.class);
			// With the Spanish entry at zero percent, the bottom slot gets an AdView while the
			// banner ImageView stays without a drawable.
			until(() -> bottom(g, AdView.class) != null);
			assertNull(((ImageView) bottom(g, ImageView.class)).getDrawable());
		} finally {
			// The default locale is shared by the whole test run, so it is put back even when an
			// assertion fails.
			Locale.setDefault(before);
		}
	}
}
