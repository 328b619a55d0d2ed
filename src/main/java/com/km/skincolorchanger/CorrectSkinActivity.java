/*
 * Lets the user paint corrections over an image loaded from the path in the launching intent,
 * using a BWView with selectable skin tones, brush sizes and black or white paint. It then writes
 * the result back to that same path and hands both paths on to SkinEditorActivity. onCreate must
 * run first: it reads the two paths and the "looksgood" flag, decodes the bitmap into mBmpImage,
 * gives it to mBWView and sizes the view to it. The handlers that take a View update the selector
 * icons and forward each choice to mBWView. onViewTouch, which the view calls back because this
 * activity registers as its listener, closes both pop-up lists.
 */
package com.km.skincolorchanger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rennero.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.skincolorchanger.beans.OnViewTouchListener;
import com.km.skincolorchanger.views.BWView;

import java.io.File;
import java.io.FileOutputStream;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Implements OnViewTouchListener so that onCreate can register this activity with mBWView and
 * receive onViewTouch callbacks.
 */
public class CorrectSkinActivity extends Activity implements
		OnViewTouchListener {

	/**
	 * Log tag, used by the Log.v calls in onDoneClick.
	 */
	private static final String TAG = "KM";
	private BWView mBWView;
	/**
	 * Bitmap decoded from imgBwPath in onCreate and passed to mBWView; this activity recycles it
	 * in onDestroy.
	 */
	private Bitmap mBmpImage;
	private ImageView mImageViewSave;
	private ImageView mImageZoomInOut;
	private ImageView mImageSkinColor;
	private ImageView mImageBrushSize;
	private ImageView mImageBrushType;
	private ImageView mImageColorDefault;

	/**
	 * Eight skin-tone swatches; setColorCorrectSkin shows the tapped one with its selected
	 * drawable and all the others with their normal drawables.
	 */
	private ImageView mImageColor1;
	private ImageView mImageColor2;
	private ImageView mImageColor3;
	private ImageView mImageColor4;
	private ImageView mImageColor5;
	private ImageView mImageColor6;
	private ImageView mImageColor7;
	private ImageView mImageColor8;

	/**
	 * Seven brush-size icons; changeBrushSize marks the tapped one as selected and the rest as
	 * normal.
	 */
	private ImageView mImageBrushSize1;
	private ImageView mImageBrushSize2;
	private ImageView mImageBrushSize3;
	private ImageView mImageBrushSize4;
	private ImageView mImageBrushSize5;
	private ImageView mImageBrushSize6;
	private ImageView mImageBrushSize7;
	/**
	 * Path read from the "output_image_path" extra; onCreate decodes the image from it and
	 * onDoneClick overwrites the same file.
	 */
	private String imgBwPath;
	/**
	 * Path read from the "original_image_path" extra; it is only passed on unchanged to
	 * ManualEditActivity or SkinEditorActivity.
	 */
	private String orignalImagePath;
	/**
	 * Pop-up list of skin tones, opened by onColorPickClick and closed after a pick or on a view
	 * touch.
	 */
	private LinearLayout mLayoutSkinColorList;
	/**
	 * Pop-up list of brush sizes, toggled by the brush-size button in onToggleClick.
	 */
	private LinearLayout mLayoutBrushSizeList;
	private LinearLayout mLayoutCorrectSkinOptions;

	/**
	 * Colour from the last confirmed picker dialog; it keeps the int default 0 until then and
	 * seeds the dialog's starting colour each time it opens.
	 */
	private int mColor;
	/**
	 * Copied from the "looksgood" extra, which defaults to false when absent, and used once in
	 * onCreate to set up the layout and the view mode.
	 */
	private boolean isLooksGood;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_correct_skin);

		mLayoutCorrectSkinOptions = (LinearLayout) findViewById(R.id.correct_skin_option);
		mLayoutBrushSizeList = (LinearLayout) findViewById(R.id.brushLayout);
		mLayoutSkinColorList = (LinearLayout) findViewById(R.id.textureLayout);

		mImageBrushSize1 = (ImageView) findViewById(R.id.brushSize1);
		mImageBrushSize2 = (ImageView) findViewById(R.id.brushSize2);
		mImageBrushSize3 = (ImageView) findViewById(R.id.brushSize3);
		mImageBrushSize4 = (ImageView) findViewById(R.id.brushSize4);

		mImageBrushSize5 = (ImageView) findViewById(R.id.brushSize5);
		mImageBrushSize6 = (ImageView) findViewById(R.id.brushSize6);
		mImageBrushSize7 = (ImageView) findViewById(R.id.brushSize7);

		mImageColor1 = (ImageView) findViewById(R.id.imageViewColor1);
		mImageColor2 = (ImageView) findViewById(R.id.imageViewColor2);
		mImageColor3 = (ImageView) findViewById(R.id.imageViewColor3);
		mImageColor4 = (ImageView) findViewById(R.id.imageViewColor4);
		mImageColor5 = (ImageView) findViewById(R.id.imageViewColor5);
		mImageColor6 = (ImageView) findViewById(R.id.imageViewColor6);
		mImageColor7 = (ImageView) findViewById(R.id.imageViewColor7);
		mImageColor8 = (ImageView) findViewById(R.id.imageViewColor8);

		mImageColorDefault = (ImageView) findViewById(R.id.imageViewColorDefault);
		mImageSkinColor = (ImageView) findViewById(R.id.imageViewSkinColor);
		mImageBrushSize = (ImageView) findViewById(R.id.imageViewBrushSize);
		mImageZoomInOut = (ImageView) findViewById(R.id.imageViewZoom);
		mImageViewSave = (ImageView) findViewById(R.id.btnSave);
		mImageBrushType = (ImageView) findViewById(R.id.imageViewBrushType);
		// The tag records the current paint state, because a drawable id cannot be read back from
		// an ImageView; onToggleClick compares it with equals on the boxed Integer, and without
		// this initial tag getTag() would return null there.
		mImageBrushType.setTag(R.drawable.btn_turnblack_selected);

		mBWView = (BWView) findViewById(R.id.eraseView);
		// Registers this activity for onViewTouch; until this call the view has no listener to
		// notify.
		mBWView.setViewTouchListener(this);

		if (mBmpImage != null) {
			mBmpImage.recycle();
			mBmpImage = null;
		}

		Intent intent = getIntent();
		if (intent != null) {
			imgBwPath = intent.getStringExtra("output_image_path");
			orignalImagePath = intent.getStringExtra("original_image_path");
			isLooksGood = intent.getBooleanExtra("looksgood", false);

			// Looks-good mode hides the options panel but keeps the skin colour and save buttons
			// visible, and tells the view to use the same mode.
			if (isLooksGood) {
				mLayoutCorrectSkinOptions.setVisibility(View.INVISIBLE);
				mImageSkinColor.setVisibility(View.VISIBLE);
				mImageViewSave.setVisibility(View.VISIBLE);
				mBWView.setLookGoodMode(true);
			} else
				mBWView.setLookGoodMode(false);

			try {
				// Decodes the whole file at full size, which is why an OutOfMemoryError is caught
				// below.
				mBmpImage = BitmapFactory.decodeFile(imgBwPath);
				mBWView.setPickedBitmap(mBmpImage);
				// Sizes the view to the bitmap's pixel dimensions, e.g. a 720x960 image makes the
				// view 720x960, and requestLayout makes the changed LayoutParams take effect on
				// the next layout pass.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBWView
						.getLayoutParams();
				params.width = mBmpImage.getWidth();
				params.height = mBmpImage.getHeight();
				mBWView.requestLayout();
			} catch (OutOfMemoryError ome) {
				ome.printStackTrace();
				if (mBmpImage != null) {
					mBmpImage.recycle();
					mBmpImage = null;
					System.gc();
				}
				Toast.makeText(this, getString(R.string.loading_fail_message),
						Toast.LENGTH_SHORT).show();
			}
		}

		// Adding All Ads Related Stuff
		if (AdMobManager.isReady()) {
			// An ad is shown only when the manager reports one ready; otherwise nothing is
			// displayed.
			AdMobManager.show();
		}

		// Sends a "CorrectSkin" screen hit through the application's analytics Tracker each time
		// onCreate runs, including when the activity is recreated.
		Tracker t = ((ApplicationController) getApplication()).getTracker();
		t.setScreenName("CorrectSkin");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	/**
	 * Switches to manual editing of the original image
	 */
	public void onManualModeClick(View v) {
		Intent intent = new Intent(this, ManualEditActivity.class);
		intent.putExtra("original_image_path", orignalImagePath);
		startActivity(intent);
		// Finishing removes this screen from the back stack, so pressing back in the manual editor
		// does not return here.
		finish();
	}

	/**
	 * Saves the edited bitmap over the output image and opens the skin editor
	 */
	public void onDoneClick(View v) {
		// The target is the same file the image was loaded from, so a successful save replaces the
		// input in place.
		File image = new File(imgBwPath);
		Bitmap bmp = mBWView.getErasedBitmap();
		Log.v(TAG, "Bitmap bmp w=" + bmp.getWidth() + ", h=" + bmp.getHeight());
		// A save failure keeps the user here with the edits, since the skin editor would open a
		// stale or partly written file.
		try {
			FileOutputStream out = new FileOutputStream(image);
			// Writes JPEG at quality 100; JPEG has no alpha channel, so any transparency in the
			// view's bitmap is not kept in the file.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (Exception e) {
			Log.v(TAG, "Error saving updated image", e);
			Toast.makeText(this, R.string.save_fail_message, Toast.LENGTH_SHORT).show();
			return;
		}
		// image.getPath() is the same string as imgBwPath, so the skin editor reads the file that
		// was just written.
		Intent intent = new Intent(this, SkinEditorActivity.class);
		intent.putExtra("original_image_path", orignalImagePath);
		intent.putExtra("output_image_path", image.getPath());
		startActivity(intent);
		finish();
	}

	/**
	 * Each case marks one swatch as selected, resets the other swatches and the skin-colour and
	 * default buttons to normal, and sends the colour to mBWView; for example, imageViewColor3
	 * parses "#fcedc7" into the opaque ARGB int 0xFFFCEDC7, because the six-digit form gets full
	 * alpha. After the switch the list always closes with an animation, even for an unmatched id.
	 */
	public void setColorCorrectSkin(final View view) {
		final int colorId = view.getId();
		switch (colorId) {
		case R.id.imageViewColor1:
			mImageColor1.setImageResource(R.drawable.ic_skintone_1_selected);
			mImageColor2.setImageResource(R.drawable.ic_skintone_2_normal);
			mImageColor3.setImageResource(R.drawable.ic_skintone_3_normal);
			mImageColor4.setImageResource(R.drawable.ic_skintone_4_normal);
			mImageColor5.setImageResource(R.drawable.ic_skintone_5_normal);
			mImageColor6.setImageResource(R.drawable.ic_skintone_6_normal);
			mImageColor7.setImageResource(R.drawable.ic_skintone_7_normal);
			mImageColor8.setImageResource(R.drawable.ic_skintone_8_normal);
			mImageSkinColor.setImageResource(R.drawable.btn_skincolor_normal);
			mImageColorDefault
					.setImageResource(R.drawable.btn_defaultcolors_normal);
			mBWView.onColorModeChanged(938, Color.parseColor("#fadeb9"));
			break;

		case R.id.imageViewColor2:
			mImageColor2.setImageResource(R.drawable.ic_skintone_2_selected);
			mImageColor1.setImageResource(R.drawable.ic_skintone_1_normal);
			mImageColor3.setImageResource(R.drawable.ic_skintone_3_normal);
			mImageColor4.setImageResource(R.drawable.ic_skintone_4_normal);
			mImageColor5.setImageResource(R.drawable.ic_skintone_5_normal);
			mImageColor6.setImageResource(R.drawable.ic_skintone_6_normal);
			mImageColor7.setImageResource(R.drawable.ic_skintone_7_normal);
			mImageColor8.setImageResource(R.drawable.ic_skintone_8_normal);
			mImageSkinColor.setImageResource(R.drawable.btn_skincolor_normal);
			mImageColorDefault
					.setImageResource(R.drawable.btn_defaultcolors_normal);
			mBWView.onColorModeChanged(938, Color.parseColor("#fac4a2"));
			break;

		case R.id.imageViewColor3:
			mImageColor3.setImageResource(R.drawable.ic_skintone_3_selected);
			mImageColor1.setImageResource(R.drawable.ic_skintone_1_normal);
			mImageColor2.setImageResource(R.drawable.ic_skintone_2_normal);
			mImageColor4.setImageResource(R.drawable.ic_skintone_4_normal);
			mImageColor5.setImageResource(R.drawable.ic_skintone_5_normal);
			mImageColor6.setImageResource(R.drawable.ic_skintone_6_normal);
			mImageColor7.setImageResource(R.drawable.ic_skintone_7_normal);
			mImageColor8.setImageResource(R.drawable.ic_skintone_8_normal);
			mImageSkinColor.setImageResource(R.drawable.btn_skincolor_normal);
			mImageColorDefault
					.setImageResource(R.drawable.btn_defaultcolors_normal);
			mBWView.onColorModeChanged(938, Color.parseColor("#fcedc7"));
			break;

		case R.id.imageViewColor4:
			mImageColor4.setImageResource(R.drawable.ic_skintone_4_selected);
			mImageColor1.setImageResource(R.drawable.ic_skintone_1_normal);
			mImageColor2.setImageResource(R.drawable.ic_skintone_2_normal);
			mImageColor3.setImageResource(R.drawable.ic_skintone_3_normal);
			mImageColor5.setImageResource(R.drawable.ic_skintone_5_normal);
			mImageColor6.setImageResource(R.drawable.ic_skintone_6_normal);
			mImageColor7.setImageResource(R.drawable.ic_skintone_7_normal);
			mImageColor8.setImageResource(R.drawable.ic_skintone_8_normal);
			mImageSkinColor.setImageResource(R.drawable.btn_skincolor_normal);
			mImageColorDefault
					.setImageResource(R.drawable.btn_defaultcolors_normal);
			mBWView.onColorModeChanged(938, Color.parseColor("#fabb84"));
			break;

		case R.id.imageViewColor5:
			mImageColor5.setImageResource(R.drawable.ic_skintone_5_selected);
			mImageColor1.setImageResource(R.drawable.ic_skintone_1_normal);
			mImageColor2.setImageResource(R.drawable.ic_skintone_2_normal);
			mImageColor3.setImageResource(R.drawable.ic_skintone_3_normal);
			mImageColor4.setImageResource(R.drawable.ic_skintone_4_normal);
			mImageColor6.setImageResource(R.drawable.ic_skintone_6_normal);
			mImageColor7.setImageResource(R.drawable.ic_skintone_7_normal);
			mImageColor8.setImageResource(R.drawable.ic_skintone_8_normal);
			mImageSkinColor.setImageResource(R.drawable.btn_skincolor_normal);
			mImageColorDefault
					.setImageResource(R.drawable.btn_defaultcolors_normal);
			mBWView.onColorModeChanged(938, Color.parseColor("#a67156"));
			break;

		case R.id.imageViewColor6:
			mImageColor6.setImageResource(R.drawable.ic_skintone_6_selected);
			mImageColor1.setImageResource(R.drawable.ic_skintone_1_normal);
			mImageColor2.setImageResource(R.drawable.ic_skintone_2_normal);
			mImageColor3.setImageResource(R.drawable.ic_skintone_3_normal);
			mImageColor4.setImageResource(R.drawable.ic_skintone_4_normal);
			mImageColor5.setImageResource(R.drawable.ic_skintone_5_normal);
			mImageColor7.setImageResource(R.drawable.ic_skintone_7_normal);
			mImageColor8.setImageResource(R.drawable.ic_skintone_8_normal);
			mImageSkinColor.setImageResource(R.drawable.btn_skincolor_normal);
			mImageColorDefault
					.setImageResource(R.drawable.btn_defaultcolors_normal);
			mBWView.onColorModeChanged(938, Color.parseColor("#9e7c57"));
			break;

		case R.id.imageViewColor7:
			mImageColor7.setImageResource(R.drawable.ic_skintone_7_selected);
			mImageColor1.setImageResource(R.drawable.ic_skintone_1_normal);
			mImageColor2.setImageResource(R.drawable.ic_skintone_2_normal);
			mImageColor3.setImageResource(R.drawable.ic_skintone_3_normal);
			mImageColor4.setImageResource(R.drawable.ic_skintone_4_normal);
			mImageColor5.setImageResource(R.drawable.ic_skintone_5_normal);
			mImageColor6.setImageResource(R.drawable.ic_skintone_6_normal);
			mImageColor8.setImageResource(R.drawable.ic_skintone_8_normal);
			mImageSkinColor.setImageResource(R.drawable.btn_skincolor_normal);
			mImageColorDefault
					.setImageResource(R.drawable.btn_defaultcolors_normal);
			mBWView.onColorModeChanged(938, Color.parseColor("#b89b84"));
			break;

		case R.id.imageViewColor8:
			mImageColor8.setImageResource(R.drawable.ic_skintone_8_selected);
			mImageColor1.setImageResource(R.drawable.ic_skintone_1_normal);
			mImageColor2.setImageResource(R.drawable.ic_skintone_2_normal);
			mImageColor3.setImageResource(R.drawable.ic_skintone_3_normal);
			mImageColor4.setImageResource(R.drawable.ic_skintone_4_normal);
			mImageColor5.setImageResource(R.drawable.ic_skintone_5_normal);
			mImageColor6.setImageResource(R.drawable.ic_skintone_6_normal);
			mImageColor7.setImageResource(R.drawable.ic_skintone_7_normal);
			mImageSkinColor.setImageResource(R.drawable.btn_skincolor_normal);
			mImageColorDefault
					.setImageResource(R.drawable.btn_defaultcolors_normal);
			mBWView.onColorModeChanged(938, Color.parseColor("#f59569"));
			break;

		// The default button opens the colour picker instead of applying a colour; the view
		// changes only if the dialog is confirmed.
		case R.id.imageViewColorDefault:
			mImageColorDefault
					.setImageResource(R.drawable.btn_defaultcolors_selected);
			mImageColor1.setImageResource(R.drawable.ic_skintone_1_normal);
			mImageColor2.setImageResource(R.drawable.ic_skintone_2_normal);
			mImageColor3.setImageResource(R.drawable.ic_skintone_3_normal);
			mImageColor4.setImageResource(R.drawable.ic_skintone_4_normal);
			mImageColor5.setImageResource(R.drawable.ic_skintone_5_normal);
			mImageColor6.setImageResource(R.drawable.ic_skintone_6_normal);
			mImageColor7.setImageResource(R.drawable.ic_skintone_7_normal);
			mImageColor8.setImageResource(R.drawable.ic_skintone_8_normal);
			mImageSkinColor.setImageResource(R.drawable.btn_skincolor_normal);
			// The dialog is asynchronous, so the list below closes while the dialog is still open.
			pickColor();
			break;

		default:
			break;
		}

		mLayoutSkinColorList.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.top_to_bottom_anim));
		mLayoutSkinColorList.setVisibility(View.INVISIBLE);
	}

	/**
	 * Opens the picker at mColor, which is 0 on first use. On OK the chosen colour is stored in
	 * mColor and sent to mBWView the same way a swatch colour is; on Cancel mColor and the view
	 * stay unchanged.
	 */
	public void pickColor() {

		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, mColor, false,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						mColor = color;
						mBWView.onColorModeChanged(938, mColor);
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
					}
				});
		dialog.show();

	}

	/**
	 * Maps the seven size buttons to stroke widths of 40, 50, 60, 80, 100, 120 and 140, passed to
	 * mBWView.updateStrokeWidth, and resets the main brush-size button to normal. As with the
	 * swatches, the list always closes with an animation afterwards, whichever id came in.
	 */
	public void changeBrushSize(View view) {
		int brushId = view.getId();

		switch (brushId) {
		case R.id.brushSize1:

			mImageBrushSize1.setImageResource(R.drawable.ic_brushsize1_selected);
			mImageBrushSize2.setImageResource(R.drawable.ic_brushsize2_normal);
			mImageBrushSize3.setImageResource(R.drawable.ic_brushsize3_normal);
			mImageBrushSize4.setImageResource(R.drawable.ic_brushsize4_normal);
			mImageBrushSize5.setImageResource(R.drawable.ic_brushsize5_normal);
			mImageBrushSize6.setImageResource(R.drawable.ic_brushsize6_normal);
			mImageBrushSize7.setImageResource(R.drawable.ic_brushsize6_normal);
			mImageBrushSize.setImageResource(R.drawable.btn_brushsize_normal);
			mBWView.updateStrokeWidth(40);

			break;

		case R.id.brushSize2:
			mImageBrushSize2.setImageResource(R.drawable.ic_brushsize2_selected);
			mImageBrushSize1.setImageResource(R.drawable.ic_brushsize1_normal);
			mImageBrushSize3.setImageResource(R.drawable.ic_brushsize3_normal);
			mImageBrushSize4.setImageResource(R.drawable.ic_brushsize4_normal);
			mImageBrushSize5.setImageResource(R.drawable.ic_brushsize5_normal);
			mImageBrushSize6.setImageResource(R.drawable.ic_brushsize6_normal);
			mImageBrushSize7.setImageResource(R.drawable.ic_brushsize6_normal);
			mImageBrushSize.setImageResource(R.drawable.btn_brushsize_normal);
			mBWView.updateStrokeWidth(50);
			break;

		case R.id.brushSize3:
			mImageBrushSize3.setImageResource(R.drawable.ic_brushsize3_selected);
			mImageBrushSize1.setImageResource(R.drawable.ic_brushsize1_normal);
			mImageBrushSize2.setImageResource(R.drawable.ic_brushsize2_normal);
			mImageBrushSize4.setImageResource(R.drawable.ic_brushsize4_normal);
			mImageBrushSize5.setImageResource(R.drawable.ic_brushsize5_normal);
			mImageBrushSize6.setImageResource(R.drawable.ic_brushsize6_normal);
			mImageBrushSize7.setImageResource(R.drawable.ic_brushsize6_normal);
			mImageBrushSize.setImageResource(R.drawable.btn_brushsize_normal);
			mBWView.updateStrokeWidth(60);
			break;

		case R.id.brushSize4:
			mImageBrushSize4.setImageResource(R.drawable.ic_brushsize4_selected);
			mImageBrushSize1.setImageResource(R.drawable.ic_brushsize1_normal);
			mImageBrushSize2.setImageResource(R.drawable.ic_brushsize2_normal);
			mImageBrushSize3.setImageResource(R.drawable.ic_brushsize3_normal);
			mImageBrushSize5.setImageResource(R.drawable.ic_brushsize5_normal);
			mImageBrushSize6.setImageResource(R.drawable.ic_brushsize6_normal);
			mImageBrushSize7.setImageResource(R.drawable.ic_brushsize6_normal);
			mImageBrushSize.setImageResource(R.drawable.btn_brushsize_normal);
			mBWView.updateStrokeWidth(80);
			break;

		case R.id.brushSize5:
			mImageBrushSize5.setImageResource(R.drawable.ic_brushsize5_selected);
			mImageBrushSize1.setImageResource(R.drawable.ic_brushsize1_normal);
			mImageBrushSize2.setImageResource(R.drawable.ic_brushsize2_normal);
			mImageBrushSize3.setImageResource(R.drawable.ic_brushsize3_normal);
			mImageBrushSize4.setImageResource(R.drawable.ic_brushsize4_normal);
			mImageBrushSize6.setImageResource(R.drawable.ic_brushsize6_normal);
			mImageBrushSize7.setImageResource(R.drawable.ic_brushsize6_normal);
			mImageBrushSize.setImageResource(R.drawable.btn_brushsize_normal);
			mBWView.updateStrokeWidth(100);
			break;

		case R.id.brushSize6:
			mImageBrushSize6.setImageResource(R.drawable.ic_brushsize6_selected);
			mImageBrushSize1.setImageResource(R.drawable.ic_brushsize1_normal);
			mImageBrushSize2.setImageResource(R.drawable.ic_brushsize2_normal);
			mImageBrushSize3.setImageResource(R.drawable.ic_brushsize3_normal);
			mImageBrushSize4.setImageResource(R.drawable.ic_brushsize4_normal);
			mImageBrushSize5.setImageResource(R.drawable.ic_brushsize5_normal);
			mImageBrushSize7.setImageResource(R.drawable.ic_brushsize6_normal);
			mImageBrushSize.setImageResource(R.drawable.btn_brushsize_normal);
			mBWView.updateStrokeWidth(120);
			break;

		case R.id.brushSize7:
			mImageBrushSize7.setImageResource(R.drawable.ic_brushsize6_selected);
			mImageBrushSize1.setImageResource(R.drawable.ic_brushsize1_normal);
			mImageBrushSize2.setImageResource(R.drawable.ic_brushsize2_normal);
			mImageBrushSize3.setImageResource(R.drawable.ic_brushsize3_normal);
			mImageBrushSize4.setImageResource(R.drawable.ic_brushsize4_normal);
			mImageBrushSize5.setImageResource(R.drawable.ic_brushsize5_normal);
			mImageBrushSize6.setImageResource(R.drawable.ic_brushsize6_normal);
			mImageBrushSize.setImageResource(R.drawable.btn_brushsize_normal);
			mBWView.updateStrokeWidth(140);
			break;

		default:
			break;
		}

		mLayoutBrushSizeList.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.top_to_bottom_anim));
		mLayoutBrushSizeList.setVisibility(View.INVISIBLE);

	}

	/**
	 * Enables zoom in the view and turns auto mode off. The brush list is hidden with GONE and
	 * without animation, and invalidate() makes the view redraw for the new mode. Zoom stays on
	 * until onColorPickClick or onToggleClick calls setZoom(false).
	 */
	public void onZoomClick(View v) {
		mLayoutBrushSizeList.setVisibility(View.GONE);
		mImageBrushSize.setImageResource(R.drawable.btn_brushsize_normal);
		mImageZoomInOut.setImageResource(R.drawable.btn_zoom_selected);
		mBWView.setZoom(true);
		mBWView.setAutoMode(false);
		mBWView.invalidate();
	}

	/**
	 * Turns zoom off and toggles the skin-tone list. isShown() is also false when an ancestor is
	 * hidden, so in that case the list is treated as closed and opened. Both branches hide the
	 * brush list so that the two lists never show together.
	 */
	public void onColorPickClick(View v) {
		mBWView.setZoom(false);
		if (!mLayoutSkinColorList.isShown()) {
			mImageBrushSize.setImageResource(R.drawable.btn_brushsize_normal);
			mImageSkinColor.setImageResource(R.drawable.btn_skincolor_selected);
			mLayoutSkinColorList.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.bottom_to_up_anim));
			mLayoutSkinColorList.setVisibility(View.VISIBLE);
			mLayoutBrushSizeList.setVisibility(View.INVISIBLE);
		} else {
			mLayoutBrushSizeList.setVisibility(View.INVISIBLE);
			mImageSkinColor.setImageResource(R.drawable.btn_skincolor_normal);
			mLayoutSkinColorList.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.top_to_bottom_anim));
			mLayoutSkinColorList.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Both buttons turn zoom and auto mode off first. The brush-size button toggles its list with
	 * an animation and resets the zoom icon when opening. The brush-type button flips the paint
	 * between white and black, using the tag as the only record of the state: from the tag set in
	 * onCreate, the first tap paints white and the second paints black again.
	 */
	public void onToggleClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.imageViewBrushSize:
			mBWView.setZoom(false);
			mBWView.setAutoMode(false);
			if (!mLayoutBrushSizeList.isShown()) {
				mLayoutBrushSizeList.startAnimation(AnimationUtils
						.loadAnimation(getApplicationContext(),
								R.anim.bottom_to_up_anim));
				mLayoutBrushSizeList.setVisibility(View.VISIBLE);
				mImageBrushSize.setImageResource(R.drawable.btn_brushsize_selected);
				mImageZoomInOut.setImageResource(R.drawable.btn_zoom_normal);
			} else {
				mImageBrushSize.setImageResource(R.drawable.btn_brushsize_normal);
				mLayoutBrushSizeList.startAnimation(AnimationUtils
						.loadAnimation(getApplicationContext(),
								R.anim.top_to_bottom_anim));
				mLayoutBrushSizeList.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.imageViewBrushType:
			mBWView.setZoom(false);
			mBWView.setAutoMode(false);
			if (mImageBrushType.getTag().equals(R.drawable.btn_turnblack_selected)) {
				mBWView.setPaintColor(Color.WHITE);
				mImageBrushType.setTag(R.drawable.btn_turnwhite_selected);
				mImageBrushType.setImageResource(R.drawable.btn_turnwhite_selected);
			} else {
				mBWView.setPaintColor(Color.BLACK);
				mImageBrushType.setTag(R.drawable.btn_turnblack_selected);
				mImageBrushType.setImageResource(R.drawable.btn_turnblack_selected);
			}
			break;

		default:
			break;
		}

	}

	// Undo Click To Call BWView Internal Method
	public void onUndoClick(View v) {
		mBWView.onClickUndo();
	}

	// Redo Click To Call BWView Internal Method
	public void onRedoClick(View v) {
		mBWView.onClickRedo();
	}
	/**
	 * Rotates about the origin, and createBitmap fits the output to the rotated bounds, so
	 * rotating a 400x300 bitmap by 90 gives a 300x400 result. The filter flag smooths the pixels.
	 * The source is left as is, so the caller holds both bitmaps.
	 */
	public Bitmap rotateBitmap(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}

	/**
	 * The help screen opens on top of this one without finishing it, so pressing back returns here
	 * with the edits intact.
	 */
	public void onHelpClick(View v) {
		Intent intent = new Intent(CorrectSkinActivity.this, HelpActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Recycles the bitmap decoded in onCreate, then lets the view release its own resources
		// before the platform teardown in super.onDestroy().
		if (mBmpImage != null) {
			mBmpImage.recycle();
		}
		if (mBWView != null) {
			mBWView.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onViewTouch() {
		mLayoutBrushSizeList.setVisibility(View.INVISIBLE);
		mLayoutSkinColorList.setVisibility(View.INVISIBLE);
	}
}
