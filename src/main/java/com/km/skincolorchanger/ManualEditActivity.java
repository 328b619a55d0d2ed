/*
 * Runs the manual skin-colour editing screen: it decodes the image whose path arrives in the
 * launching intent, hands it to the EraseView once that view reports it is ready, and routes
 * toolbar taps to the view. Two slide-up panels, brush sizes and skin tones, open from the toolbar
 * and close after a choice or when the canvas is touched. A zoom button sets the view's zoom mode.
 * The chosen stroke width or colour is forwarded to EraseView. Saving runs on a worker thread. It
 * takes the view's bitmap, rotates it, writes it as a JPEG, moves it into the camera folder and
 * registers it with the MediaStore. mBmpImage links onCreate to onViewInflated, and mColor carries
 * the last picked colour between picker openings.
 */
package com.km.skincolorchanger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rennero.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.skincolorchanger.beans.OnViewLoadListener;
import com.km.skincolorchanger.beans.OnViewTouchListener;
import com.km.skincolorchanger.utils.BitmapUtil;
import com.km.skincolorchanger.views.EraseView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Implements both EraseView callback interfaces so the view can report when it is ready for a
 * bitmap and when the user touches it.
 */
public class ManualEditActivity extends Activity implements OnViewLoadListener,OnViewTouchListener{

	/**
	 * Decoded source image, owned by this activity and recycled in onDestroy; it stays null when
	 * decoding failed, which onViewInflated checks before using it.
	 */
	private Bitmap mBmpImage;
	/**
	 * File path read from the "original_image_path" intent extra; it is used both to build a file
	 * Uri and as a plain path for the decoder.
	 */
	private String uriString;
	
	/**
	 * Brush-size icons, the toolbar buttons and the zoom button; the handlers below keep at most
	 * one icon in each group showing its selected drawable.
	 */
	private ImageView mImageViewZoom,mImageBrushSize1,mImageBrushSize2,mImageBrushSize3,mImageBrushSize4,mImageBrushSize5,mImageBrushSize6,mImageBrushSize7,mImageSkinColor,mImageBrushSize;
	
	/**
	 * Skin-tone swatches plus the button that opens the free colour picker.
	 */
	private ImageView mImageColor1,mImageColor2,mImageColor3,mImageColor4,mImageColor5,mImageColor6,mImageColor7,mImageColor8,mImageColorDefault;

	private EraseView mEraseView;
	/**
	 * Last colour confirmed in the picker; it starts at the int default 0 and seeds the picker's
	 * initial colour the next time it opens.
	 */
	private int mColor ;
	
