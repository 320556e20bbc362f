/*
 * Robolectric tests of the Galeria sticker gallery. galeria() seeds three PNGs and opens the
 * activity; each test then taps tiles and the edit, delete or back controls and checks the intent
 * started or the files left on disk. The grid lists newest first: saved_3 is tile 0 and saved_2 is
 * tile 1.
 */
package com.albevel.cutpaste.halloween;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class GaleriaTest extends AppTest {

	/**
	 * Filled by galeria(); index i holds saved_(i+1).png, so saved[2] is the newest file.
	 */
	File[] saved = new File[3];

	Galeria galeria() throws Exception {
		for (int i = 0; i < 3; i++) {
			saved[i] = png(new File(Environment.getExternalStorageDirectory(),
					"halloween_stickers/stickers/saved_" + (i + 1) + ".png"),
					Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
		}
		Galeria g = Robolectric.setupActivity(Galeria.class);
		// Idling runs work the activity posted to the main looper before the tiles are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, g.grid.getChildCount());
		return g;
	}

	@Test
	public void newestFirstATapSelectsAndEditOpensItInTheCreator() throws Exception {
		Galeria g = galeria();
		ViewGroup newest = (ViewGroup) g.grid.getChildAt(0);
		newest.performClick();
		// Selecting a tile adds a second child view; the delete test shows a deselected tile back
		// at one.
		assertEquals(2, newest.getChildCount());
		g.findViewById(R.id.gal_editar).performClick();
		Intent edit = shadowOf(g).getNextStartedActivity();
		assertEquals(Creator_nuevo.class.getName(), edit.getComponent().getClassName());
		assertEquals(saved[2].getAbsolutePath(), edit.getStringExtra("file"));
	}

	@Test
	public void aFolderThatCannotBeMadeShowsNoneAndAFileThatIsNoPictureIsLeftOut() throws Exception {
		File blocked = folderBlocked();
		Galeria g = Robolectric.setupActivity(Galeria.class);
		shadowOf(Looper.getMainLooper()).idle();
		// With its folder blocked the gallery shows no tiles instead of failing.
		assertEquals(0, g.grid.getChildCount());

		assertTrue(blocked.delete());
		File junk = new File(blocked, "stickers/saved_4.png");
		junk.getParentFile().mkdirs();
		// Three bytes do not decode as a PNG, yet galeria() still expects exactly three tiles and
		// tile 0 still edits saved_3.
		Files.write(junk.toPath(), new byte[] { 1, 2, 3 });
		g = galeria();
		g.grid.getChildAt(0).performClick();
		g.findViewById(R.id.gal_editar).performClick();
		assertEquals(saved[2].getAbsolutePath(), shadowOf(g).getNextStartedActivity().getStringExtra("file"));
	}

	@Test
	public void deleteAsksThenRemovesTheSelectedStickerAndBackReturnsToTheMenu() throws Exception {
		Galeria g = galeria();
		ViewGroup first = (ViewGroup) g.grid.getChildAt(0);
		first.performClick();
		g.grid.getChildAt(1).performClick();
		// Tapping tile 1 moves the selection, so at most one tile is selected at a time.
		assertEquals(1, first.getChildCount());
		g.findViewById(R.id.gal_borrar).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the selected tile's file, saved_2, is deleted, and its tile leaves the grid.
		assertFalse(saved[1].exists());
		assertTrue(saved[0].exists() && saved[2].exists());
		assertEquals(2, g.grid.getChildCount());

		g.onBackPressed();
		assertEquals(Menu_intermedio.class.getName(), started(g));
	}
}
