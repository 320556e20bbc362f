/*
 * Robolectric test that walks the app from Splash to Menu_intermedio. It waits for the house
 * interstitial's close button, then checks which activities the two menu buttons start.
 */
package com.albevel.cutpaste.halloween;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The README's start command runs this: the app from its launcher to the menu. */
public class SplashTest extends AppTest {

	@Test
	public void splashOpensTheMenuWhoseButtonsOpenCreatorAndEditor() throws Exception {
		Splash splash = Robolectric.setupActivity(Splash.class);
		// Three seconds of looper time let the splash's delayed start of the menu run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent toMenu = shadowOf(splash).getNextStartedActivity();
		assertEquals(Menu_intermedio.class.getName(), toMenu.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// The menu is built from the intent the splash started, so it receives any extras that
		// intent carries.
		Menu_intermedio menu = Robolectric.buildActivity(Menu_intermedio.class, toMenu).setup().get();
		ViewGroup content = menu.findViewById(android.R.id.content);
		// No AdMob interstitial is ever loaded here, so the house interstitial shows with its close button.
		until(() -> IntelecAds.cerrar != null && IntelecAds.cerrar.getParent() == content);
		// Setting up the menu leaves an analytics tracker in Common.tracker.
		assertNotNull(Common.tracker);
		System.out.println("Reached " + menu.getClass().getSimpleName() + ", showing "
				+ content.getChildCount() + " views");

		menu.findViewById(R.id.btn_creator).performClick();
		assertEquals(Creator_nuevo.class.getName(), started(menu));
		menu.findViewById(R.id.btn_editor).performClick();
		assertEquals(Editor.class.getName(), started(menu));
	}
}
