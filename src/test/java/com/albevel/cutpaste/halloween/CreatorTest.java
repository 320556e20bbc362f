/*
 * Drives the sticker creator, Creator_nuevo, through its steps on generated pictures. A picture
 * comes in from a saved file, the camera or the gallery, and may be turned. It is then cut with a
 * crop box that can be dragged and pinched, and masked by painting over and erasing, with a zoom
 * that pans. Finally it is saved as a transparent PNG before the app returns to the menu. Results
 * are checked pixel by pixel against the expected region of the source, which works because noise
 * gives the same picture for the same size.
 */
package com.albevel.cutpaste.halloween;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CreatorTest extends AppTest {

	/**
	 * Builds opaque random pixels seeded from the size, so a 640x400 call always uses seed 640 *
	 * 31 + 400 = 20240 and two calls of one size give equal bitmaps. nextInt gives the RGB part,
	 * and the OR sets alpha to 255.
	 */
	static Bitmap noise(int w, int h) {
		Random r = new Random(w * 31 + h);
		int[] px = new int[w * h];
		for (int i = 0; i < px.length; i++) {
			px[i] = 0xFF000000 | r.nextInt(0xFFFFFF);
		}
		return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
	}

	/** Opens the Creator on a saved picture, as the Galeria's edit button does. */
	static Creator_nuevo open(Bitmap photo) throws Exception {
		// The picture is written to external storage and its path is passed in the "file" extra.
		File f = png(new File(Environment.getExternalStorageDirectory(), "photo.png"), photo);
		Intent i = new Intent().putExtra("file", f.getPath());
		Creator_nuevo c = Robolectric.buildActivity(Creator_nuevo.class, i).setup().get();
		// Layout work posted during setup runs here, so view sizes are known before the test reads
		// them.
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	/** Crops with the box moved to (x, y) and returns the picture that the mask step edits. */
	static Bitmap crop(Creator_nuevo c, float x, float y) {
		// The first press of giro_ok confirms the turn and shows the crop box; the second press at
		// 500 confirms the crop.
		c.findViewById(R.id.giro_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The drag starts at (100, 100) inside the box and moves by the box's offset from (x, y),
		// so the box's corner lands on (x, y) unless it is held to the photo.
		drag(c.fl_recorte, 100, 100, x - c.cuadro_recorte.getX(), y - c.cuadro_recorte.getY());
		c.findViewById(R.id.giro_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// trazo is the cut picture that the mask step paints on.
		return c.dv.trazo;
	}

	/** Moves a second finger 100 px from the first, then `wider` px further out, on the crop box. */
	static void pinch(Creator_nuevo c, float wider) {
		c.fl_recorte.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, 100, 100));
		c.fl_recorte.dispatchTouchEvent(touch(10, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 100, 100, 200, 100));
		c.fl_recorte.dispatchTouchEvent(touch(20, MotionEvent.ACTION_MOVE, 100, 100, 200 + wider, 100));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cropCutsTheRegionUnderTheBoxOfAWidePhoto() throws Exception {
		Bitmap photo = noise(640, 400);
		Creator_nuevo c = open(photo);
		// 320 wide: the photo is shown at half its size, 320x200, from y = margin.
		assertEquals(320, c.contenido.getWidth());
		// The 320x200 picture is centred vertically, so margin is its top edge on screen.
		int margin = (c.contenido.getHeight() - 200) / 2;
		int h = c.contenido.getHeight() / 2;

		// The box, 160 wide and h high on screen, goes to (40, margin + 20). At scale 2 this is
		// photo (80, 40), and the box covers 320 by 2h photo pixels.
		Bitmap cut = crop(c, 40, margin + 20);
		assertTrue(cut.sameAs(Bitmap.createBitmap(photo, 80, 40, 320, 2 * h)));
	}

	@Test
	public void cropOfAPortraitPhotoTurnedRight() throws Exception {
		Bitmap photo = noise(400, 640);
		Creator_nuevo c = open(photo);
		// Turning the 400x640 photo right gives 640x400, so the same half-size layout and margin
		// as the wide case apply.
		c.findViewById(R.id.der).performClick();
		Matrix right = new Matrix();
		right.postRotate(90);
		Bitmap turned = Bitmap.createBitmap(photo, 0, 0, 400, 640, right, true);
		int margin = (c.contenido.getHeight() - 200) / 2;
		int h = c.contenido.getHeight() / 2;

		// Screen (100, margin + 10) maps to (200, 20) in the turned photo.
		Bitmap cut = crop(c, 100, margin + 10);
		assertTrue(cut.sameAs(Bitmap.createBitmap(turned, 200, 20, 320, 2 * h)));
	}

	@Test
	public void cropOfATallPhotoStopsAtItsEdgesWhenTheBoxIsPinchedWider() throws Exception {
		// The photo is fitted to the 340 px height at a scale of 340/960, which makes it 191 wide.
		Bitmap photo = noise(540, 960);
		Creator_nuevo c = open(photo);
		// 340 high: the photo is shown 191 px wide, from x = 64, and the box starts at (80, 85).
		assertEquals(340, c.contenido.getHeight());
		c.findViewById(R.id.giro_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Pinching 60 wider grows the 160 px box to 220, from x = 80 to 300, past the photo's
		// right edge at 64 + 191 = 255.
		pinch(c, 60);
		assertEquals(220, c.cuadro_recorte.getWidth());
		c.findViewById(R.id.giro_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The cut starts at x = (80 - 64) * 960 / 340 ≈ 45 and stops at the photo's edge, 495
		// wide. Its y of 85 maps to 240, and a box height of 170 * 220 / 160 = 233 maps to about
		// 657.
		assertTrue(c.dv.trazo.sameAs(Bitmap.createBitmap(photo, 45, 240, 495, 657)));
	}

	@Test
	public void cropBoxStaysOnThePhotoAndPinchResizesIt() throws Exception {
		Creator_nuevo c = open(noise(640, 400));
		int margin = (c.contenido.getHeight() - 200) / 2;
		c.findViewById(R.id.giro_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View box = c.cuadro_recorte;
		// Dragging far up and left leaves the box at the photo's top-left corner, (0, margin),
		// rather than off the picture.
		drag(c.fl_recorte, 100, 100, -500, -500);
		assertEquals(0, box.getX(), 0);
		assertEquals(margin, box.getY(), 0);

		// The width grows by the 40 px the fingers spread, from 160 to 200, and the height keeps
		// the box's shape.
		pinch(c, 40);
		assertEquals(200, box.getWidth());
		assertEquals(c.contenido.getHeight() / 2 * 200 / 160, box.getHeight());

		// Cancelling the crop hides the crop tools and still moves on to the mask menu.
		c.findViewById(R.id.recortar_cancel).performClick();
		assertEquals(View.GONE, c.recortador.getVisibility());
		assertEquals(View.VISIBLE, c.findViewById(R.id.menu_mascara).getVisibility());
	}

	/** Asks for the camera from the start popup. */
	static void camera(Creator_nuevo c) throws Exception {
		assertEquals(View.VISIBLE, c.findViewById(R.id.popupInicio).getVisibility());
		camera(c, R.id.creator_camara_inicio, noise(300, 200));
	}

	@Test
	public void cameraPhotoIsShownToCrop() throws Exception {
		Creator_nuevo c = Robolectric.setupActivity(Creator_nuevo.class);
		camera(c);
		// The result carries no data; the photo is read from the output path that the camera was
		// given.
		c.onActivityResult(1244, Activity.RESULT_OK, null);
		assertEquals(View.GONE, c.findViewById(R.id.popupInicio).getVisibility());
		assertTrue(c.foto_original.sameAs(noise(300, 200)));
		// foto_original keeps the photo's own pixels, while foto is the copy scaled to the 320 px
		// width.
		assertEquals(320, c.foto.getWidth());
	}

	@Test
	public void galleryPhotoIsShownAndACancelKeepsThePopup() throws Exception {
		Creator_nuevo c = Robolectric.setupActivity(Creator_nuevo.class);
		c.findViewById(R.id.creator_galeria_inicio).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(c).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
		assertEquals(0, asked.requestCode);
		File f = png(new File(Environment.getExternalStorageDirectory(), "p.png"), noise(200, 300));
		// The gallery answers with the picture's file URI in the intent's data.
		c.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		assertTrue(c.foto_original.sameAs(noise(200, 300)));

		c = Robolectric.setupActivity(Creator_nuevo.class);
		camera(c);
		// A cancelled camera leaves the start popup up and does not finish the activity.
		c.onActivityResult(1244, Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, c.findViewById(R.id.popupInicio).getVisibility());
		assertFalse(c.isFinishing());
	}

	@Test
	public void pickerSurvivesTheActivityBeingRecreated() throws Exception {
		ActivityController<Creator_nuevo> before = Robolectric.buildActivity(Creator_nuevo.class).setup();
		camera(before.get());
		// The camera result reaches an activity rebuilt from saved state, which must still find
		// the photo it asked for.
		Creator_nuevo c = recreated(before);
		c.onActivityResult(1244, Activity.RESULT_OK, null);
		assertTrue(c.foto_original.sameAs(noise(300, 200)));
		// The photo view is the first child of contenido.
		assertEquals(c.iv, c.contenido.getChildAt(0));
	}

	static Bitmap maskDone(Creator_nuevo c) throws Exception {
		c.findViewById(R.id.mascara_ok).performClick();
		// until drains the main looper until the finish menu shows; transparente then holds the
		// masked picture.
		until(() -> c.findViewById(R.id.menu_finalizar).getVisibility() == View.VISIBLE);
		return c.transparente;
	}

	@Test
	public void maskPaintsWhatIsDroppedEraseTakesPaintBackAndTheBarSetsTheBrush() throws Exception {
		Creator_nuevo c = open(noise(640, 400));
		crop(c, 80, 100);
		// Painting in mask mode drops pixels. The second stroke at y = 160 is then erased, which
		// takes the paint back.
		drag(c.dv, 40, 60, 100, 0);
		drag(c.dv, 40, 160, 100, 0);
		c.findViewById(R.id.borrar).performClick();
		drag(c.dv, 40, 160, 100, 0);
		c.findViewById(R.id.enmascarar).performClick();
		View bar = c.findViewById(R.id.seekbar_barra);
		int knob = c.findViewById(R.id.seekbar_punto).getWidth();
		// A press at half the knob width puts the knob at the start of the bar, where the brush is
		// smallest.
		bar.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, knob / 2, 5));
		bar.dispatchTouchEvent(touch(10, MotionEvent.ACTION_UP, knob / 2, 5));
		drag(c.dv, 40, 240.5f, 100, 0);

		Bitmap t = maskDone(c);
		// The default brush clears 8 px from its stroke at y = 60. The smallest brush at 240.5
		// clears 240 but not 246, and the erased row at 160 stays opaque.
		assertEquals(0, Color.alpha(t.getPixel(90, 60)));
		assertEquals(0, Color.alpha(t.getPixel(90, 68)));
		assertEquals(255, Color.alpha(t.getPixel(90, 160)));
		assertEquals(0, Color.alpha(t.getPixel(90, 240)));
		assertEquals(255, Color.alpha(t.getPixel(90, 246)));
	}

	@Test
	public void zoomModePansAZoomedPictureWithinItsBounds() throws Exception {
		Creator_nuevo c = open(noise(640, 400));
		crop(c, 80, 100);
		DrawingView dv = c.dv;
		c.findViewById(R.id.ampliar).performClick();
		Canvas frame = new Canvas(Bitmap.createBitmap(dv.getWidth(), dv.getHeight(), Bitmap.Config.ARGB_8888));
		dv.draw(frame);
		// Without zoom, a drag does not pan, so both offsets stay 0.
		drag(dv, 100, 100, 30, 20);
		assertEquals(0, dv.getmmX(), 0);
		assertEquals(0, dv.getmmY(), 0);

		// The fingers start 200 px apart and end 480 apart, so the zoom grows past 1.5.
		dv.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, 60, 150));
		dv.dispatchTouchEvent(touch(10, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 60, 150, 260, 150));
		dv.dispatchTouchEvent(touch(20, MotionEvent.ACTION_MOVE, 40, 150, 280, 150));
		dv.dispatchTouchEvent(touch(30, MotionEvent.ACTION_MOVE, -80, 150, 400, 150));
		dv.dispatchTouchEvent(touch(40, MotionEvent.ACTION_POINTER_UP | 1 << 8, -80, 150, 400, 150));
		dv.dispatchTouchEvent(touch(50, MotionEvent.ACTION_UP, -80, 150));
		float zoom = dv.zoomFactor;
		assertTrue(zoom > 1.5f);
		dv.draw(frame);
		drag(dv, 100, 100, 30, 20);
		// Once zoomed, a 30 by 20 screen drag pans by 30 / zoom by 20 / zoom picture pixels.
		assertEquals(30 / zoom, dv.getmmX(), 0.01);
		assertEquals(20 / zoom, dv.getmmY(), 0.01);
		// A further 300 px drag to the right leaves mmX where it was, because the pan is held
		// within the picture's bounds.
		drag(dv, 100, 100, 300, 0);
		assertEquals(30 / zoom, dv.getmmX(), 0.01);
	}

	@Test
	public void finishSavesTheStickerAsATransparentPngAndReturnsToTheMenu() throws Exception {
		Creator_nuevo c = open(noise(640, 400));
		crop(c, 80, 100);
		drag(c.dv, 40, 60, 100, 0);
		maskDone(c);
		// After masking, the preview iv_prev is shown over the picture as contenido's second
		// child. Cancelling takes it away again.
		assertEquals(c.iv_prev, c.contenido.getChildAt(1));
		c.findViewById(R.id.fin_cancelar).performClick();
		assertEquals(1, c.contenido.getChildCount());
		assertEquals(View.GONE, c.findViewById(R.id.menu_finalizar).getVisibility());

		maskDone(c);
		File folder = new File(Environment.getExternalStorageDirectory(), c.getString(R.string.slug) + "/stickers");
		// The empty sticker folder is replaced with a plain file, so writing the sticker into it
		// fails.
		assertTrue(folder.delete() && folder.createNewFile());
		c.findViewById(R.id.fin_aceptar).performClick();
		// A failed save shows the error toast and stays on the creator.
		assertEquals("Error saving sticker", ShadowToast.getTextOfLatestToast());
		assertEquals(null, started(c));
		assertTrue(folder.delete() && folder.mkdir());
		c.findViewById(R.id.fin_aceptar).performClick();
		assertEquals(Menu_intermedio.class.getName(), started(c));
		File[] saved = folder.listFiles();
		// With the folder back, exactly one PNG is written, and it keeps the masked transparency.
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".png"));
		Bitmap sticker = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(0, Color.alpha(sticker.getPixel(90, 60)));
		assertEquals(255, Color.alpha(sticker.getPixel(90, 160)));
	}

	@Test
	public void transparentizarDropsOnlyColoursStrictlyWithinTheTolerance() {
		Bitmap b = Bitmap.createBitmap(new int[] { Color.WHITE, Color.rgb(254, 255, 255),
				Color.rgb(246, 250, 255), Color.BLACK }, 4, 1, Bitmap.Config.ARGB_8888);
		int[][] alphas = { { 255, 255, 255, 255 }, { 0, 255, 255, 255 }, { 0, 0, 0, 255 } };
		int[] tolerances = { 0, 1, 10 };
		for (int t = 0; t < 3; t++) {
			Bitmap out = CreadorStickers.transparentizar(b, Color.WHITE, tolerances[t]);
			for (int x = 0; x < 4; x++) {
				assertEquals(alphas[t][x], Color.alpha(out.getPixel(x, 0)));
			}
		}
	}

	@Test
	public void backAsksAndYesReturnsToTheMenu() {
		Creator_nuevo c = Robolectric.setupActivity(Creator_nuevo.class);
		c.onBackPressed();
		// Back opens a confirm dialog, and its positive button leads to the menu.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Menu_intermedio.class.getName(), started(c));
	}
}
