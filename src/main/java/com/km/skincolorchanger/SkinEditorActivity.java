/*
 * Recolors the skin area of a photo, using a black-and-white mask whose path arrives as an intent
 * extra along with the photo's path. A swatch tap or picked color reaches updateColorWithDialog,
 * which runs updateColor on a worker thread. updateColor averages the photo's pixels under pure
 * white mask pixels, shifts every non-black mask pixel by the difference to the target color,
 * clamps each channel and writes a JPEG beside the mask into resultFile. The save actions read
 * that shared field: one moves the file into a gallery folder chosen by getCameraDirectory, the
 * other copies mask and photo into a timestamped project folder.
 */
package com.km.skincolorchanger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rennero.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SkinEditorActivity extends Activity {

    private static final String TAG = "KM";

    /**
     * Toggled by onSaveClick only between VISIBLE and INVISIBLE; onSaveClick leaves any other
     * state unchanged.
     */
    private LinearLayout chosesaveoption;
    private LinearLayout textureLayout;
    private ImageView btnSave, saveproject;
    private ImageView btnEdit;
    /**
     * Written on the worker thread in updateColor and read on the UI thread; null until a recolor
     * has written a file, and each recolor points it at a new timestamped file.
     */
    private File resultFile;
    private ImageView resultImage;
    private String imgBwPath;
    /**
     * The color photo is decoded afresh on every recolor, so repeated recolors start from the
     * unedited photo rather than the previous result.
     */
    private String orignalImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.changecolors);

	btnSave = (ImageView) findViewById(R.id.btnSave);
	btnEdit = (ImageView) findViewById(R.id.btnEdit);
	
	saveproject=(ImageView) findViewById(R.id.saveproject);
	
	resultImage = (ImageView) findViewById(R.id.changedImage);
	textureLayout = (LinearLayout) findViewById(R.id.textureLayout);
	chosesaveoption = (LinearLayout) findViewById(R.id.chosesaveoption);
	
	Intent intent = getIntent();
	if (intent != null) {
	    imgBwPath = intent.getStringExtra("output_image_path");
	    orignalImagePath = intent.getStringExtra("original_image_path");

	    File orgImage = new File(orignalImagePath);
		
		Log.v(TAG, "Parent Name:"+orgImage.getParentFile().getName());
		// The save-project button stays visible only when the photo's folder is named skincolor.
		if(!orgImage.getParentFile().getName().equals("skincolor")){
			saveproject.setVisibility(View.GONE);
		}
	    try{
	        
	        // setImageURI decodes the full photo on the UI thread; catching OutOfMemoryError turns
	        // a photo that is too large into a toast instead of a crash.
	        resultImage.setImageURI(Uri.fromFile(orgImage));
	    }catch(OutOfMemoryError e){
	    	System.gc();
	    	Toast.makeText(this, getString(R.string.loading_fail_message), Toast.LENGTH_SHORT).show();
	    }
	}
	
	if ( AdMobManager.isReady() )
		 AdMobManager.show();
	 
	// ANALYTICS:
		Tracker t = ((ApplicationController) getApplication())
				.getTracker();
		t.setScreenName("SkinColorizer");
		t.send(new HitBuilders.AppViewBuilder().build());

    }

   
    
	/**
	 * Swatch click handler: maps the tapped view's id to a fixed color; the default swatch opens
	 * the picker instead, which applies its color later through onOk, so the direct update below
	 * is skipped for it.
	 */
	public void setColorCorrectSkin(View view) {
	int color = 0;
	int colorId = view.getId();
	switch (colorId) {
	case R.id.imageViewColor1:
	    color = Color.parseColor("#fadeb9");
	    break;
	case R.id.imageViewColor2:
	    color = Color.parseColor("#fac4a2");
	    break;
	case R.id.imageViewColor3:
	    color = Color.parseColor("#fcedc7");
	    break;
	case R.id.imageViewColor4:
	    color = Color.parseColor("#fabb84");
	    break;
	case R.id.imageViewColor5:
	    color = Color.parseColor("#a67156");
	    break;
	case R.id.imageViewColor6:
	    color = Color.parseColor("#9e7c57");
	    break;
	case R.id.imageViewColor7:
	    color = Color.parseColor("#b89b84");
	    break;
	case R.id.imageViewColor8:
	    color = Color.parseColor("#f59569");
	    break;
	case R.id.imageViewColorDefault:
	    pickColor();
	    break;
	}
	// The palette closes for every swatch, including the one that opens the picker.
	textureLayout.setVisibility(View.GONE);
	if (colorId != R.id.imageViewColorDefault) {
	    updateColorWithDialog(color);
	}
    }

    /**
     * The picker starts at white; onOk recolors with the chosen color, and cancelling leaves the
     * image as it is.
     */
    public void pickColor() {
	AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.WHITE,
		false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
		    @Override
		    public void onOk(AmbilWarnaDialog dialog, int color) {
			updateColorWithDialog(color);
		    }

		    @Override
		    public void onCancel(AmbilWarnaDialog dialog) {

		    }
		});
	dialog.show();

    }

    public void onColorPickClick(View v) {
	textureLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The progress dialog is shown before the thread starts and dismissed by the worker; the view
     * updates are posted back through runOnUiThread because views may only be touched on the main
     * thread.
     */
    public void updateColorWithDialog(final int newColor) {
	final ProgressDialog dialog = ProgressDialog.show(
		SkinEditorActivity.this, "", "Updating Skin in Photo ...",
		true);
	dialog.show();
	new Thread(new Runnable() {
	    public void run() {
		try {
		    updateColor(newColor);
		} catch (IOException e) {
		    // A failed write is only logged: the UI still reveals the save and edit buttons, and
		    // shows the result only if some resultFile exists.
		    Log.v(TAG, "Error creating new result", e);
		}
		System.gc();
		dialog.dismiss();
		runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
			if (resultFile != null && resultFile.exists()) {
			    resultImage.setImageURI(Uri.fromFile(resultFile));
			}
			btnSave.setVisibility(View.VISIBLE);
			btnEdit.setVisibility(View.VISIBLE);
		    }
		});
	    }
	}).start();
    }

    public void updateColor(int newColor) throws IOException {
	long timer1 = System.currentTimeMillis();

	Bitmap newBmp = getMutableColorBitmap();
	Bitmap bwImage = BitmapFactory.decodeFile(imgBwPath);

	Log.v(TAG, "Updating Color w=: " + newBmp.getWidth() + ", H="
		+ newBmp.getHeight() + " is color recycled:"
		+ newBmp.isRecycled());

	// Channel extraction, e.g. swatch #fadeb9 gives r=250, g=222, b=185.
	short r = (short) ((newColor >> 16) & 0xFF);
	short g = (short) ((newColor >> 8) & 0xFF);
	short b = (short) ((newColor >> 0) & 0xFF);

	long totalR = 0, totalG = 0, totalB = 0;

	int totalBlackPixels = 0;
	int totalWhitePixels = 0;
	int totalQuestionPixels = 0;

	// Loops run over the mask's dimensions and read the photo at the same coordinates, so the
	// photo must decode to at least the mask's width and height or getPixel throws.
	for (int i = 0; i < bwImage.getHeight(); i++) {
	    for (int j = 0; j < bwImage.getWidth(); j++) {
		// Comparison is on the exact ARGB value, so only opaque pure black or white counts; grey
		// or JPEG-noisy edge pixels fall into the questionable count.
		if (bwImage.getPixel(j, i) == 0xff000000) {// black
		    totalBlackPixels++;
		} else if (bwImage.getPixel(j, i) == 0xffffffff) {// white
		    int pixColor = newBmp.getPixel(j, i);
		    totalR += (pixColor >> 16) & 0xFF;
		    totalG += (pixColor >> 8) & 0xFF;
		    totalB += (pixColor >> 0) & 0xFF;
		    totalWhitePixels++;
		} else {// might be our error margin pixels
		    totalQuestionPixels++;
		}
	    }
	}

	// The average covers only pure white mask pixels, so edge pixels of the mask do not pull the
	// reference color. Without any, there is no reference and nothing is recolored.
	if (totalWhitePixels == 0) {
	    newBmp.recycle();
	    bwImage.recycle();
	    return;
	}
	// Integer division truncates each average, e.g. a red total of 601 over 3 white pixels gives
	// 200.
	int avgR = (int) (totalR / totalWhitePixels);
	int avgG = (int) (totalG / totalWhitePixels);
	int avgB = (int) (totalB / totalWhitePixels);

	// diff = color - avgcolor;
	
	final short diffR = (short) (r - avgR); 
	final short diffG = (short) (g - avgG);
	final short diffB = (short) (b - avgB);
	
	// Second pass shifts every non-black pixel, questionable ones included, e.g. target r=250 with
	// avgR=200 gives diffR=50, so a pixel with red 230 becomes 280 and is clamped to 255.
	for (int i = 0; i < bwImage.getHeight(); i++) {
	    for (int j = 0; j < bwImage.getWidth(); j++) {
		if (bwImage.getPixel(j, i) != 0xff000000) {// non-blacks
		    int pixColor = newBmp.getPixel(j, i);
		    // A channel in 0..255 plus a diff in -255..255 lies in -255..510, which fits a short;
		    // the clamps below bring it back to 0..255 for Color.rgb.
		    short thisR = (short) (((pixColor >> 16) & 0xFF) + diffR);
		    short thisG = (short) (((pixColor >> 8) & 0xFF) + diffG);
		    short thisB = (short) (((pixColor >> 0) & 0xFF) + diffB);

		    if (thisR > 255)
			thisR = 255;
		    if (thisG > 255)
			thisG = 255;
		    if (thisB > 255)
			thisB = 255;
		    if (thisR < 0)
			thisR = 0;
		    if (thisG < 0)
			thisG = 0;
		    if (thisB < 0)
			thisB = 0;

		    // setPixel needs a mutable bitmap, which is why the photo comes from
		    // getMutableColorBitmap.
		    newBmp.setPixel(j, i, Color.rgb(thisR, thisG, thisB));
		} 
	    }
	}

	Log.v(TAG, "Total Black Pixels :" + totalBlackPixels);
	Log.v(TAG, "Total White Pixels :" + totalWhitePixels);
	Log.v(TAG, "Total Questionable Pixels :" + totalQuestionPixels);

	long timer2 = System.currentTimeMillis();			
	 
    	Log.v(TAG," Time = "+(timer2 - timer1)+" ms. AVG  R="+avgR+" G="+avgG+" B="+avgB);

    	 // ANALYTICS:
    	Tracker t = ((ApplicationController) getApplication())
		.getTracker();
    	// Reports the milliseconds spent on both pixel passes as a timing hit.
    	t.send(new HitBuilders.TimingBuilder()
		.setCategory("colorskin").setValue(timer2 - timer1)
		.setVariable("ColorTheSkin")
		.setLabel("ColorTheSkin").build());

    	
    	  
	File bwFile = new File(imgBwPath);
	// The current time in the name gives each recolor its own file next to the mask.
	resultFile = new File(bwFile.getParent(), "myedit"
		+ System.currentTimeMillis() + ".jpg");

	FileOutputStream out = new FileOutputStream(resultFile);
	// If compress or close throws, the IOException propagates to updateColorWithDialog before the
	// bitmaps below are recycled.
	newBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
	out.close();

	newBmp.recycle();
	bwImage.recycle();
    }

    /**
     * API levels above 10 decode straight into a mutable bitmap via inMutable; older ones decode
     * and then copy as mutable, recycling the decoded bitmap unless copy returned the same object.
     */
    private Bitmap getMutableColorBitmap() {
	Bitmap newBmp;
	if (Build.VERSION.SDK_INT > 10) {
	    BitmapFactory.Options op = new BitmapFactory.Options();
	    op.inMutable = true;
	    newBmp = BitmapFactory.decodeFile(orignalImagePath, op);
	} else {
	    Bitmap pic = BitmapFactory.decodeFile(orignalImagePath);
	    newBmp = pic.copy(pic.getConfig(), true);
	    if (pic != newBmp) {
		pic.recycle();
	    }
	}
	return newBmp;
    }

    public void onSaveClick(View v) {

	if (chosesaveoption.getVisibility() == View.VISIBLE) {
	      

	    // The slide-out animation starts before the panel becomes INVISIBLE so that it plays while
	    // the panel is still laid out.
	    chosesaveoption.startAnimation(AnimationUtils
		    .loadAnimation(getApplicationContext(),
			    R.anim.top_to_bottom_anim));
	    chosesaveoption.setVisibility(View.INVISIBLE);
	} else if (chosesaveoption.getVisibility() == View.INVISIBLE) {

	    chosesaveoption.setVisibility(View.VISIBLE);
	    chosesaveoption.startAnimation(AnimationUtils
		    .loadAnimation(getApplicationContext(),
			    R.anim.bottom_to_up_anim));
	}
    }
    
    /**
     * The result is moved rather than copied, so afterwards resultFile no longer exists and both
     * this method and onSaveProject find nothing until the next recolor.
     */
    public void saveToGallery(View v) {
	if (resultFile != null && resultFile.exists()) {
	    // save to gallery
	    File storageDir = getCameraDirectory();
	    File to = new File(storageDir, resultFile.getName());
	    // renameTo returns false, for example when the target lies on another file system, and the
	    // save stops with a toast.
	    if (!resultFile.renameTo(to)) {
		Toast.makeText(this, R.string.save_fail_message, Toast.LENGTH_LONG).show();
		return;
	    }
	    // register the moved file with the media store
	    ContentValues values = new ContentValues();
	    // The media store entry uses the moved file's path and takes its modification time as the
	    // date taken.
	    values.put(MediaStore.Images.Media.DATA, to.getPath());
	    values.put(MediaStore.Images.Media.DATE_TAKEN,
		    to.lastModified());
	    getContentResolver().insert(
		    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	    getContentResolver().notifyChange(
		    Uri.parse("file://" + to.getPath()), null);
	    Toast.makeText(this, "Edited Photo Saved to Gallery.",
		    Toast.LENGTH_LONG).show();
	    
	    chosesaveoption.startAnimation(AnimationUtils
    		    .loadAnimation(getApplicationContext(),
    			    R.anim.top_to_bottom_anim));
	    chosesaveoption.setVisibility(View.INVISIBLE);
		    
	}
    }
   
   
    /**
     * Runs onSaveProject off the UI thread, then reports success or failure and hides the save
     * options in either case.
     */
    public void saveProject(View v) {

    	final ProgressDialog dialog = ProgressDialog.show(
    		SkinEditorActivity.this, "", "Saving Project ...", true);
    	dialog.show();
    	new Thread(new Runnable() {
    	    public void run() {

    		final boolean saveState = onSaveProject();
    		dialog.dismiss();
    		runOnUiThread(new Runnable() {
    		    @Override
    		    public void run() {
    			if (!saveState) {
    			    Toast.makeText(
    				    SkinEditorActivity.this,
    				    "Unable to store current project. We are investigating this issue",
    				    Toast.LENGTH_LONG).show();
    			} else {
    			    Toast.makeText(
    				    SkinEditorActivity.this,
    				    "Project saved. Can be accessed from \"Your Porjects\" anytime.",
    				    Toast.LENGTH_LONG).show();
    			}

    			chosesaveoption
    				.startAnimation(AnimationUtils
    					.loadAnimation(
    						getApplicationContext(),
    						R.anim.top_to_bottom_anim));
    			chosesaveoption.setVisibility(View.INVISIBLE);

    		    }
    		});
    	    }
    	}).start();
        }
       /**
        * Returns false when no result file exists; otherwise it makes a folder named by the
        * current milliseconds beside the result and copies the mask as bw.jpg and the photo as
        * color.jpg, leaving the edited result itself out of the project.
        */
       public boolean onSaveProject(){
		
		boolean status=false;
		if(resultFile == null || !resultFile.exists()){
			status=false;
		}else{
			
			try{
			File storageDir = new File(resultFile.getParent(),""+System.currentTimeMillis());
			// mkdir's result is ignored; if the folder is missing, the first copy throws and the
			// method returns false.
			storageDir.mkdir();
			
			File bwin = new File(imgBwPath);
			File bwout = new File(storageDir,"bw.jpg");
			copy(bwin, bwout);
			
			File colorIn = new File(orignalImagePath);
			File colorOut = new File(storageDir,"color.jpg");
			copy(colorIn, colorOut);
			status=true;
			}catch (IOException e) {
			    Log.v(TAG, "error storing in new Folder", e);
			    Tracker t = ((ApplicationController) getApplication())
					.getTracker();
			    // The failure is also sent to analytics as a non-fatal exception.
			    t.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
						new StandardExceptionParser(this, null)
							.getDescription(Thread.currentThread()
									.getName(), e)).setFatal(false)
					.build());
			    
			}
			
		}
		return status;
		
	}
	/**
	 * Copies in 1 KB chunks until read returns -1, overwriting any existing destination.
	 */
	public void copy(File src, File dst) throws IOException {
	    InputStream in = new FileInputStream(src);
	    OutputStream out = new FileOutputStream(dst);

	    // Transfer bytes from in to out
	    byte[] buf = new byte[1024];
	    int len;
	    while ((len = in.read(buf)) > 0) {
	        out.write(buf, 0, len);
	    }
	    in.close();
	    out.close();
	}
	/**
	 * Prefers DCIM/Camera; otherwise it takes the DCIM subfolder with the most entries, e.g. A
	 * with 3 and B with 5 gives B, keeping the first one found on a tie because the test is
	 * strictly greater; if no subfolder has entries it falls back to Pictures.
	 */
	public File getCameraDirectory(){		
		
	    File storageDir = null;
		File cameraDir ;
		
		storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		cameraDir=new File(storageDir, "Camera");
		if(cameraDir.exists() && cameraDir.isDirectory()){
			storageDir = cameraDir;
		}else{
			//get the most used folder
			 File[] files = storageDir.listFiles();
			 File bigDir = null;
		     int mostFiles = 0;
		     // listFiles gives null for a missing or unreadable folder.
		     for (File CurFile : files == null ? new File[0] : files) {
		        if (CurFile.isDirectory() && CurFile.listFiles() != null) {
		           if (CurFile.listFiles().length > mostFiles) {
		        	   mostFiles = CurFile.listFiles().length;
		        	   bigDir=CurFile;
		           }
		        }
		     }
		     if(bigDir!=null){
		    	 storageDir=bigDir;
		     }else{
		    	 storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES); 
		     }
		}
		
		return storageDir;	
	}
    
    /**
     * Sends both paths back with looksgood set to false, and finishes so this screen leaves the
     * back stack.
     */
    public void onEditAgain(View v){
	
    	Intent intent = new Intent(this,
    			CorrectSkinActivity.class);
    	intent.putExtra("original_image_path",orignalImagePath );
    	intent.putExtra("output_image_path", imgBwPath);
    	intent.putExtra("looksgood",false);
    	startActivity(intent);
    	finish();
    }

    /**
     * Returns a new bitmap rotated by angle degrees with filtering; createBitmap sizes it to hold
     * the rotated image.
     */
    public Bitmap rotateBitmap(Bitmap source, float angle) {
	Matrix matrix = new Matrix();
	matrix.postRotate(angle);
	return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
		source.getHeight(), matrix, true);
    }

}
