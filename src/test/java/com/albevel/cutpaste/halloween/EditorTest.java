/*
 * Tests the Editor, which sets a bundled picture or a camera photo as the base and lays sticker
 * layers over it. A test sticker is written into the saved stickers folder, and results are read
 * by rendering the container and sampling pixels around the viewport centre kept in cx and cy.
 * Stickers are dragged, flipped, scaled by buttons and by pinch, selected with double taps and
 * deleted. The finished picture is saved as JPEG and shared.
 */
package com.albevel.cutpaste.halloween;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.telvovex.gestosandroid.Layer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class EditorTest extends AppTest {

	/**
	 * This is the viewport centre set by editor(); a test moves it along when it moves its
	 * sticker.
	 */
	float cx, cy;

	/** The Editor on picture f1, with a saved sticker, red on its left half and blue on its right. */
	Editor editor() throws Exception {
		// i % 60 is the column, so columns 0 to 29 are red and 30 to 59 are blue.
		int[] px = new int[60 * 40];
		for (int i = 0; i < px.length; i++) {
			px[i] = i % 60 < 30 ? Color.RED : Color.BLUE;
		}
		// The editor lists this file after the seven bundled stickers, as the eighth thumbnail at
		// index 7.
		png(new File(Environment.getExternalStorageDirectory(), "halloween_stickers/stickers/saved_1.png"),
				Bitmap.createBitmap(px, 60, 40, Bitmap.Config.ARGB_8888));
		Editor e = Robolectric.setupActivity(Editor.class);
		e.findViewById(R.id.editor_galeria_inicio).performClick();
		assertEquals(View.VISIBLE, e.findViewById(R.id.popup_galeria).getVisibility());
		e.findViewById(R.id.gal1).performClick();
		assertEquals(View.GONE, e.findViewById(R.id.popup_galeria).getVisibility());
		cx = e.vp.getWidth() / 2f;
		cy = e.vp.getHeight() / 2f;
		return e;
	}

	static int at(Editor e, float x, float y) {
		// Renders the whole container to a bitmap and reads one pixel, with the coordinates cut to
		// whole numbers.
		return Creator_nuevo.getBitmapFromView(e.contenedor).getPixel((int) x, (int) y);
	}

	static int f1(Editor e) {
		// This is the colour of the bundled base picture at its corner; points left uncovered are
		// expected to match it.
		return BitmapFactory.decodeResource(e.getResources(), R.drawable.f1).getPixel(0, 0);
	}

	/**
	 * Taps lasting 50 ms; two of them 150 ms apart count as a double tap.
	 */
	static void tap(View v, long t, float x, float y) {
		v.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, x, y));
		v.dispatchTouchEvent(touch(t + 50, MotionEvent.ACTION_UP, x, y));
	}

	/**
	 * Tells whether the layer's box reaches the point dx to the right of the centre, on the centre
	 * row.
	 */
	boolean covers(Layer l, float dx) {
		return l.contains(touch(0, MotionEvent.ACTION_DOWN, cx + dx, cy));
	}

	@Test
	public void basePictureFromTheBundledOnesOrTheCameraWithTheTutorialUntilTicked() throws Exception {
		Editor e = editor();
		assertEquals(f1(e), at(e, cx, cy));

		for (int round = 0; round < 2; round++) {
			Bitmap photo = Bitmap.createBitmap(1000, 200, Bitmap.Config.ARGB_8888);
			photo.eraseColor(Color.GREEN);
			camera(e, R.id.editor_camara, photo);
			e.onActivityResult(1244, Activity.RESULT_OK, null);
			// Fitted to the width, keeping its shape: 320x64 in the middle.
			assertEquals(Color.GREEN, at(e, 1, cy));
			assertEquals(f1(e), at(e, cx, cy - 40));
			// The tutorial shows after the first photo only; ticking its box keeps it from showing
			// again.
			assertEquals(round == 0 ? View.VISIBLE : View.GONE, e.findViewById(R.id.tuto_editor).getVisibility());
			((CheckBox) e.findViewById(R.id.tuto_editor_check)).setChecked(true);
			e.findViewById(R.id.tuto_editor_ok).performClick();
		}
	}

	@Test
	public void aTappedStickerIsASelectedLayerThatDragsFlipsPinchesAndResizes() throws Exception {
		Editor e = editor();
		ViewGroup thumbnails = e.findViewById(R.id.ll_stickers);
		assertEquals(8, thumbnails.getChildCount());
		// The saved sticker is added at scale 1 in the middle, 60 px wide. While its menu is open
		// the thumbnails fade to alpha 0.
		thumbnails.getChildAt(7).performClick();
		Layer sticker = e.layer_seleccionado;
		assertEquals(View.VISIBLE, e.findViewById(R.id.popup_menu_stickers).getVisibility());
		assertEquals(0, thumbnails.getAlpha(), 0);
		e.findViewById(R.id.editor_sticker_cancelar).performClick();
		assertEquals(1, thumbnails.getAlpha(), 0);
		// The sticker spans offsets -30 to 30 from the centre, so cx - 15 falls on its red half.
		assertEquals(Color.RED, at(e, cx - 15, cy));

		// After the 50 px drag its centre is cx + 50, so cx + 35 is red, cx + 65 is blue, and the
		// old spot shows the base.
		drag(e.vp, cx, cy, 50, 0);
		assertEquals(f1(e), at(e, cx - 15, cy));
		assertEquals(Color.RED, at(e, cx + 35, cy));
		assertEquals(Color.BLUE, at(e, cx + 65, cy));

		tap(e.vp, 100, cx + 50, cy);
		tap(e.vp, 250, cx + 50, cy);
		assertSame(sticker, e.layer_seleccionado);
		// Flipping mirrors the sticker about its centre, which swaps its halves.
		e.findViewById(R.id.editor_sticker_voltear).performClick();
		assertEquals(Color.BLUE, at(e, cx + 35, cy));
		assertEquals(Color.RED, at(e, cx + 65, cy));

		cx += 50;
		e.seleccionar(sticker);
		// At scale 1 the half width is 30, so 35 is outside. One enlarge makes it 37.5, and two
		// reduces give 30 / 1.25 = 24, which holds 20 but not 27.
		assertFalse(covers(sticker, 35));
		e.findViewById(R.id.enlarge).performClick();
		assertTrue(covers(sticker, 35));
		e.findViewById(R.id.reduce).performClick();
		e.findViewById(R.id.reduce).performClick();
		assertFalse(covers(sticker, 27));
		assertTrue(covers(sticker, 20));

		e.vp.dispatchTouchEvent(touch(1000, MotionEvent.ACTION_DOWN, cx - 10, cy));
		// The fingers go from 20 to 40 px apart, so the scale doubles from 0.8 to 1.6. That gives
		// a half width of 48, which covers 45 but not 50.
		e.vp.dispatchTouchEvent(touch(1010, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, cx - 10, cy, cx + 10, cy));
		e.vp.dispatchTouchEvent(touch(1020, MotionEvent.ACTION_MOVE, cx - 20, cy, cx + 20, cy));
		assertTrue(covers(sticker, 45));
		assertFalse(covers(sticker, 50));
	}

	@Test
	public void doubleTapSelectsTheTopmostLayerDeleteRemovesItAndClearKeepsTheBase() throws Exception {
		Editor e = editor();
		ViewGroup thumbnails = e.findViewById(R.id.ll_stickers);
		thumbnails.getChildAt(0).performClick();
		Layer first = e.layer_seleccionado;
		thumbnails.getChildAt(7).performClick();
		Layer top = e.layer_seleccionado;

		// Far left of the centre only the base picture lies, so it is what gets selected.
		tap(e.vp, 100, cx - 100, cy);
		tap(e.vp, 250, cx - 100, cy);
		assertSame(e.layer_inicial, e.layer_seleccionado);
		// Both stickers lie under the centre, and the one added last wins.
		tap(e.vp, 400, cx, cy);
		tap(e.vp, 550, cx, cy);
		assertSame(top, e.layer_seleccionado);

		// Deleting the top sticker closes its menu, and the one below it is selected next.
		e.findViewById(R.id.editor_sticker_borrar).performClick();
		assertEquals(View.GONE, e.findViewById(R.id.popup_menu_stickers).getVisibility());
		tap(e.vp, 700, cx, cy);
		tap(e.vp, 850, cx, cy);
		assertSame(first, e.layer_seleccionado);

		// Clearing removes the stickers but keeps the base picture.
		e.findViewById(R.id.editor_borrar).performClick();
		assertEquals(f1(e), at(e, cx, cy));
	}

	@Test
	public void aPhotoFromTheCameraSurvivesTheEditorBeingMadeAgain() throws Exception {
		ActivityController<Editor> before = Robolectric.buildActivity(Editor.class).setup();
		Bitmap photo = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		camera(before.get(), R.id.editor_camara_inicio, photo);
		Editor e = recreated(before);
		// The camera result reaches the rebuilt editor, which must still show the photo in its
		// view.
		e.onActivityResult(1244, Activity.RESULT_OK, null);
		assertEquals(View.GONE, e.findViewById(R.id.popupInicio).getVisibility());
		assertEquals(Color.GREEN, at(e, e.vp.getWidth() / 2f, e.vp.getHeight() / 2f));
	}

	@Test
	public void aFolderThatCannotBeMadeOrAFileThatIsNoPictureLeavesTheBundledStickers() throws Exception {
		File blocked = folderBlocked();
		ViewGroup thumbnails = Robolectric.setupActivity(Editor.class).findViewById(R.id.ll_stickers);
		// With the folder blocked only the seven bundled stickers are listed.
		assertEquals(7, thumbnails.getChildCount());

		assertTrue(blocked.delete());
		new File(blocked, "stickers").mkdirs();
		// A file that is no picture is not listed, so the valid saved sticker is again the eighth.
		Files.write(new File(blocked, "stickers/saved_0.png").toPath(), new byte[] { 1, 2, 3 });
		Editor e = editor();
		thumbnails = e.findViewById(R.id.ll_stickers);
		assertEquals(8, thumbnails.getChildCount());
		thumbnails.getChildAt(7).performClick();
		e.findViewById(R.id.editor_sticker_cancelar).performClick();
		assertEquals(Color.RED, at(e, cx - 15, cy));
	}

	@Test
	public void saveWritesAJpegAndShareSendsIt() throws Exception {
		Editor e = editor();
		e.findViewById(R.id.editor_guardar).performClick();
		assertEquals("Picture saved!", ShadowToast.getTextOfLatestToast());
		File folder = new File(Environment.getExternalStorageDirectory(), e.getString(R.string.slug));
		File[] saved = folder.listFiles((d, n) -> n.endsWith(".jpg"));
		assertEquals(1, saved.length);
		// The JPEG is as wide as the viewport.
		assertEquals(e.vp.getWidth(), BitmapFactory.decodeFile(saved[0].getPath()).getWidth());

		((ViewGroup) e.findViewById(R.id.ll_stickers)).getChildAt(7).performClick();
		e.findViewById(R.id.editor_compartir).performClick();
		Intent chooser = shadowOf(e).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri sent = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(sent.getPath()).isFile());
		assertEquals(folder.getPath(), new File(sent.getPath()).getParent());
		// The shared picture has the red half of the sticker at cx - 15; the blue channel is
		// allowed 40 of JPEG error.
		assertEquals(0, Color.blue(BitmapFactory.decodeFile(sent.getPath()).getPixel((int) cx - 15, (int) cy)), 40);
	}

	@Test
	public void stickersOpensTheGalleryAndBackAsksBeforeTheMenu() throws Exception {
		Editor e = Robolectric.setupActivity(Editor.class);
		e.findViewById(R.id.editor_stickers).performClick();
		// The stickers button opens the Galeria.
		assertEquals(Galeria.class.getName(), started(e));

		e = Robolectric.setupActivity(Editor.class);
		e.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Menu_intermedio.class.getName(), started(e));
	}
}
