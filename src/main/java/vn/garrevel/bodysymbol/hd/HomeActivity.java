/*
 * Turns a symbol picture into a photo mosaic. The full symbol is cut into an N x N grid of tile
 * files in WORKING_DIR, and any tile can be replaced by a camera shot taken through a preview with
 * that tile's piece of the symbol laid over it. The tiles are then joined back into one picture
 * that can be saved or shared. At start, LoadingThread reads preferences and the screen size,
 * builds the symbol, splits it when needed and loads the tile thumbnails, then builds the pop-up
 * menus and the grid of ImageButtons on the UI thread. Picking a new symbol or character runs
 * updateSymbolBitmap, onResetPerform, loadAllGridItemBitmaps and then loadAllImgViews; changing
 * the grid size skips the first step and rescales the tile background instead. The tile files, the
 * static symbol settings, symbolWidth/symbolHeight, current_resolution and the single progress
 * field are the state these steps hand between the UI thread and worker threads.
 */
package vn.garrevel.bodysymbol.hd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class HomeActivity extends Activity {
	public static String TAG = HomeActivity.class.getName();

	/**
	 * Tile files live here as "<index>.png", where index = row * current_resolution + column.
	 * Every split, photo, rotate, flip and combine step reads or writes tiles by that index, and
	 * onResetPerform deletes everything in this folder before it splits the symbol again.
	 */
	private static final String WORKING_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/.bodysymbol_hd/tmp/";
	/**
	 * Action ids of the grid-size pop-up. Each equals the side length minus 3 (1 for 4, 2 for 5, 3
	 * for 6), and the resolution listener relies on this to recognise the size already in use.
	 */
	public static final int RES_4x4 = 1;
	public static final int RES_5x5 = 2;
	public static final int RES_6x6 = 3;
	/**
	 * Dialog id passed to showDialog. Its value 3 is the same as RES_6x6, but the two are only
	 * ever compared in separate switches, so they don't clash.
	 */
	public static final int SHOW_ABOUT_DIALOG = 3;
	/**
	 * Sentinel symbol name. When BODY_SYMBOL equals it (ignoring case), updateSymbolBitmap draws
	 * CHARACTER_SYMBOL instead of opening an asset, so an asset with this exact name could never
	 * be loaded.
	 */
	public static String BODY_SYMBOL_FROM_CHARACTER = "character is very beautifull";

	public static final int SHOW_CHOOSE_CHARACTER = 4;
	private static final int SHOW_NOT_SAVED = 5;
	/**
	 * Static, so the character choice is shared by every instance and lasts as long as the
	 * process. LoadingThread overwrites it from preferences at each start.
	 */
	static String CHARACTER_SYMBOL = "A";
	static int CHARACTER_SYMBOL_SIZE = 50;

	// init config, get from shared preferences
	static String BODY_SYMBOL = "heart";
	/**
	 * Tiles per side of the grid, set to 4, 5 or 6 by the pop-up, so the grid holds
	 * current_resolution squared tiles; the default of 6 gives 36.
	 */
	public static int current_resolution = 6;

	public static final int BUILD_FOR_ALL = 0;
	public static final int BUILD_FOR_SAMSUNG = 1;
	/**
	 * Only ever compared with BUILD_FOR_SAMSUNG, and only assigned here. That other value hides
	 * the first options-menu item and the rotate button.
	 */
	public int build_for_device = BUILD_FOR_ALL;

	AdView adView;

	/**
	 * Created lazily by prepareToTakePhoto the first time a tile is photographed. It stays null
	 * until then, which onZoom and the rotate pop-up check before using it.
	 */
	Preview cameraPreview;
	/**
	 * Tile last tapped in the grid, or -1 before the first tap. The jpeg callback, rotateItem and
	 * flipItem write to the file and button at this index.
	 */
	int currentIndex = -1;
	/**
	 * Created together with the activity on the main thread, so the self-timer task posted to it
	 * runs on that thread.
	 */
	Handler handle = new Handler();
	/**
	 * Portrait-normalised screen size set by LoadingThread, where screenWidth is the shorter side.
	 * Thumbnails, the camera box and dialog previews are all scaled from screenWidth.
	 */
	int screenHeight, screenWidth;
	SharedPreferences prefs;

	/**
	 * One slot shared by whichever progress dialog is current. Each long task stores its dialog
	 * here, and the worker loops update its message only while it is showing, so starting a new
	 * task replaces the reference the older one would dismiss.
	 */
	ProgressDialog progress;
	// Image full screen size
	public int symbolWidth = 1080;
	/**
	 * Pixel size of the full symbol and of the final combined picture. It is read from
	 * preferences, falls back to 1080x1920 when the chooser's fields can't be parsed, and is
	 * raised by the chooser to at least the screen size; a tile is this size divided by
	 * current_resolution.
	 */
	public int symbolHeight = 1920;
	// rotate degree of preview photo
	public int previewRotateDegree = 90;

	/**
	 * Ad handle bound to this activity. onResume and onPause pass the lifecycle on to it, and the
	 * top menu item asks it to show an ad.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	
	/**
	 * Pop-up menus built once by LoadingThread on the UI thread. The button handlers that show
	 * them expect loading to have finished.
	 */
	QuickAction clickItemQuickAction;
	QuickAction zoomQuickAction;
	QuickAction changeResQuickAction;
	QuickAction selfTimerQuickAction;
	QuickAction rotateQuickAction;

	TableLayout mainGridTableFrame;

	/**
	 * One button per tile, rebuilt by loadAllImgViews and indexed the same way as the tile files.
	 */
	ImageButton[] imgView;

	ImageView symbolItem;
	/**
	 * The full symbol at symbolWidth x symbolHeight. It is the source both for splitting into
	 * tiles and for the overlay shown in camera mode, and updateSymbolBitmap replaces it.
	 */
	public Bitmap symbolBitmap;

	/**
	 * Screen-size thumbnails of the tile files. loadAllGridItemBitmaps fills them off the UI
	 * thread and loadAllImgViews puts them on the buttons.
	 */
	Bitmap[] gridBitmaps;

	/**
	 * The background drawable scaled to one thumbnail's size; it is set behind every tile button.
	 */
	Bitmap grid_item_background;
	RelativeLayout takePhotoLayout;
	ScrollView grid;

	/**
	 * Asset typeface used by createSymbolFromChar. It is loaded before the first
	 * updateSymbolBitmap call, so a character symbol can be drawn at start.
	 */
	Typeface font;
	public long maxMemory;

	/**
	 * Starts the ad SDK, binds the layout views and checks the heap limit. At or below 36 MB
	 * (37,748,736 bytes) it queues an alert whose OK closes the activity. The check does not stop
	 * start-up: everything else is handed to LoadingThread, which dismisses the Loading dialog
	 * when done.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
		setContentView(R.layout.main);
		StartAppAd.showSlider(this);
		long start = System.currentTimeMillis();
		Log.d(TAG, "begin onCreate:" + start);
		Runtime rt = Runtime.getRuntime();
		maxMemory = rt.maxMemory();

		Log.v(TAG, "maxMemory:" + Long.toString(maxMemory));
		if (maxMemory <= 36 * 1024 * 1024) {
			showAlert("Fail",
					"Your memory in your device is too low. Please install the low density version",
					true);
		}

		grid = (ScrollView) findViewById(R.id.grid);
		mainGridTableFrame = (TableLayout) findViewById(R.id.main_symbol_frame);
		takePhotoLayout = (RelativeLayout) findViewById(R.id.take_photo);

		symbolItem = (ImageView) findViewById(R.id.symbol);

		// Stored in progress so LoadingThread can dismiss it. onResetPerform and
		// loadAllGridItemBitmaps also post percentages into it while it is showing.
		progress = ProgressDialog.show(this, "", "Loading...");
		LoadingThread loading = new LoadingThread();
		loading.start();

		Log.d(TAG, "onCreate complete:" + (System.currentTimeMillis() - start));
	}

	/**
	 * Puts the selected tile's piece of the symbol into the overlay and switches to camera mode.
	 * With resolution 6 and a 1080x1920 symbol, a tile is 180 wide and 180*1920/1080 = 320 high.
	 * currentIndex 14 gives column 14 % 6 = 2 and row (14 - 2) / 6 = 2, so the crop starts at
	 * (360, 640). If anything throws, the trace is only printed and the grid stays on screen.
	 */
	private void performClick() {
		try {

			int xItemSize = symbolWidth / current_resolution;
			int yItemSize = (int) ((double) xItemSize * symbolHeight / symbolWidth);
			int x = currentIndex % current_resolution;
			int y = (currentIndex - x) / current_resolution;
			// The crop lies inside symbolBitmap, which is symbolWidth x symbolHeight.
			Bitmap mask = Bitmap.createBitmap(symbolBitmap, x * xItemSize, y
					* yItemSize, xItemSize, yItemSize);
			symbolItem.setImageBitmap(mask);
			prepareToTakePhoto();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// take photo triggered
	public void onTakePhoto(View v) {
		// Reached from the take button, the hardware camera key and the self-timer. takePicture
		// returns at once and the photo arrives later in jpegCallback, which saves it. The preview
		// callback is removed only around the takePicture call. The take button is re-enabled here
		// because the self-timer disables it.
		try {
			Log.d(TAG, "onTakePhoto");

			// Stop preview callback when take photo
			cameraPreview.camera.setPreviewCallback(null);
			System.gc();

			cameraPreview.camera.takePicture(shutterCallback, rawCallback,
					jpegCallback);

			// Update preview callback after take photo
			cameraPreview.camera
					.setPreviewCallback(cameraPreview.previewCallback);

			// Finally:
			findViewById(R.id.take_photo_bt).setEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Resumes both ad objects. adView is null when the layout has no ad container, or before
	 * LoadingThread has added the banner.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		startAppAd.onResume();

		if (adView != null)
			adView.resume();
	}

	/**
	 * Pauses the banner before the activity itself pauses, mirroring onResume.
	 */
	@Override
	protected void onPause() {
		if (adView != null)
			adView.pause();
		super.onPause();
		startAppAd.onPause();
	}

	/**
	 * Delete button: asks whether to rebuild every tile from the current symbol, which throws away
	 * all photos and edits.
	 */
	public void onDelete(View v) {
		resetAllImage(BODY_SYMBOL);
	}

	/**
	 * After Yes, a worker thread redraws the symbol named sbm, splits it into tile files again,
	 * reloads the thumbnails and rebuilds the grid on the UI thread. The order matters: the split
	 * reads symbolBitmap, and the thumbnail load reads the files the split has just written.
	 * Cancel changes nothing.
	 */
	private void resetAllImage(final String sbm) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						progress = ProgressDialog.show(HomeActivity.this, "",
								"Reseting all item...");
						// Perform do reset
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								updateSymbolBitmap(sbm);
								onResetPerform();
								loadAllGridItemBitmaps();
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										loadAllImgViews(gridBitmaps);
									}
								});
								progress.dismiss();
							}
						});
						thread.start();
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.setMessage("Are your sure to reset all image?");

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Empties WORKING_DIR and cuts symbolBitmap into current_resolution squared tile files. It
	 * runs off the UI thread and posts progress messages back to it.
	 */
	private void onResetPerform() {

		File root = new File(WORKING_DIR);
		// Clear all files
		while (true) {
			// Lists the folder again after each delete and removes the first entry, until the
			// listing is empty.
			if (root.listFiles().length <= 0)
				break;
			root.listFiles()[0].delete();
		}

		// Split the symbol into item files
		try {
			// Each side is divided with integer division. A 1080x1920 symbol at resolution 6 gives
			// 180x320 tiles that cover it exactly; a 1100 wide symbol gives 183 wide tiles, and
			// 6*183 = 1098 leaves a 2 px strip on the right that no tile holds.
			int xItemSize = symbolWidth / current_resolution;
			int yItemSize = symbolHeight / current_resolution;
			OutputStream out;

			for (int i = 0; i < current_resolution; i++) {
				for (int j = 0; j < current_resolution; j++) {
					// i is the row and j the column, so the file number is row * resolution +
					// column. The grid buttons and combineImages use the same numbering.
					out = new FileOutputStream(WORKING_DIR
							+ (current_resolution * i + j) + ".png");
					try {
						Bitmap item = Bitmap.createBitmap(symbolBitmap, xItemSize
								* j, yItemSize * i, xItemSize, yItemSize);
						item.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
					} finally {
						out.close();
					}

					if (progress != null && progress.isShowing()) {
						// Percent is counted before the current tile is included, so with 36 tiles
						// the last message reads 35*100/36 = 97%.
						final int percent = (current_resolution * i + j) * 100
								/ (current_resolution * current_resolution);
						runOnUiThread(new Runnable() {
							public void run() {
								progress.setMessage("Reset image item: "
										+ percent + "%");
							}
						});
					}
				}
			}
		} catch (Exception e) {

			// A failure, such as a write error, stops the rest of the split and is only logged.
			// Tiles already written stay on disk.
			Log.i(TAG, e.getMessage(), e);
		}

	}

	/**
	 * Loads every symbol icon named in R.array.chooser_symbol_string off the UI thread, then
	 * builds a dialog with a grid of icon buttons. Choosing one saves the symbol and size to
	 * preferences and rebuilds all tiles in a worker thread.
	 */
	public void onOpenChooser(View v) {

		progress = ProgressDialog.show(this, "", "Loading symbol library...");

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				final String[] st_chooser_symbols = getResources().getStringArray(
						R.array.chooser_symbol_string);

				// Load all symbol icons
				final Bitmap[] symbolLib = new Bitmap[st_chooser_symbols.length];
				// start with 4 columns
				int numOfCols = 4;
				// Read from assets
				AssetManager assetManager = getAssets();
				for (int i = 0; i < st_chooser_symbols.length; i++) {
					String sbm = st_chooser_symbols[i];
					String filename = "symbol/icon/" + sbm + ".png";
					try {

						BufferedInputStream buf = new BufferedInputStream(
								assetManager.open(filename));
						Bitmap tmp_preview = BitmapFactory.decodeStream(buf);
						buf.close();

						int tmp_preview_width = tmp_preview.getWidth();
						// Each column may be screenWidth / (numOfCols + 1) wide; a 720 px screen
						// with 4 columns allows 144.
						int maxPreviewW = (int) ((double) screenWidth / (numOfCols + 1));

						// scale down previews wider than a column, otherwise
						// add a column when there is room
						if (tmp_preview_width > maxPreviewW) {
							// A wider icon is scaled down to the column width with its height kept
							// in proportion, so 200x300 becomes 144x216.
							int x = maxPreviewW;
							int y = (int) ((double) (tmp_preview.getHeight())
									* x / tmp_preview.getWidth());
							tmp_preview = Bitmap.createScaledBitmap(
									tmp_preview, x, y, false);
						} else {
							// A narrow icon can add a column. With 720 px and a 100 px icon,
							// 720/100 = 7 > 5, so the count goes to 5 and later icons are limited
							// to 720/6 = 120 px. The count only grows, and icons already loaded
							// keep their size.
							if (screenWidth / tmp_preview_width > numOfCols + 1) {
								numOfCols++;
							}
						}
						// An icon that fails to load leaves a null entry; its button is still
						// created, just with no image.
						symbolLib[i] = tmp_preview;

					} catch (Exception e) {

						e.printStackTrace();
					}
				}

				// Number of columns, not fixed
				final int numberOfColum = numOfCols;

				runOnUiThread(new Runnable() {
					public void run() {

						final Context mContext = getApplicationContext();
						LayoutInflater inflater = (LayoutInflater) mContext
								.getSystemService(LAYOUT_INFLATER_SERVICE);
						final View layout = inflater.inflate(
								R.layout.choose_symbol,
								(ViewGroup) findViewById(R.id.choose_symbol_root));

						TableLayout main = (TableLayout) layout
								.findViewById(R.id.choose_symbol_main);

						final TextView txSymbolWidth = (TextView) layout
								.findViewById(R.id.image_symbol_width);

						final TextView txSymbolHeight = (TextView) layout
								.findViewById(R.id.image_symbol_height);

						TableRow row = null;
						for (int i = 0; i < st_chooser_symbols.length; i++) {

							// A new TableRow starts every numberOfColum icons, so icon i lands in
							// row i / numberOfColum.
							if (i % numberOfColum == 0) {
								row = new TableRow(mContext);
								main.addView(row);
							}
							ImageButton imgButon = new ImageButton(mContext);
							imgButon.setPadding(5, 5, 5, 5);
							imgButon.setImageBitmap(symbolLib[i]);
							row.addView(imgButon);
							final String selected_smb = st_chooser_symbols[i];

							imgButon.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// Choosing the symbol already in use only shows a notice. The
									// ic_choose_character entry opens the character dialog instead
									// of loading an asset.
									if (selected_smb
											.equalsIgnoreCase(BODY_SYMBOL)) {
										showAlert("Notice",
												"You already use this symbol!",
												false);
										return;
									}

									else if (selected_smb
											.equalsIgnoreCase("ic_choose_character")) {
										// Show dialog to create symbol
										// from character
										showDialog(SHOW_CHOOSE_CHARACTER);
										chooseAlertDialog.dismiss();
										return;
									}
									BODY_SYMBOL = selected_smb;

									// get symbol width, height, validate
									try {
										// Both sizes come from the dialog's text fields. If either
										// one fails to parse, both fall back to 1080x1920, and
										// each side is then raised to at least the screen's; for
										// example, a width of 500 on a 720 px screen becomes 720.
										symbolWidth = Integer
												.parseInt(txSymbolWidth
														.getText().toString());
										symbolHeight = Integer
												.parseInt(txSymbolHeight
														.getText().toString());
									} catch (Exception ex) {
										symbolWidth = 1080;
										symbolHeight = 1920;
									}
									if (symbolWidth < screenWidth)
										symbolWidth = screenWidth;
									if (symbolHeight < screenHeight)
										symbolHeight = screenHeight;

									// Written under the same keys LoadingThread reads at start, so
									// the choice survives a restart.
									SharedPreferences.Editor edit = prefs.edit();
									edit.putString("BODY_SYMBOL_HD",
											BODY_SYMBOL);

									edit.putInt("symbol_width", symbolWidth);
									edit.putInt("symbol_height", symbolHeight);
									edit.commit();

									progress = ProgressDialog.show(
											HomeActivity.this, "",
											"Loading new symbol...");
									// Same rebuild chain as resetAllImage, here with the newly
									// chosen symbol. The symbol must be redrawn before the split,
									// and the split must finish before the thumbnails are loaded.
									Thread thread = new Thread(new Runnable() {
										@Override
										public void run() {
											updateSymbolBitmap(selected_smb);
											onResetPerform();
											loadAllGridItemBitmaps();

											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													loadAllImgViews(gridBitmaps);
												}
											});
											progress.dismiss();
										}
									});
									thread.start();
									chooseAlertDialog.dismiss();

								}
							});

						}

						// Use custom view
						AlertDialog.Builder builder = new AlertDialog.Builder(
								HomeActivity.this);
						builder.setTitle("Choose symbol");

						builder.setView(layout);
						// Opens the character dialog. The activity builds that dialog once per id
						// and shows the same one again later, so its fields keep earlier input.
						builder.setPositiveButton("From character",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Show dialog to create symbol
										// from character
										showDialog(SHOW_CHOOSE_CHARACTER);
										chooseAlertDialog.dismiss();
										return;
									}

								});
						builder.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										chooseAlertDialog.dismiss();

									}
								});

						// Kept in a field because the icon and button listeners above are created
						// before the dialog exists, and they need it to dismiss it.
						chooseAlertDialog = builder.create();
						chooseAlertDialog.show();
						progress.dismiss();
					}
				});

			}
		});
		thread.start();

	}

	// Build the combined photo and show it in a preview dialog
	public void onCombinePhoto(View v) {
		// Joins the tiles in a worker thread, then shows a dialog with a copy scaled to 4/5 of
		// screenWidth. On a 720 px screen that is 576 wide and 576*1920/1080 = 1024 high for the
		// default symbol. Save and Share both write the full-size bitmap, not this scaled copy.
		progress = ProgressDialog.show(this, "", "Creating preview...");

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap out = combineImages();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								HomeActivity.this);
						builder.setPositiveButton("Save",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										saveImage(out, false);
										previewAlertDialog.dismiss();
									}
								});
						builder.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										previewAlertDialog.dismiss();
									}
								});
						builder.setNeutralButton("Share",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										saveImage(out, true);
										previewAlertDialog.dismiss();
									}
								});

						ImageView resultImageView = new ImageView(
								HomeActivity.this);
						int x = screenWidth * 4 / 5;
						int y = (int) (x * ((double) out.getHeight() / out
								.getWidth()));
						resultImageView.setImageBitmap(Bitmap.createScaledBitmap(
								out, x, y, false));
						builder.setView(resultImageView);

						previewAlertDialog = builder.create();
						previewAlertDialog.show();
						progress.dismiss();
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * Fields rather than locals because the button listeners that dismiss these dialogs are
	 * created before the dialogs are built.
	 */
	AlertDialog chooseAlertDialog = null, previewAlertDialog = null;

	/**
	 * Draws every tile file onto a canvas, putting tile (row i, column j) at (j * tile width, i *
	 * tile height). Photos and edited tiles can be any size, so each one is scaled to the tile
	 * size first. A missing or unreadable file is replaced by the background drawable. Runs off
	 * the UI thread and posts progress.
	 */
	public Bitmap combineImages() {

		// The canvas takes the symbol's size, symbolWidth x symbolHeight, as the tiles below do.
		Bitmap combined = Bitmap.createBitmap(symbolBitmap.getWidth(),
				symbolBitmap.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas comboImage = new Canvas(combined);
		int xItemSize = symbolWidth / current_resolution;
		int yItemSize = symbolHeight / current_resolution;
		for (int i = 0; i < current_resolution; i++)
			for (int j = 0; j < current_resolution; j++) {

				Bitmap bm = BitmapFactory.decodeFile(WORKING_DIR
						+ (current_resolution * i + j) + ".png");
				if (bm == null)
					bm = BitmapFactory.decodeResource(getResources(),
							R.drawable.background);

				Bitmap tmp = Bitmap.createScaledBitmap(bm, xItemSize,
						yItemSize, false);
				comboImage.drawBitmap(tmp, xItemSize * j, yItemSize * i, null);

				if (progress != null && progress.isShowing()) {
					final int percent = (current_resolution * i + j) * 100
							/ (current_resolution * current_resolution);
					runOnUiThread(new Runnable() {
						public void run() {
							progress.setMessage("Creating preview: " + percent
									+ "%");
						}
					});
				}
			}
		return combined;
	}

	/**
	 * The shutter and raw callbacks only log. takePicture gets them together with jpegCallback,
	 * which does the actual work.
	 */
	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		public void onShutter() {
			Log.d(TAG, "onShutter'd");
		}
	};
	/** Handles data for raw picture */
	Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			Log.d(TAG, "onPictureTaken - raw");
		}
	};

	/** Handles data for jpeg picture */
	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

		// Shows a Saving dialog and moves decoding, rotation and the file write to a worker
		// thread. The shot replaces the tile at currentIndex.
		public void onPictureTaken(final byte[] data, Camera camera) {

			progress = ProgressDialog
					.show(HomeActivity.this, "", "Saving photo...");

			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Log.d(TAG, "Start saving photo");

						// stop preview callback
						cameraPreview.previewing = false;

						File dir = new File(WORKING_DIR);
						if (!dir.exists())
							dir.mkdirs();

						Log.d(TAG, "decode photo");
						Bitmap tmpBm = BitmapFactory.decodeByteArray(data, 0,
								data.length);
						Bitmap fbitmap = Bitmap.createBitmap(tmpBm);

						// rotate the photo to match the camera orientation
						Matrix matrix = new Matrix();
						Log.d(TAG, "Rotate photo");
						// Before API level 9 there is no CameraInfo, so the photo is turned a
						// fixed 90 degrees.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
							matrix.setRotate(90.0f);
						} else {
							// rotate here
							android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
							android.hardware.Camera.getCameraInfo(
									cameraPreview.openningCamera, info);
							// The display rotation constant is turned into degrees below:
							// ROTATION_90 gives 90, ROTATION_270 gives 270, and so on.
							int rotation = getWindowManager()
									.getDefaultDisplay().getRotation();
							int degrees = 0;
							switch (rotation) {
							case Surface.ROTATION_0:
								degrees = 0;
								break;
							case Surface.ROTATION_90:
								degrees = 90;
								break;
							case Surface.ROTATION_180:
								degrees = 180;
								break;
							case Surface.ROTATION_270:
								degrees = 270;
								break;
							}
							int result;
							// For the front camera the fixed previewRotateDegree is used. The
							// matrix with -1 in its first cell negates x, flipping the shot left
							// to right; the flip is applied first and the rotation after it.
							if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
								Log.i(TAG, "Build.MANUFACTURER:"
										+ Build.MANUFACTURER);

								result = previewRotateDegree;
								// compensate the mirror
								Matrix mm = new Matrix();
								mm.setValues(new float[] { -1, 0, 0, 0, 1, 0,
										0, 0, 1 });
								matrix.postConcat(mm);

							} else { // back-facing
								// Back camera: the sensor orientation minus the display rotation,
								// wrapped into 0..359. A sensor at 90 with the display at 0 gives
								// (90 - 0 + 360) % 360 = 90; a sensor at 90 with the display at
								// 270 gives 180.
								result = (info.orientation - degrees + 360) % 360;
							}
							matrix.postRotate(result);
						}
						Log.d(TAG, "Recreate photo");
						// The filter flag true smooths pixels during the rotation.
						Bitmap bitmap = Bitmap.createBitmap(fbitmap, 0, 0,
								fbitmap.getWidth(), fbitmap.getHeight(), matrix,
								true);
						// end rotate

						// write the bytes in file
						Log.d(TAG, "make photo file");
						// The photo is written as JPEG data under the tile's .png name.
						// BitmapFactory decodes by content, so the tile readers handle it.
						FileOutputStream outStream = new FileOutputStream(
								WORKING_DIR + currentIndex + ".png");
						Log.d(TAG, "saving photo file");
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								outStream);
						outStream.flush();
						outStream.close();
						Log.d(TAG, "onPictureTaken - wrote bytes: "
								+ data.length);

						// Thumbnail size matches the grid buttons: 720/6 = 120 wide and
						// 120*1920/1080 = 213 high.
						int xItemSize = screenWidth / current_resolution;
						int yItemSize = (int) ((double) xItemSize * symbolBitmap
								.getHeight() / symbolBitmap.getWidth());
						// scale the preview image down to save memory
						final Bitmap show = Bitmap.createScaledBitmap(bitmap,
								xItemSize, yItemSize, false);

						// Back on the UI thread, leaves camera mode and shows the new thumbnail on
						// the tapped tile's button.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								backFromTakePhoto();
								imgView[currentIndex].setImageBitmap(show);
							}
						});

						System.gc();

					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.d(TAG, "onPictureTaken - jpeg");
					progress.dismiss();
				}
			});
			thread.start();

		}
	};

	/**
	 * Builds the dialogs opened through showDialog. The activity keeps each one by id, so this
	 * runs once per id and later calls show the same dialog again.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {

		case SHOW_ABOUT_DIALOG:

			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("About");
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				Context mContext = getApplicationContext();
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.about,
						(ViewGroup) findViewById(R.id.about_root));

				// Show contact info
				TextView tvMore = (TextView) layout
						.findViewById(R.id.about_more_info);
				String htmlString = "For more info, please contact us via email: support@developer.example or <a href='https://fanpage.example/app'>Facebook Fanpage</a>";
				// Html.fromHtml renders the link markup. The click listener below also lets a tap
				// anywhere on the text open the page.
				tvMore.setText(Html.fromHtml(htmlString));
				tvMore.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Auto open url
						String url = "https://fanpage.example/app";
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);

					}
				});

				// Set version name runtime
				TextView version = (TextView) layout
						.findViewById(R.id.about_version);
				// The version shown is read from the installed package at runtime.
				String versionNumber = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName;
				version.setText("Version " + versionNumber);

				builder.setView(layout);
				AlertDialog dialog = builder.create();

				return dialog;
			} catch (Exception e) {
				e.printStackTrace();
			}

		case SHOW_CHOOSE_CHARACTER:
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Chooser character symbol");
								
				Context mContext = getApplicationContext();
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				
				View layout = inflater.inflate(
						R.layout.choose_character,
						(ViewGroup) findViewById(R.id.choose_character_root));
									
				final ImageView charPreview = (ImageView) layout.findViewById(R.id.character_symbol_preview);
				final EditText charac = (EditText) layout.findViewById(R.id.character_symbol_chooser);
				final EditText charsize = (EditText) layout.findViewById(R.id.character_symbol_size_chooser);
				final Button charPreviewButton = (Button) layout.findViewById(R.id.character_symbol_preview_bt);
						
				// Checks the input and shows a preview without saving anything. An empty size, or
				// a character that is empty or only whitespace, does nothing; a size that won't
				// parse shows a toast and uses 50. The preview is the full symbol scaled to the
				// pixel sizes Utils.convertDPtoPX returns for 134 and 214.
				charPreviewButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Validate input and show preview
						
						String stCharSize = charsize.getText().toString().trim();
						if(stCharSize.length()==0) return;
						int charsizeInt;
						try{
							charsizeInt = Integer.parseInt(stCharSize);
						}catch(Exception ex){
							Toast.makeText(HomeActivity.this,
				                    "Cannot convert " + stCharSize + " to integer. Use default=50", Toast.LENGTH_LONG)
				                    .show();
							charsizeInt = 50;
						}
						String charSymbol = charac.getText().toString();
						if(charSymbol.trim().length()==0) return;
						
						Bitmap tmpBitmap = createSymbolFromChar(charSymbol, charsizeInt);
						charPreview.setImageBitmap(
								Bitmap.createScaledBitmap(tmpBitmap,
										(int)Utils.convertDPtoPX(134, HomeActivity.this),
										(int)Utils.convertDPtoPX(214, HomeActivity.this), false));
					}
				});
						
				builder.setView(layout);
				// Applies the same checks as the preview, then saves the character, its size and
				// the sentinel BODY_SYMBOL, and rebuilds all tiles. Unlike the other rebuilds,
				// this one runs directly on the UI thread with no progress dialog.
				builder.setPositiveButton("Create",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Validate again
								String stCharSize = charsize.getText().toString().trim();
								if(stCharSize.length()==0) return;
								
								String charSymbol = charac.getText().toString();
								if(charSymbol.trim().length()==0) return;
								
								//assign value and store to preferences
								CHARACTER_SYMBOL = charSymbol;
								BODY_SYMBOL = BODY_SYMBOL_FROM_CHARACTER;
								try{
									CHARACTER_SYMBOL_SIZE = Integer.parseInt(stCharSize);
								}catch(Exception ex){
									Toast.makeText(HomeActivity.this,
						                    "Cannot convert " + stCharSize + " to integer. Use default=50", Toast.LENGTH_LONG)
						                    .show();
									CHARACTER_SYMBOL_SIZE = 50;
								}
								
								SharedPreferences.Editor edit = prefs.edit();
								edit.putString("BODY_SYMBOL_HD",
										BODY_SYMBOL);
								edit.putString("CHARACTER", CHARACTER_SYMBOL);
								edit.putInt("CHARACTER_SIZE", CHARACTER_SYMBOL_SIZE);
								edit.commit();
								
								updateSymbolBitmap(BODY_SYMBOL);
								onResetPerform();
								loadAllGridItemBitmaps();
								loadAllImgViews(gridBitmaps);
									
								dialog.dismiss();
							}

						});
				builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});
				// Back and outside taps can't close it, so it ends only through Create or Cancel.
				builder.setCancelable(false);
				AlertDialog dialog = builder.create();
				return dialog;
			} catch (Exception e) {
				e.printStackTrace();
			}

		case SHOW_NOT_SAVED:
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Error");
				builder.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								onCombinePhoto(null);
								dialog.dismiss();

							}
						});
				builder.setNegativeButton("Later",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setMessage("You had not saved any complete photo yet! Save now?");
				AlertDialog dialog = builder.create();
				return dialog;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return super.onCreateDialog(id);
	}

	/**
	 * Writes the bitmap as a full-quality JPEG into a bodysymbol folder on external storage, named
	 * by the current time in milliseconds. With share set, it opens an ACTION_SEND chooser
	 * carrying the file URI. Otherwise a worker thread has the media scanner index the file and
	 * open it, while a cancellable Scanning dialog shows.
	 */
	private void saveImage(Bitmap out, boolean share) {
		try {

			File dir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/bodysymbol/");
			if (!dir.exists())
				dir.mkdirs();

			final File file = new File(dir.getAbsolutePath() + "/"
					+ System.currentTimeMillis() + ".jpg");
			FileOutputStream output = new FileOutputStream(file);
			out.compress(Bitmap.CompressFormat.JPEG, 100, output);
			output.flush();
			output.close();
			Toast.makeText(getApplicationContext(),
					"Image saved at: " + file.getAbsolutePath(),
					Toast.LENGTH_LONG).show();

			// Share the photo, or open gallery to show created photo
			if (share) {
				Intent picMessageIntent = new Intent(android.content.Intent.ACTION_SEND);
				
				picMessageIntent.setType("image/jpeg");
				picMessageIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				picMessageIntent.putExtra(Intent.EXTRA_TITLE, "title");
				picMessageIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");
				picMessageIntent.putExtra(Intent.EXTRA_TEXT, "text");
				startActivity(Intent.createChooser(picMessageIntent,
						"Share image to"));
			} else {
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						viewImageDir(file.getAbsolutePath());
					}
				});
				thread.start();
				progress = ProgressDialog.show(this, "Open Gallery",
						"Scanning...");
				progress.setCancelable(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a banner only when the layout has the adv container. Otherwise adView stays null, which
	 * the lifecycle methods check for.
	 */
	private void loadBannerAd() {
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adv);
		if (adLayout != null) {
			String appid = "ca-app-pub-0000000000000000/0000000000";
			// Create the adView.
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(appid);

			adLayout.addView(adView);

			AdRequest req = new AdRequest.Builder()
					.build();
			adView.loadAd(req);
		}

	}

	// If press back butoon when take photo button is shown
	@Override
	public void onBackPressed() {

		// While the camera layout is showing, Back returns to the grid instead of leaving the
		// activity.
		if (takePhotoLayout.getVisibility() == View.VISIBLE) {
			Log.i(TAG, "Back from take photo");
			backFromTakePhoto();
		} else {
			Log.i(TAG, "Back to home");
			super.onBackPressed();
		}

	}

	// get prepartion when transtion take photo show
	private void prepareToTakePhoto() {
		// The first call creates the camera preview and sizes its box to 2/3 of screenWidth with
		// the symbol's aspect ratio: 720 gives 480 x 480*1920/1080 = 853. Later calls reuse that
		// preview and only switch views and restart it.
		if (cameraPreview == null) {
			cameraPreview = new Preview(this);
			int x = screenWidth * 2 / 3;
			int y = (int) (x * (double) symbolHeight / symbolWidth);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(x, y);

			RelativeLayout takePhotoPreview = (RelativeLayout) findViewById(R.id.take_photo_preview);
			takePhotoPreview.setLayoutParams(params);
			takePhotoPreview.addView(cameraPreview);

		}

		grid.setVisibility(View.GONE);
		takePhotoLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.for_take_photo).setVisibility(View.VISIBLE);
		findViewById(R.id.for_normal_view).setVisibility(View.GONE);

		// Keeps the tile overlay above the camera view, so the shot can be lined up with that
		// piece of the symbol.
		symbolItem.bringToFront();

		if (cameraPreview.camera != null)
			cameraPreview.camera.startPreview();
	}

	/* quit camera preview show */
	private void backFromTakePhoto() {

		// Reverses the view changes made by prepareToTakePhoto and stops the preview. It needs
		// cameraPreview, which exists whenever the camera layout has been shown.
		takePhotoLayout.setVisibility(View.GONE);
		grid.setVisibility(View.VISIBLE);
		findViewById(R.id.for_take_photo).setVisibility(View.GONE);
		findViewById(R.id.for_normal_view).setVisibility(View.VISIBLE);
		cameraPreview.stopCameraPreview();
	}

	public void onZoomButton(View v) {
		zoomQuickAction.show(v);
	}

	// zoom in / or zoom out base on param
	public void onZoom(boolean zoomin) {
		// Going from 28 with a maximum of 30, zoom in gives min(33, 30) = 30; going from 3, zoom
		// out gives max(-2, 0) = 0.
		if (cameraPreview != null) {
			try {
				Camera.Parameters params = cameraPreview.camera.getParameters();
				int zoom = params.getZoom();
				// Zoom moves in steps of 5, kept within 0 and getMaxZoom. Being exactly at 0 or at
				// getMaxZoom shows a toast instead of a change.
				if (zoom == params.getMaxZoom() && zoomin) {

					Toast.makeText(this, "Maximum to zoom in",
							Toast.LENGTH_LONG).show();
				}

				else if (zoom == 0 && !zoomin) {
					Toast.makeText(this, "Minimum to zoom out",
							Toast.LENGTH_LONG).show();
				} else {
					if (zoomin && zoom < params.getMaxZoom())
						zoom = Math.min(zoom + 5, params.getMaxZoom());
					else if (!zoomin && zoom > 0)
						zoom = Math.max(zoom - 5, 0);
					params.setZoom(zoom);
					cameraPreview.camera.setParameters(params);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// Switch between the device cameras
	public void onSwitchCamera(View v) {

		// getNumberOfCameras only exists from API level 9, so older versions get a toast instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			Toast.makeText(
					this,
					"Your device do not support switch camera. Please use Android >=2.3",
					Toast.LENGTH_LONG).show();
		} else {
			if (android.hardware.Camera.getNumberOfCameras() <= 1) {
				Toast.makeText(this, "Cannot detect more camera in your device",
						Toast.LENGTH_LONG).show();
			} else {
				cameraPreview.switchCamera();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// Under the other build setting, the first menu item is hidden.
		if (build_for_device == BUILD_FOR_SAMSUNG)
			menu.getItem(0).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		case R.id.menu_top: {
			startAppAd.showAd();
			break;
		}
		// Opens a store search through a market URI. If no app can handle it, the exception is
		// ignored.
		case R.id.menu_others:
			try {
				// Auto open url
				String url = "market://search?q=publisher.example";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			} catch (Exception e) {
				// no market app available
			}
			break;
		case R.id.menu_about:
			showDialog(SHOW_ABOUT_DIALOG);
			break;
		}

		return true;
	}

	public void onChangeResol(View v) {
		changeResQuickAction.show(v);
	}

	public void onSelfTimerClick(View v) {
		selfTimerQuickAction.show(v);
	}

	/**
	 * Does the start-up work off the UI thread: screen size, preferences, font, symbol bitmap,
	 * tile files and thumbnails. It then posts the pop-up and grid building to the UI thread and
	 * dismisses the Loading dialog.
	 */
	private class LoadingThread extends Thread {
		public void run() {

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			// Landscape metrics are swapped, so screenWidth is always the shorter side: 1280x720
			// gives width 720 and height 1280.
			if (dm.widthPixels >= dm.heightPixels) {
				screenWidth = dm.heightPixels;
				screenHeight = dm.widthPixels;

			} else {
				screenWidth = dm.widthPixels;
				screenHeight = dm.heightPixels;
			}

			Log.i(TAG, "screenwidth=" + screenWidth + "  screenHeight="
					+ screenHeight);

			// Activity-private preferences. The keys and defaults match what the chooser, the
			// character dialog and the resolution pop-up write.
			prefs = getPreferences(MODE_PRIVATE);
			BODY_SYMBOL = prefs.getString("BODY_SYMBOL_HD", "heart");

			CHARACTER_SYMBOL = prefs.getString("CHARACTER", "A");
			CHARACTER_SYMBOL_SIZE = prefs.getInt("CHARACTER_SIZE", 50);

			current_resolution = prefs.getInt("RES", 6);

			// symbol size
			symbolWidth = prefs.getInt("symbol_width", 1080);
			symbolHeight = prefs.getInt("symbol_height", 1920);

			// Set font for create image from character
			font = Typeface.createFromAsset(getAssets(), "lanenar.ttf");

			// preload bitmap item
			updateSymbolBitmap(BODY_SYMBOL);

			// Depends on screenWidth and current_resolution, which are set above.
			loadGridItemBackground();

			// A newly made folder is split right away. An existing one is split again only when it
			// holds fewer than 16 files, the tile count of a 4x4 grid, which is the smallest size
			// offered; otherwise photos from earlier sessions are kept.
			File rootDir = new File(WORKING_DIR);
			if (!rootDir.exists()) {
				if (rootDir.mkdirs()) {
					onResetPerform();
				} else {
					showAlert("Error", "SD Card is full or does not exists!",
							true);
				}
			} else if (rootDir.list().length < 16) {
				onResetPerform();
			}
			// load images

			loadAllGridItemBitmaps();

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Action item
					// 1. change resolution action item
					ActionItem res4x4Item = new ActionItem(RES_4x4, "",
							getResources().getDrawable(R.drawable.ic4x4));
					ActionItem res5x5Item = new ActionItem(RES_5x5, "",
							getResources().getDrawable(R.drawable.ic5x5));
					ActionItem res6x6Item = new ActionItem(RES_6x6, "",
							getResources().getDrawable(R.drawable.ic6x6));

					changeResQuickAction = new QuickAction(HomeActivity.this,
							1);
					changeResQuickAction.addActionItem(res4x4Item);
					changeResQuickAction.addActionItem(res5x5Item);
					changeResQuickAction.addActionItem(res6x6Item);

					// Set listener for action item clicked
					changeResQuickAction
							.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
								@Override
								public void onItemClick(QuickAction source,
										int pos, int actionId) {
									boolean changeResol = true;
									// actionId equals current_resolution - 3 exactly when the
									// chosen size is already active (RES_5x5 = 2 with a 5x5 grid),
									// and in that case nothing is rebuilt.
									if (actionId != current_resolution - 3) {
										switch (actionId) {
										case RES_4x4:

											((ImageButton) findViewById(R.id.change_res))
													.setImageResource(R.drawable.ic4x4);
											current_resolution = 4;
											break;
										case RES_5x5:
											((ImageButton) findViewById(R.id.change_res))
													.setImageResource(R.drawable.ic5x5);
											current_resolution = 5;
											break;
										case RES_6x6:
											((ImageButton) findViewById(R.id.change_res))
													.setImageResource(R.drawable.ic6x6);
											current_resolution = 6;
											break;
										default:
											break;
										}
									} else
										changeResol = false;
									if (changeResol) {
										// Store preference
										SharedPreferences.Editor edit = prefs.edit();
										edit.putInt("RES", current_resolution);
										edit.commit();

										progress = ProgressDialog
												.show(HomeActivity.this, "",
														"Changing resolution...");

										// Splits the symbol at the new size, reloads the
										// thumbnails and rescales the tile background before
										// rebuilding the grid. Earlier photos are discarded.
										Thread thread = new Thread(
												new Runnable() {
													@Override
													public void run() {
														onResetPerform();
														loadAllGridItemBitmaps();
														loadGridItemBackground();
														runOnUiThread(new Runnable() {
															@Override
															public void run() {
																loadAllImgViews(gridBitmaps);
															}
														});
														progress.dismiss();
													}
												});
										thread.start();

									}
								}
							});

					// if load from preference, show that icon
					switch (current_resolution) {
					// Sets the grid-size button's icon from the loaded value. This code is already
					// on the UI thread, so runOnUiThread runs the runnable at once.
					case 4:
						runOnUiThread(new Runnable() {
							public void run() {
								ImageButton imbt = ((ImageButton) findViewById(R.id.change_res));
								if (imbt != null) {
									imbt.setImageResource(R.drawable.ic4x4);
								}
							}
						});

						break;
					case 5:

						runOnUiThread(new Runnable() {
							public void run() {
								ImageButton imbt = ((ImageButton) findViewById(R.id.change_res));
								if (imbt != null) {
									imbt.setImageResource(R.drawable.ic5x5);
								}
							}
						});

						break;
					case 6:
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ImageButton imbt = ((ImageButton) findViewById(R.id.change_res));

								if (imbt != null) {
									imbt.setImageResource(R.drawable.ic6x6);
								}
							}
						});

						break;
					}

					// 2. Add item for zoom
					ActionItem zoomInItem = new ActionItem(1, "Zoom in",
							getResources().getDrawable(
									R.drawable.ic_menu_zoom_in));
					ActionItem zoomOutItem = new ActionItem(2, "Zoom out",
							getResources().getDrawable(
									R.drawable.ic_menu_zoom_out));

					zoomQuickAction = new QuickAction(HomeActivity.this,
							1);
					zoomQuickAction.addActionItem(zoomInItem);
					zoomQuickAction.addActionItem(zoomOutItem);
					// Set listener for action item clicked
					zoomQuickAction
							.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
								@Override
								public void onItemClick(QuickAction source,
										int pos, int actionId) {

									switch (actionId) {
									case 1:
										onZoom(true);
										break;
									case 2:
										onZoom(false);
										break;
									}

								}
							});

					// 3. Add for rotate with custom local Icon

					ActionItem r0Item = new ActionItem(1, "", getResources()
							.getDrawable(R.drawable.ic0));
					ActionItem r90Item = new ActionItem(2, "", getResources()
							.getDrawable(R.drawable.ic90));
					ActionItem r180Item = new ActionItem(3, "", getResources()
							.getDrawable(R.drawable.ic180));
					ActionItem r270Item = new ActionItem(4, "", getResources()
							.getDrawable(R.drawable.ic270));

					rotateQuickAction = new QuickAction(HomeActivity.this,
							1);
					rotateQuickAction.addActionItem(r0Item);
					rotateQuickAction.addActionItem(r90Item);
					rotateQuickAction.addActionItem(r180Item);
					rotateQuickAction.addActionItem(r270Item);
					// Set listener for action item clicked
					rotateQuickAction
							.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
								@Override
								public void onItemClick(QuickAction source,
										int pos, int actionId) {

									// Ids 1 to 4 become display orientations 0, 90, 180 and 270
									// through (actionId - 1) * 90. This only turns the on-screen
									// preview; jpegCallback works out the saved photo's rotation
									// separately from CameraInfo.
									if (cameraPreview != null) {
										cameraPreview.camera.stopPreview();
										cameraPreview.camera
												.setDisplayOrientation((actionId - 1) * 90);
										cameraPreview.camera.startPreview();
									}
								}
							});

					// hide rotate button for samsung build
					if (build_for_device == BUILD_FOR_SAMSUNG) {
						// Under the other build setting, the preview rotate button is hidden.
						findViewById(R.id.rotate_bt).setVisibility(View.GONE);
					}
					// 4. Grid item actions
					clickItemQuickAction = new QuickAction(HomeActivity.this,
							1);

					ActionItem takePhotoItem = new ActionItem(1,
							"Take photo", getResources().getDrawable(
									R.drawable.ic_menu_camera_small));
					ActionItem rotate90Item = new ActionItem(2, "Rotate right",
							getResources().getDrawable(
									R.drawable.ic_menu_rotate_right));
					ActionItem rotateN90Item = new ActionItem(3,
							"Rotate left", getResources().getDrawable(
									R.drawable.ic_menu_rotate_left));

					ActionItem mirrorItem = new ActionItem(4, "Mirror",
							getResources().getDrawable(R.drawable.mirror));

					ActionItem flipItem = new ActionItem(5, "Flip",
							getResources().getDrawable(R.drawable.flip));

					clickItemQuickAction.addActionItem(takePhotoItem);
					clickItemQuickAction.addActionItem(rotate90Item);
					clickItemQuickAction.addActionItem(rotateN90Item);
					clickItemQuickAction.addActionItem(mirrorItem);
					clickItemQuickAction.addActionItem(flipItem);

					clickItemQuickAction
							.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

								@Override
								public void onItemClick(QuickAction source,
										int pos, int actionId) {
									// Ids: 1 takes a photo, 2 rotates 90 degrees, 3 rotates 270, 4
									// mirrors left to right, and 5 flips top to bottom. Every
									// action works on the currentIndex set by the tile tap.
									switch (actionId) {
									case 1:
										performClick();
										break;
									case 2:
										rotateItem(currentIndex, 90);
										break;
									case 3:
										rotateItem(currentIndex, 270);
										break;

									case 4:
										flipItem(currentIndex, true);
										break;
									case 5:
										flipItem(currentIndex, false);
										break;
									}
								}
							});

					// 5. Self timer items
					selfTimerQuickAction = new QuickAction(HomeActivity.this,
							1);
					ActionItem w5second = new ActionItem(1, "5 seconds",
							getResources().getDrawable(
									R.drawable.ic_audio_alarm_small));
					ActionItem w10second = new ActionItem(2, "10 seconds",
							getResources().getDrawable(
									R.drawable.ic_audio_alarm_small));
					ActionItem w15second = new ActionItem(3, "15 seconds",
							getResources().getDrawable(
									R.drawable.ic_audio_alarm_small));
					ActionItem w20second = new ActionItem(4, "20 seconds",
							getResources().getDrawable(
									R.drawable.ic_audio_alarm_small));

					selfTimerQuickAction.addActionItem(w5second);
					selfTimerQuickAction.addActionItem(w10second);
					selfTimerQuickAction.addActionItem(w15second);
					selfTimerQuickAction.addActionItem(w20second);

					// Set listener for action item clicked
					selfTimerQuickAction
							.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
								@Override
								public void onItemClick(QuickAction source,
										int pos, int actionId) {
									// each item adds 5 seconds
									int delay = actionId * 5000;
									// Ids 1 to 4 give 5, 10, 15 and 20 seconds. The take button
									// stays disabled until onTakePhoto re-enables it after the
									// timer fires.
									Toast.makeText(HomeActivity.this,
											"Auto take after " + delay / 1000
													+ " second ",
											Toast.LENGTH_LONG).show();
									findViewById(R.id.take_photo_bt)
											.setEnabled(false);
									handle.postDelayed(new SelfTimeTask(), delay);

								}
							});

					// The grid is built last, once every pop-up its buttons open exists.
					loadAllImgViews(gridBitmaps);

					// show ad
					loadBannerAd();

				}

			});

			progress.dismiss();
		}
	}

	// For self timer
	private class SelfTimeTask extends Thread {

		/**
		 * Posted to handle as a plain Runnable, so no thread is started. run executes on handle's
		 * thread and passes onTakePhoto to the UI thread.
		 */
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {
					onTakePhoto(null);

				}
			});

		}
	}

	/**
	 * Replaces the grid with current_resolution squared buttons, one per entry of bitmaps, so the
	 * array must have at least that many entries. Each button is capped at the thumbnail size with
	 * the scaled tile background behind it. A tap records the tile's index and opens the tile
	 * pop-up.
	 */
	private void loadAllImgViews(Bitmap[] bitmaps) {

		long now = System.currentTimeMillis();
		Log.i(TAG, "begin loadAllImgViews:" + now);

		mainGridTableFrame.removeAllViews();
		TableRow row = null;
		imgView = new ImageButton[current_resolution * current_resolution];

		int xItemSize = screenWidth / current_resolution;

		int yItemSize = (int) (xItemSize * (double) symbolHeight / symbolWidth);

		for (int i = 0; i < imgView.length; i++) {
			// Copied into a final local so each click listener keeps its own index.
			final int tmp_index = i;
			if (i % current_resolution == 0) {
				row = new TableRow(this);
				row.setPadding(0, 0, 0, 0);
				mainGridTableFrame.addView(row);
			}

			imgView[i] = new ImageButton(this);

			imgView[i].setMaxWidth(xItemSize);
			imgView[i].setMaxHeight(yItemSize);

			imgView[i].setPadding(0, 0, 0, 0);
			// setBackground only exists from API level 16, so older versions use
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				imgView[i].setBackgroundDrawable(new BitmapDrawable(
						getResources(), grid_item_background));
			else
				imgView[i].setBackground(new BitmapDrawable(getResources(),
						grid_item_background));

			imgView[i].setImageBitmap(bitmaps[i]);

			row.addView(imgView[i]);

			imgView[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentIndex = tmp_index;

					// Show action dialog
					clickItemQuickAction.show(v);
				}
			});

		}
		long now2 = System.currentTimeMillis();
		Log.i(TAG, "loadAllImgViews complete:" + (now2 - now));

	}

	public void onRotateButton(View v) {
		rotateQuickAction.show(v);
	}

	// Create bitmap from text
	private Bitmap createSymbolFromChar(String ch, int size) {
        
        // Draws ch centred in a transparent symbolWidth x symbolHeight bitmap, in green at alpha
        // 100 of 255, using the asset font. ARGB_4444 takes 2 bytes per pixel, half of what
        // ARGB_8888 needs.
        Bitmap bitmap = Bitmap.createBitmap(symbolWidth, symbolHeight, Bitmap.Config.ARGB_4444);
        bitmap.eraseColor(Color.TRANSPARENT);
        /*Canvas is the draw kit, added picture into the canvas*/
        Canvas canvas = new Canvas(bitmap);
        
        //Paint is pen system for canvas, used to draw to canvas
        Paint paint = new Paint();

        paint.setColor(Color.GREEN);
        paint.setAlpha(100);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The text size is size * 10 passed through Utils.convertDPtoPX, so the default size of 50
        // passes 500.
        float charsize = Utils.convertDPtoPX(size*10, this);
        
        paint.setTextSize(charsize);
        
        paint.setTextAlign(Paint.Align.CENTER);
       

        paint.setTypeface(font);
        // Baseline: for a 1920 high bitmap and a 1000 px text size, (1920 + 1000) / 2 - 1920 / 6 =
        // 1460 - 320 = 1140. The text is lifted a sixth of the bitmap height above the point the
        // first term alone gives.
        float y = (bitmap.getHeight() + charsize) / 2 - bitmap.getHeight() / 6;
        canvas.drawText(ch, bitmap.getWidth() / 2, y, paint);
        
        return bitmap;
	}
	
	/**
	 * Sets symbolBitmap to the full-size symbol named sbm. The sentinel name draws
	 * CHARACTER_SYMBOL; any other name loads symbol/fullhd/<sbm>.png from the assets and scales
	 * it, with filtering, to symbolWidth x symbolHeight.
	 */
	private void updateSymbolBitmap(String sbm) {

		if(sbm.equalsIgnoreCase(BODY_SYMBOL_FROM_CHARACTER)){
			symbolBitmap = createSymbolFromChar(CHARACTER_SYMBOL, CHARACTER_SYMBOL_SIZE);
		}else{
		
			AssetManager am = getAssets();
			String filePath = "symbol/fullhd/" + sbm + ".png";
			
			// The previous bitmap is recycled before the new one is decoded. That frees its pixels
			// early, but any other reference to it can no longer be drawn.
			if (symbolBitmap != null) {
				symbolBitmap.recycle();
				symbolBitmap = null;
				
			}
			InputStream in;
			try {
				in = am.open(filePath);
				symbolBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in),
						symbolWidth, symbolHeight, true);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.i(TAG, "Updated bitmap:" + symbolBitmap.getWidth() + "|"
				+ symbolBitmap.getHeight());
	}

	/**
	 * Rotates tile file index by degrees, writes it back and refreshes the button at currentIndex,
	 * which is what callers pass as index. 90 turns clockwise and 270 counter-clockwise.
	 */
	void rotateItem(int index, int degrees) {

		try {
			Bitmap src = BitmapFactory.decodeFile(HomeActivity.WORKING_DIR
					+ index + ".png");
			Matrix matrix = new Matrix();
			matrix.setRotate(degrees);

			// A 180x320 tile from the split becomes 320x180 here; combineImages later scales it
			// back to the tile size.
			src = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
					src.getHeight(), matrix, false);

			// Write back to storage
			FileOutputStream output = new FileOutputStream(WORKING_DIR + index
					+ ".png");
			// Saved as JPEG under the .png name, as photos are, while the split writes PNG. JPEG
			// holds no alpha, so a transparent tile loses its transparency once edited.
			src.compress(Bitmap.CompressFormat.JPEG, 100, output);
			output.flush();
			output.close();
			// end write

			int xItemSize = screenWidth / current_resolution;
			int yItemSize = (int) ((double) xItemSize * symbolBitmap.getHeight() / symbolBitmap
					.getWidth());
			imgView[currentIndex].setImageBitmap(Bitmap.createScaledBitmap(src,
					xItemSize, yItemSize, false));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With mirror true, x is scaled by -1 (left to right); with false, y is scaled by -1 (upside
	 * down). Writing back and refreshing work as in rotateItem.
	 */
	void flipItem(int index, boolean mirror) {

		try {
			Bitmap src = BitmapFactory.decodeFile(HomeActivity.WORKING_DIR
					+ index + ".png");
			Matrix matrix = new Matrix();
			if (mirror)
				matrix.setScale(-1, 1);
			else
				matrix.setScale(1, -1);

			src = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
					src.getHeight(), matrix, false);

			// Write back to storage
			FileOutputStream output = new FileOutputStream(WORKING_DIR + index
					+ ".png");
			src.compress(Bitmap.CompressFormat.JPEG, 100, output);
			output.flush();
			output.close();
			// end write

			int xItemSize = screenWidth / current_resolution;
			int yItemSize = (int) ((double) xItemSize * symbolBitmap.getHeight() / symbolBitmap
					.getWidth());
			imgView[currentIndex].setImageBitmap(Bitmap.createScaledBitmap(src,
					xItemSize, yItemSize, false));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		if (adView != null)
			adView.destroy();
		// Releases the ad, detaches drawable callbacks and child views across the whole layout,
		// and recycles the symbol bitmap before asking for a collection.
		unbindDrawables(findViewById(R.id.main_root_view));
		if (symbolBitmap != null) {
			symbolBitmap.recycle();
			symbolBitmap = null;
		}
		Runtime.getRuntime().gc();
		System.gc();

		super.onDestroy();
	}

	/**
	 * Depth first: clears every descendant's background callback before each parent removes its
	 * children.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * Posts to the UI thread, so LoadingThread and other workers can call it. The dialog can't be
	 * cancelled, and with finish set its OK button ends the activity.
	 */
	public void showAlert(final String title, final String msg,
			final boolean finish) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						HomeActivity.this);
				builder.setTitle(title);
				builder.setMessage(msg);
				builder.setCancelable(false);
				builder.setNegativeButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								if (finish)
									finish();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();

			}
		});

	}

	// open gallery
	public void onGallery(View v) {
		// Scans the first name listed in the save folder and opens it in a viewer. File.list gives
		// no fixed order, so which picture opens isn't fixed either. With an empty folder the
		// index throws, the catch prints it, and no dialog appears.
		try {
			File dir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/bodysymbol/");
			if (!dir.exists())
				dir.mkdirs();

			String[] allFiles = dir.list();
			final String SCAN_PATH = dir.getAbsolutePath() + "/" + allFiles[0];
			Log.d("SCAN PATH", "Scan Path " + SCAN_PATH);
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					viewImageDir(SCAN_PATH);
				}
			});
			thread.start();
			progress = ProgressDialog.show(this, "Open Gallery", "Scanning...");
			progress.setCancelable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shared with the scanner callbacks, which need it to request the scan and to disconnect.
	 */
	MediaScannerConnection conn;

	/**
	 * Connects to the media scanner, which calls back once connected to scan path. When the scan
	 * finishes it closes the Scanning dialog and opens the resulting content URI with ACTION_VIEW
	 * if there is one; the finally block disconnects and clears conn.
	 */
	private void viewImageDir(final String path) {
		try {
			conn = new MediaScannerConnection(this,
					new MediaScannerConnection.MediaScannerConnectionClient() {
						public void onMediaScannerConnected() {
							Log.d(TAG, "onMediaScannerConnected");
							conn.scanFile(path, "image/jpg");
						}

						public void onScanCompleted(String path, Uri uri) {
							try {

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										progress.dismiss();
									}
								});

								Log.d("onScanCompleted", uri + "  success"
										+ conn);

								if (uri != null) {
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(uri);
									startActivity(intent);
								}
							} finally {
								conn.disconnect();
								conn = null;
							}
						}
					});
			Log.i(TAG, "View saved Image:" + path + "created");
			conn.connect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// get grid item background from resources
	void loadGridItemBackground() {
		// Scales the background drawable to one thumbnail, for example 120x213 on a 720 px screen
		// at resolution 6. If scaling fails, the user is offered an error report that includes the
		// computed sizes.
		int xItemSize = screenWidth / current_resolution;

		int yItemSize = (int) (xItemSize * (double) symbolHeight / symbolWidth);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.background, null);
		try {
			grid_item_background = Bitmap.createScaledBitmap(bitmap, xItemSize,
					yItemSize, false);

		} catch (Exception e) {
			sendError(
					e,
					"x=" + xItemSize + " y=" + yItemSize,
					"There is an exception in this app. Please report it and we can improve it. Thank you!");
		}
	}

	/**
	 * Builds one thumbnail per tile index from the tile files, and a missing file gets a blank
	 * RGB_565 bitmap of thumbnail size. It runs off the UI thread and leaves the results in
	 * gridBitmaps for loadAllImgViews.
	 */
	void loadAllGridItemBitmaps() {
		int xItemSize = screenWidth / current_resolution;
		int yItemSize = (int) (xItemSize * (double) symbolHeight / symbolWidth);
		int len = (current_resolution * current_resolution);
		gridBitmaps = new Bitmap[len];
		for (int j = 0; j < len; j++) {
			Bitmap src = BitmapFactory.decodeFile(WORKING_DIR + j + ".png");
			if (src == null)
				// For transparent item
				src = Bitmap.createBitmap(xItemSize, yItemSize,
						Bitmap.Config.RGB_565);
			gridBitmaps[j] = Bitmap.createScaledBitmap(src, xItemSize,
					yItemSize, false);

			// Show progress dialog
			if (progress != null && progress.isShowing()) {
				// With 36 tiles, j = 18 shows 18*100/36 = 50%.
				final int percent = j * 100
						/ (current_resolution * current_resolution);
				runOnUiThread(new Runnable() {
					public void run() {
						progress.setMessage("Loading image item: " + percent
								+ "%");
					}
				});
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnBoolean = false;
		// The hardware camera key takes a photo and the event is consumed; every other key gets
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_CAMERA) {
			onTakePhoto(null);
			returnBoolean = true;
		} else {
			returnBoolean = super.onKeyDown(keyCode, event);
		}
		return returnBoolean;

	}

	/**
	 * Shows a dialog that can't be cancelled. OK opens an e-mail chooser whose text holds msg, a
	 * line with the SDK level and device build fields, and one line per stack frame as "class at
	 * method line n". If no mail app is installed, a toast says so.
	 */
	private void sendError(final Exception e, final String msg,
			final String userMsg) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						HomeActivity.this);
				builder.setTitle("Exception");
				builder.setMessage(userMsg);
				builder.setCancelable(false);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.dismiss();
								// Send an error report by e-mail
								Intent i = new Intent(Intent.ACTION_SEND);
								i.setType("message/rfc822");
								i.putExtra(Intent.EXTRA_EMAIL,
										new String[] { "support@developer.example" });

								i.putExtra(Intent.EXTRA_SUBJECT,
										"Body Symbol HD");

								StackTraceElement[] ethrows = e
										.getStackTrace();
								String error = msg + "\n";
								error = error + "SDK:"
										+ Build.VERSION.SDK_INT + " - "
										+ Build.MANUFACTURER + " - "
										+ Build.MODEL + " - " + Build.BRAND
										+ " - " + Build.PRODUCT + "\n";

								for (int j = 0; j < ethrows.length; j++) {
									StackTraceElement ele = ethrows[j];
									error = error + ele.getClassName()
											+ " at " + ele.getMethodName()
											+ " line " + ele.getLineNumber()
											+ "\n";

								}
								i.putExtra(Intent.EXTRA_TEXT, error);

								try {
									startActivity(Intent.createChooser(i,
											"Send mail..."));
								} catch (ActivityNotFoundException ex) {
									Toast.makeText(
											HomeActivity.this,
											"There are no email clients installed.",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
				builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.dismiss();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();

			}
		});

	}

}