	private LinearLayout mLayoutSkinColorList,mLayoutBrushSizeList;
	/**
	 * Display size in pixels, used as the bounds when decoding the source image.
	 */
	private int mScreenWidth,mScreenHeight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView; Android rejects window feature requests made after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_manual);
		
		// Fills mScreenWidth/mScreenHeight, which the decode below needs, so it has to come before
		// the bitmap is loaded.
		updateScreenDimension();
		
		mLayoutBrushSizeList = (LinearLayout)findViewById(R.id.brushLayout);
		mLayoutSkinColorList = (LinearLayout)findViewById(R.id.textureLayout);
		
		mImageColor1 = (ImageView)findViewById(R.id.imageViewColor1);
		mImageColor2 = (ImageView)findViewById(R.id.imageViewColor2);
		mImageColor3 = (ImageView)findViewById(R.id.imageViewColor3);
		mImageColor4 = (ImageView)findViewById(R.id.imageViewColor4);
		mImageColor5 = (ImageView)findViewById(R.id.imageViewColor5);
		mImageColor6 = (ImageView)findViewById(R.id.imageViewColor6);
		mImageColor7 = (ImageView)findViewById(R.id.imageViewColor7);
		mImageColor8 = (ImageView)findViewById(R.id.imageViewColor8);
		mImageColorDefault = (ImageView)findViewById(R.id.imageViewColorDefault);

		mImageBrushSize1 = (ImageView)findViewById(R.id.brushSize1);
		mImageBrushSize2 = (ImageView)findViewById(R.id.brushSize2);
		mImageBrushSize3 = (ImageView)findViewById(R.id.brushSize3);
		mImageBrushSize4 = (ImageView)findViewById(R.id.brushSize4);
		mImageBrushSize5 = (ImageView)findViewById(R.id.brushSize5);
		mImageBrushSize6 = (ImageView)findViewById(R.id.brushSize6);
		mImageBrushSize7 = (ImageView)findViewById(R.id.brushSize7);

		mImageBrushSize = (ImageView)findViewById(R.id.imageViewBrushSize);
		mImageSkinColor = (ImageView)findViewById(R.id.imageViewSkinColor);
		mImageViewZoom = (ImageView)findViewById(R.id.imageViewZoom);
		
		mEraseView = (EraseView) findViewById(R.id.eraseView);
		// Registering these callbacks lets EraseView call onViewInflated and onViewTouch on this
		// activity.
		mEraseView.setLoadListener(this);
		mEraseView.setViewTouchListener(this);
		
		if (mBmpImage != null) {
			mBmpImage.recycle();
			mBmpImage = null;
		}
		
		Intent intent = getIntent();
		if (intent != null) {
			uriString = intent.getStringExtra("original_image_path");
			try {
				// Decodes the picked file scaled against the screen size. Only OutOfMemoryError is
				// caught here; on that path the partial bitmap is released and a failure toast is
				// shown, leaving mBmpImage null for onViewInflated.
				mBmpImage = BitmapUtil.getBitmapFromUri(ManualEditActivity.this,mScreenWidth, mScreenHeight,true,
						Uri.fromFile(new File(uriString)),uriString);
			} catch (OutOfMemoryError ome) {
				ome.printStackTrace();
				if (mBmpImage != null) {
					mBmpImage.recycle();
					mBmpImage = null;
					System.gc();
				}
				Toast.makeText(ManualEditActivity.this,
						getString(R.string.loading_fail_message),
						Toast.LENGTH_SHORT).show();
			}
		}

		//Admob
		if (AdMobManager.isReady()) {
			// Shows an ad only when the manager reports one is ready, so nothing happens if none
			// has loaded.
			AdMobManager.show();
		}

		//GA
		Tracker t = ((ApplicationController) getApplication()).getTracker();
		// Records a screen-view hit under the name "ManualEdit" on the application's shared
		// analytics tracker.
		t.setScreenName("ManualEdit");
		t.send(new HitBuilders.AppViewBuilder().build());
	
	}
	private void updateScreenDimension(){
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		// Reads the default display's metrics, so the values are the full window size in pixels
		// for the current orientation.
		windowManager.getDefaultDisplay().getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		
	}
	/**
	 * The tapped brush icon's id selects the case. Each case marks that icon selected and resets
	 * the other six icons and the toolbar brush button. It then passes that size's integer
	 * resource to EraseView as the stroke width, so tapping brushSize3 applies
	 * R.integer.brush_size3. An unrecognised id changes nothing.
	 */
	public void changeBrushSize(View view){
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
			mEraseView.updateStrokeWidth(getResources().getInteger(R.integer.brush_size1));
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
			mEraseView.updateStrokeWidth(getResources().getInteger(R.integer.brush_size2));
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
			mEraseView.updateStrokeWidth(getResources().getInteger(R.integer.brush_size3));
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
			mEraseView.updateStrokeWidth(getResources().getInteger(R.integer.brush_size4));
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
			mEraseView.updateStrokeWidth(getResources().getInteger(R.integer.brush_size5));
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
			mEraseView.updateStrokeWidth(getResources().getInteger(R.integer.brush_size6));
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
			mEraseView.updateStrokeWidth(getResources().getInteger(R.integer.brush_size7));
			break;
		default:
			break;
		}
		// Runs after every tap, including an unmatched id, so the panel always slides away once a
		// size is chosen.
		mLayoutBrushSizeList.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_to_bottom_anim));
		mLayoutBrushSizeList.setVisibility(View.INVISIBLE);
	}
	/**
	 * Same pattern as changeBrushSize for the skin-tone panel. Each swatch case selects its icon,
	 * resets the others, the toolbar button and the picker button, then sends the colour resource
	 * parsed by Color.parseColor to EraseView along with the mode value 938. Color.parseColor
	 * throws IllegalArgumentException if a resource's text is not in a form it accepts.
	 */
	public void setColor(View view){
		int colorId = view.getId();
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
			mImageColorDefault.setImageResource(R.drawable.btn_defaultcolors_normal);
			mEraseView.onColorModeChanged(938, Color.parseColor(getString(R.color.skintone1)));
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
			mImageColorDefault.setImageResource(R.drawable.btn_defaultcolors_normal);
			mEraseView.onColorModeChanged(938, Color.parseColor(getString(R.color.skintone2)));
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
			mImageColorDefault.setImageResource(R.drawable.btn_defaultcolors_normal);
			mEraseView.onColorModeChanged(938, Color.parseColor(getString(R.color.skintone3)));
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
			mImageColorDefault.setImageResource(R.drawable.btn_defaultcolors_normal);
			mEraseView.onColorModeChanged(938, Color.parseColor(getString(R.color.skintone4)));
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
			mImageColorDefault.setImageResource(R.drawable.btn_defaultcolors_normal);
			mEraseView.onColorModeChanged(938, Color.parseColor(getString(R.color.skintone5)));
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
			mImageColorDefault.setImageResource(R.drawable.btn_defaultcolors_normal);
			mEraseView.onColorModeChanged(938, Color.parseColor(getString(R.color.skintone6)));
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
			mImageColorDefault.setImageResource(R.drawable.btn_defaultcolors_normal);
			mEraseView.onColorModeChanged(938, Color.parseColor(getString(R.color.skintone7)));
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
			mImageColorDefault.setImageResource(R.drawable.btn_defaultcolors_normal);
			mEraseView.onColorModeChanged(938, Color.parseColor(getString(R.color.skintone8)));
			break;
		// The picker button only opens the dialog; the colour reaches EraseView later, from onOk
		// in pickColor, and not in this case.
		case R.id.imageViewColorDefault:
			mImageColorDefault.setImageResource(R.drawable.btn_defaultcolors_selected);
			mImageColor1.setImageResource(R.drawable.ic_skintone_1_normal);
			mImageColor2.setImageResource(R.drawable.ic_skintone_2_normal);
			mImageColor3.setImageResource(R.drawable.ic_skintone_3_normal);
			mImageColor4.setImageResource(R.drawable.ic_skintone_4_normal);
			mImageColor5.setImageResource(R.drawable.ic_skintone_5_normal);
			mImageColor6.setImageResource(R.drawable.ic_skintone_6_normal);
			mImageColor7.setImageResource(R.drawable.ic_skintone_7_normal);
			mImageColor8.setImageResource(R.drawable.ic_skintone_8_normal);
			mImageSkinColor.setImageResource(R.drawable.btn_skincolor_normal);
			pickColor();
			break;
		default:
			break;
		}
		// The panel is hidden even while the picker dialog is still open, so picking a custom
		// colour happens with the panel already closed.
		mLayoutSkinColorList.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_to_bottom_anim));
		mLayoutSkinColorList.setVisibility(View.INVISIBLE);
	}
	/**
	 * The skin-colour and brush buttons each toggle their own panel. Opening one hides the other,
	 * resets the other toolbar icons and turns zoom off. The zoom button closes both panels and
	 * switches the view to zoom mode.
	 */
	public void onToggleClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.imageViewSkinColor:
			mEraseView.setZoom(false);
			// isShown is true only when the panel and all its ancestors are visible, so this
			// branch opens the panel whenever it is not on screen.
			if(!mLayoutSkinColorList.isShown()){
				mImageBrushSize.setImageResource(R.drawable.btn_brushsize_normal);
				mImageViewZoom.setImageResource(R.drawable.btn_zoom_normal);
				mImageSkinColor.setImageResource(R.drawable.btn_skincolor_selected);
				mLayoutSkinColorList.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_to_up_anim));
				mLayoutSkinColorList.setVisibility(View.VISIBLE);
				mLayoutBrushSizeList.setVisibility(View.INVISIBLE);
			}
			else{
				mLayoutBrushSizeList.setVisibility(View.INVISIBLE);
				mImageSkinColor.setImageResource(R.drawable.btn_skincolor_normal);
				mLayoutSkinColorList.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_to_bottom_anim));
				mLayoutSkinColorList.setVisibility(View.INVISIBLE);
			}
			break;

		case R.id.imageViewBrushSize:
			mEraseView.setZoom(false);
			// Only the brush and zoom paths switch auto mode off; opening the skin-colour panel
			// leaves it as it was.
			mEraseView.setAutoMode(false);
			if(!mLayoutBrushSizeList.isShown()){
				mImageSkinColor.setImageResource(R.drawable.btn_skincolor_normal);
				mImageViewZoom.setImageResource(R.drawable.btn_zoom_normal);
				mImageBrushSize.setImageResource(R.drawable.btn_brushsize_selected);
				mLayoutBrushSizeList.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_to_up_anim));
				mLayoutBrushSizeList.setVisibility(View.VISIBLE);
				mLayoutSkinColorList.setVisibility(View.INVISIBLE);
			}
			else{
				mImageBrushSize.setImageResource(R.drawable.btn_brushsize_normal);
				mLayoutBrushSizeList.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_to_bottom_anim));
				mLayoutBrushSizeList.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.imageViewZoom:
			mImageViewZoom.setImageResource(R.drawable.btn_zoom_selected);
			mLayoutSkinColorList.setVisibility(View.INVISIBLE);
			mLayoutBrushSizeList.setVisibility(View.INVISIBLE);
			mImageBrushSize.setImageResource(R.drawable.btn_brushsize_normal);
			mImageSkinColor.setImageResource(R.drawable.btn_skincolor_normal);
			mEraseView.setZoom(true);
			mEraseView.setAutoMode(false);
			// Forces EraseView to redraw so the zoom change shows at once rather than on the next
			// touch.
			mEraseView.invalidate();
			break;
		default:
			break;
		}
	}
	/**
	 * Opens the colour dialog starting from mColor. onOk stores the confirmed colour and applies
	 * it with the same mode value as the swatches, so it stays as the starting colour next time.
	 * onCancel leaves both mColor and the view unchanged.
	 */
	public void pickColor(){
		AmbilWarnaDialog.OnAmbilWarnaListener listener = new AmbilWarnaDialog.OnAmbilWarnaListener() {

			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				mColor = color;
				mEraseView.onColorModeChanged(938, mColor);
			}

			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
			}
		};

		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, mColor, false,
				listener);
		dialog.show();
	}
	/**
	 * Undo and redo both delegate to EraseView, which keeps its own edit history.
	 */
	public void onUndoClick(View v) {
		mEraseView.onClickUndo();
	}
	public void onRedoClick(View v) {
		mEraseView.onClickRedo();
	}

	/**
	 * Shows a non-cancellable spinner and does all file work on a new thread so the UI stays
	 * responsive. Any Exception thrown along the way, including the failed move below, jumps to
	 * the catch, which dismisses the spinner and shows the save-failure toast. Errors such as
	 * OutOfMemoryError are not caught there.
	 */
	public void onSaveClick(View v) {
		final ProgressDialog dialog=ProgressDialog.show(ManualEditActivity.this, "", "Saving Photo to Gallery ..", true);
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Rotates the view's output by the angle EraseView reports, so the saved file
					// matches the rotation applied in the editor.
					Bitmap bmp = rotateBitmap(mEraseView.getSavedBitmap(), mEraseView.getRotationAngle());
					File cameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					// First written into DCIM/skincolor, created on the first save together with a
					// .nomedia marker that tells media scanners to skip the folder; a failure to
					// create the marker is ignored.
					File myDir = new File(cameraDir, "skincolor");

					if (!myDir.exists()) {
						myDir.mkdirs();

						File noMedia = new File(myDir, ".nomedia");
						try {
							noMedia.createNewFile();
						} catch (IOException e) {
						}
					}

					// The name comes from the current time in milliseconds, for example
					// "<millis>.jpg", so successive saves get distinct names.
					File file = new File(myDir, System.currentTimeMillis()
							+ ".jpg");
					FileOutputStream out = new FileOutputStream(file);
					// Quality 100 is the highest JPEG setting the compressor accepts.
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();

					// Move the saved image into the camera folder so it shows up in the gallery
					File cameraFolder = getCameraDirectory();
					// The final name adds the prefix "edited_" to the temporary name, giving for
					// example "edited_<millis>.jpg" in the folder chosen by getCameraDirectory.
					File renamedFile = new File(cameraFolder, "edited_"
							+ file.getName());
					// File.renameTo returns false instead of throwing, for example when source and
					// target sit on different filesystems; throwing turns that into the failure
					// path, and the temporary file stays in the skincolor folder.
					if (!file.renameTo(renamedFile)) {
						throw new IOException("Unable to move " + file);
					}

					// Registers the moved file with the MediaStore by path, using its modification
					// time in milliseconds as the date taken.
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA,
							renamedFile.getPath());
					values.put(MediaStore.Images.Media.DATE_TAKEN,
							renamedFile.lastModified());

					getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);

					// Sends a change notification for the file Uri so observers of that Uri can
					// refresh.
					ManualEditActivity.this.getContentResolver()
							.notifyChange(
									Uri.parse("file://" + renamedFile.getPath()),
									null);

					dialog.dismiss();

					// Toasts must be shown from the main thread, so the success message is posted
					// there from the worker.
					ManualEditActivity.this.runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									Toast.makeText(ManualEditActivity.this, "Photo Saved to Gallery", Toast.LENGTH_SHORT).show();
								}
							});
				} catch (Exception e) {
					dialog.dismiss();
					ManualEditActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ManualEditActivity.this, R.string.save_fail_message, Toast.LENGTH_SHORT).show();
						}
					});
				}

			}
		}).start();
	}

	// Returns DCIM/Camera, else the DCIM subfolder with the most files, else the Pictures folder
	public File getCameraDirectory() {
		// Tracing the fallback: when DCIM has no Camera folder and holds subfolders A with 3
		// entries and B with 5, B is returned. The comparison is strict, so a tie keeps the first
		// folder in listing order. Empty folders are never picked, and with no candidate at all
		// the public Pictures folder is used.
		File cameraDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

		File cameraFolder = new File(cameraDir, "Camera");

		if (!cameraFolder.exists() || !cameraFolder.isDirectory()) {
			int maxNumOfFiles = 0;
			File[] picFolders = cameraDir.listFiles();
			File folder = null;
			// listFiles gives null for a missing or unreadable folder.
			for (File CurFile : picFolders == null ? new File[0] : picFolders) {

				if (CurFile.isDirectory() && CurFile.listFiles() != null
						&& CurFile.listFiles().length > maxNumOfFiles) {
					maxNumOfFiles = CurFile.listFiles().length;
					folder = CurFile;
				}

			}

			if (folder == null) {
				folder = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			}

			return folder;
		} else
			return cameraFolder;

	}

	/**
	 * Rotates about the origin, then Bitmap.createBitmap sizes the result to the rotated bounds
	 * with filtering on. A 90-degree turn of a 400x300 source therefore yields a 300x400 bitmap.
	 */
	public Bitmap rotateBitmap(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}

	/**
	 * Opens the help screen on top of this one; this activity stays in the back stack.
	 */
	public void onHelpClick(View v){
		Intent intent = new Intent(this,HelpActivity.class);
		startActivity(intent);
	}
    
	@Override
	protected void onDestroy() {
		// Frees the source bitmap and lets EraseView release its own resources before the
		// framework finishes tearing down the activity.
		if (mBmpImage != null) {
			mBmpImage.recycle();
		}
		if (mEraseView != null)
			mEraseView.onDestroy();
		super.onDestroy();
		
	}
	@Override
	public void onViewInflated() {
		try {
			if (mBmpImage != null) {
				mEraseView.setPickedBitmap(mBmpImage);
			} else {
				Toast.makeText(ManualEditActivity.this,
						getString(R.string.loading_fail_message),
						Toast.LENGTH_SHORT).show();
			}
		} catch (OutOfMemoryError ome) {
			if (mBmpImage != null) {
				mBmpImage.recycle();
				mBmpImage = null;
				System.gc();
			}
			Toast.makeText(ManualEditActivity.this,
					getString(R.string.loading_fail_message),
					Toast.LENGTH_SHORT).show();
		}

	}
	@Override
	public void onViewTouch() {
		mLayoutBrushSizeList.setVisibility(View.INVISIBLE);
		mLayoutSkinColorList.setVisibility(View.INVISIBLE);
	}
}
