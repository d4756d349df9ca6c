/*
 * Shows the live camera feed on a SurfaceView and ties the camera's lifetime to the surface.
 * surfaceCreated opens the camera at index openningCamera, turns its display by the activity's
 * previewRotateDegree and starts the preview, and surfaceDestroyed stops and releases it. The
 * previewing flag is set only after startPreview succeeds and is cleared by stopCameraPreview, and
 * it decides whether a preview frame redraws the view. switchCamera releases before it reopens, so
 * at most one Camera object is held at a time.
 */
package vn.garrevel.bodysymbol.hd;

import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Camera preview of the take photo view. The camera is opened when the surface is created and
 * released when it goes.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {
	public static String TAG = Preview.class.getName();

	HomeActivity activity;
	Camera camera;
	// index of the camera in use, from 0 to Camera.getNumberOfCameras() - 1
	int openningCamera = 0;
	/**
	 * True only between a successful startPreview and the next stopCameraPreview; the frame
	 * callback reads it.
	 */
	boolean previewing = false;

	// Redraw the view on each preview frame while the preview runs
	Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera c) {
			// Frames that still arrive after stopCameraPreview cleared the flag cause no redraw.
			if (previewing)
				invalidate();
		}
	};

	public Preview(HomeActivity activity) {
		super(activity);
		this.activity = activity;
		getHolder().addCallback(this);
		// needed by devices before Android 3.0
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		openCamera();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	// open camera openningCamera and show its preview on the surface
	private void openCamera() {
		try {
			// Before Gingerbread there is no open by index, so openningCamera is ignored and
			// Camera.open() picks the default camera.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
				camera = Camera.open();
			else
				camera = Camera.open(openningCamera);
			camera.setPreviewDisplay(getHolder());
			camera.setDisplayOrientation(activity.previewRotateDegree);
			camera.setPreviewCallback(previewCallback);
			camera.startPreview();
			// Reached only when every step above succeeded; on an exception the flag keeps its
			// previous value and the error is logged.
			previewing = true;
		} catch (Exception e) {
			Log.e(TAG, "Cannot open camera " + openningCamera, e);
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			// Stops the preview first, which also clears the previewing flag.
			stopCameraPreview();
			// The frame callback is removed before release, so no frame is handed to a released
			// camera.
			camera.setPreviewCallback(null);
			camera.release();
			// Nulling the field lets a second release, or stopCameraPreview, pass without touching
			// the released camera.
			camera = null;
		}
	}

	public void stopCameraPreview() {
		previewing = false;
		if (camera != null)
			camera.stopPreview();
	}

	// move the preview to the next camera of the device
	public void switchCamera() {
		releaseCamera();
		// Wraps past the last index; with 2 cameras the index goes 0 → 1 → 0.
		openningCamera = (openningCamera + 1) % Camera.getNumberOfCameras();
		openCamera();
	}
}
