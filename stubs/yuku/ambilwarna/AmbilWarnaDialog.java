// Stand-in for the AmbilWarna colour picker library (yuku.ambilwarna), which isn't served here.
// A small picker from plain widgets: a preview swatch and R, G, B sliders in an AlertDialog.
// The colour handed to onOk is always opaque (supportsAlpha is not offered).
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.view.View;

/**
 * Unlike the library's class, this one has no getDialog() accessor, so show() is the only way to
 * reach the AlertDialog.
 */
public class AmbilWarnaDialog {

	public interface OnAmbilWarnaListener {
		void onOk(AmbilWarnaDialog dialog, int color);

		void onCancel(AmbilWarnaDialog dialog);
	}

	private final AlertDialog mDialog;
	private final SeekBar[] mBars = new SeekBar[3];
	private final View mSwatch;

	public AmbilWarnaDialog(Context context, int color, boolean supportsAlpha,
			final OnAmbilWarnaListener listener) {
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);

		mSwatch = new View(context);
		mSwatch.setBackgroundColor(color | 0xff000000);
		layout.addView(mSwatch, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));

		int[] start = { Color.red(color), Color.green(color), Color.blue(color) };
		SeekBar.OnSeekBarChangeListener update = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				mSwatch.setBackgroundColor(getColor());
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		};
		for (int i = 0; i < 3; i++) {
			mBars[i] = new SeekBar(context);
			mBars[i].setMax(255);
			mBars[i].setProgress(start[i]);
			mBars[i].setOnSeekBarChangeListener(update);
			layout.addView(mBars[i]);
		}

		mDialog = new AlertDialog.Builder(context)
				.setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onOk(AmbilWarnaDialog.this, getColor());
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				})
				.create();
	}

	private int getColor() {
		return Color.rgb(mBars[0].getProgress(), mBars[1].getProgress(), mBars[2].getProgress());
	}

	public void show() {
		mDialog.show();
	}
}
