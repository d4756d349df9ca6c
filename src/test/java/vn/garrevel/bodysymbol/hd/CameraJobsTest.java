/*
 * Robolectric tests for the take-photo screen. Each test registers fake cameras with ShadowCamera
 * before starting the activity, opens the camera view from a tile's quick action, then drives the
 * controls under for_take_photo by child index and checks the camera shadow and the tile files
 * written. The PhotoCamera shadow replaces takePicture so that the shutter at once delivers a
 * small JPEG. The surface helper plays the surface callbacks Android would send, and those
 * callbacks are what make Preview open and release its camera.
 */
package vn.garrevel.bodysymbol.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraJobsTest.PhotoCamera.class)
public class CameraJobsTest {

	/** The device's camera: the shutter hands the JPEG callback a 64 x 48 photo. */
	@Implements(Camera.class)
	public static class PhotoCamera extends ShadowCamera {
		/**
		 * The real Camera behind this shadow, handed back to the JPEG callback as the source of
		 * the picture.
		 */
		@RealObject
		private Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			// Builds a 64 x 48 ARGB bitmap and compresses it to JPEG at quality 90, so the app
			// receives JPEG bytes it can decode.
			ByteArrayOutputStream photo = new ByteArrayOutputStream();
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG,
					90, photo);
			// Shutter first, then the JPEG callback, the order Camera.takePicture uses; the raw
			// callback is never called here.
			shutter.onShutter();
			jpeg.onPictureTaken(photo.toByteArray(), camera);
		}
	}

	/**
	 * Registers camera id with its facing and sensor orientation in degrees;
	 * Camera.getNumberOfCameras and getCameraInfo then report it.
	 */
	static void addCamera(int id, int facing, int orientation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(id, info);
	}

	// tile quick action "Take photo", with the surface callbacks that Android delivers: the
	// surface went when the camera view hid, and is created when it shows
	static void openCamera(HomeActivity activity, int tile) {
		// Skipped on the first call, when no Preview exists yet.
		if (activity.cameraPreview != null)
			surface(activity, false);
		// Action 0 of the tile's popup is "Take photo".
		GridJobsTest.tileAction(activity, tile, 0);
		surface(activity, true);
	}

	static void surface(HomeActivity activity, boolean created) {
		// Calls every registered callback, and that includes the Preview itself, since its
		// constructor adds itself to the holder.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.cameraPreview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			if (created)
				callback.surfaceCreated(holder);
			else
				callback.surfaceDestroyed(holder);
	}

	/**
	 * Child index picks the control; in these tests 0 is the shutter, 1 zoom, 2 switch camera, 3
	 * self-timer and 4 turn.
	 */
	static View control(HomeActivity activity, int index) {
		return ((ViewGroup) activity.findViewById(R.id.for_take_photo)).getChildAt(index);
	}

	@Test
	public void shutterSavesTheTurnedPhotoAsTheTile() throws Exception {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		HomeActivity activity = StartApp.firstRun();
		openCamera(activity, 7);
		assertEquals(View.GONE, activity.findViewById(R.id.grid).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.take_photo).getVisibility());
		// The Preview opened the camera and started its preview on the created surface.
		assertTrue(shadowOf(activity.cameraPreview.camera).isPreviewing());
		// 180 is the width of one tile of the 1080 px wide symbol split into 6 columns.
		assertEquals(180, activity.symbolItem.getDrawable().getIntrinsicWidth());

		// The shadow hands over a 64 x 48 JPEG, and the app turns it a quarter turn, so the tile
		// file reads 48x64.
		control(activity, 0).performClick();
		StartApp.settle(activity);
		assertEquals("48x64", StartApp.size(7));
		// The grid now shows a new thumbnail bitmap, not the one it held before.
		assertNotSame(activity.gridBitmaps[7], GridJobsTest.thumbnail(activity, 7));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.grid).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.take_photo).getVisibility());

		openCamera(activity, 8);
		// The hardware camera key fires the shutter as well.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
		StartApp.settle(activity);
		assertEquals("48x64", StartApp.size(8));

		openCamera(activity, 9);
		// Back leaves the camera view without a photo: the preview stops and tile 9 keeps its
		// non-JPEG file.
		activity.onBackPressed();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.grid).getVisibility());
		assertFalse(shadowOf(activity.cameraPreview.camera).isPreviewing());
		assertFalse(GridJobsTest.isJpeg(9));
	}

	@Test
	public void selfTimerTakesThePhotoWhenTheTimeIsUp() throws Exception {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		HomeActivity activity = StartApp.firstRun();
		for (int entry = 0; entry < 4; entry++) {
			// Popup entries 0 to 3 select 5, 10, 15 and 20 seconds.
			int seconds = 5 * (entry + 1);
			openCamera(activity, entry);
			control(activity, 3).performClick();
			StartApp.pick(entry);
			assertEquals("Auto take after " + seconds + " second ", ShadowToast.getTextOfLatestToast());
			// The shutter stays disabled while the countdown runs.
			assertFalse(control(activity, 0).isEnabled());
			// Idles to 100 ms short of the delay, e.g. 4900 ms for entry 0, and no photo has been
			// written yet.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 - 100));
			assertFalse(GridJobsTest.isJpeg(entry));
			// The last 100 ms reaches the delay and fires the shot.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			StartApp.settle(activity);
			assertTrue(GridJobsTest.isJpeg(entry));
			assertTrue(control(activity, 0).isEnabled());
		}
	}

	@Test
	public void zoomMovesInStepsOfFiveWithinItsEnds() throws Exception {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		HomeActivity activity = StartApp.firstRun();
		openCamera(activity, 0);
		Camera camera = activity.cameraPreview.camera;
		Camera.Parameters params = camera.getParameters();
		// max-zoom 10 gives the range 0 to 10 that the steps of 5 are checked against.
		params.set("max-zoom", 10);
		camera.setParameters(params);
		// From 0 the steps go 5, then 10, then stay at 10, and a toast reports the maximum.
		int[] zoomIn = { 5, 10, 10 };
		for (int zoom : zoomIn) {
			control(activity, 1).performClick();
			StartApp.pick(0);
			assertEquals(zoom, camera.getParameters().getZoom());
		}
		assertEquals("Maximum to zoom in", ShadowToast.getTextOfLatestToast());
		// Down from 10 the steps go 5, then 0, then stay at 0.
		int[] zoomOut = { 5, 0, 0 };
		for (int zoom : zoomOut) {
			control(activity, 1).performClick();
			StartApp.pick(1);
			assertEquals(zoom, camera.getParameters().getZoom());
		}
		assertEquals("Minimum to zoom out", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchCameraNeedsASecondCamera() throws Exception {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		HomeActivity activity = StartApp.firstRun();
		openCamera(activity, 0);
		control(activity, 2).performClick();
		// With a single camera the switch is refused and the index stays at 0.
		assertEquals("Cannot detect more camera in your device", ShadowToast.getTextOfLatestToast());
		assertEquals(0, activity.cameraPreview.openningCamera);

		// a front camera mounted at 0: its photo is turned by previewRotateDegree, 90
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 0);
		Camera back = activity.cameraPreview.camera;
		// switchCamera releases the back camera and opens index 1.
		control(activity, 2).performClick();
		assertTrue(shadowOf(back).isReleased());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(activity.cameraPreview.camera).isPreviewing());
		control(activity, 0).performClick();
		StartApp.settle(activity);
		// The front camera's photo also lands turned, as 48x64.
		assertEquals("48x64", StartApp.size(0));

		// The index 1 is kept when the view reopens from tile 1, so the next switch wraps to 0.
		openCamera(activity, 1);
		control(activity, 2).performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(activity.cameraPreview.camera).isPreviewing());
	}

	@Test
	public void turnSetsThePreviewOrientation() throws Exception {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		HomeActivity activity = StartApp.firstRun();
		openCamera(activity, 0);
		// The preview starts at the activity's previewRotateDegree, 90.
		assertEquals(90, shadowOf(activity.cameraPreview.camera).getDisplayOrientation());
		for (int entry = 0; entry < 4; entry++) {
			control(activity, 4).performClick();
			StartApp.pick(entry);
			// Entry n sets n quarter turns: 0, 90, 180 and 270 degrees.
			assertEquals(entry * 90, shadowOf(activity.cameraPreview.camera).getDisplayOrientation());
		}
	}
}
