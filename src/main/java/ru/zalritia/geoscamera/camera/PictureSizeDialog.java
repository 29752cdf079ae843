/*
 * A single-choice dialog of picture sizes. Each size is labelled with a rounded pixel count, its
 * dimensions and a named aspect ratio when one is recognised. setSizes must be called before the
 * dialog is created, since onCreateDialog finds the preselected row from it. A click hands a
 * different Size object to the listener.
 */
package ru.zalritia.geoscamera.camera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.free.R;

public class PictureSizeDialog extends DialogFragment implements
		DialogInterface.OnClickListener {

	private static final boolean D = App.DEBUG && false;

	private PictureSizeSelectionListener listener;

	private ArrayList sizes;
	private Size selectedSize;
	private int selectedIndex;

	/**
	 * Integer division truncates each step. For example, 3264x2448 = 7,990,272 becomes 7990, then
	 * 7, giving "7MP". Counts of a billion or more fall back to the raw pixel number.
	 */
	private String formatPixelCount(int width, int height) {
		if (D)
			Log.v("PictureSizeDialog", "getNumberOfPixels");

		StringBuilder res = new StringBuilder();

		int num = width * height;
		if (num < 1000) {
			res.append(num).append("pixels");
		} else if ((num /= 1000) < 1000) {
			res.append(num).append("KP");
		} else if ((num /= 1000) < 1000) {
			res.append(num).append("MP");
		} else {
			res.append(width * height).append("pixels");
		}

		return res.toString();
	}

	private String[] formatSizes(List<Size> sizes) {
		if (D)
			Log.v("PictureSizeDialog", "getSizesStringArray");

		int i = 0;
		String[] labels = new String[sizes.size()];
		for (Size size : sizes) {
			labels[i] = formatPixelCount(size.width, size.height) + " " + size.width
					+ " x " + size.height + " "
					+ getAspectRatio(size.width, size.height);
			i++;
		}

		return labels;
	}

	/**
	 * The ratio is rounded to two decimals with a '.' separator so that parseDouble reads it in
	 * any locale. For example, 1920/1080 ≈ 1.7778 gives "1.78", which is 16:9. Any ratio not
	 * listed gives an empty string.
	 */
	private String getAspectRatio(int width, int height) {
		if (D)
			Log.v("PictureSizeDialog", "getAspectRatio");

		String res = "";

		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		java.text.DecimalFormat df = new java.text.DecimalFormat("#.##", symbols);
		df.setMaximumFractionDigits(2);

		double aspectRatio = Double.parseDouble(df.format((double) width
				/ height));

		if (aspectRatio == 1.33) {
			res = "4:3";
		} else if (aspectRatio == 1.5) {
			res = "3:2";
		} else if (aspectRatio == 1.56) {
			res = "14:9";
		} else if (aspectRatio == 1.6) {
			res = "16:10";
		} else if (aspectRatio == 1.78) {
			res = "16:9";
		}

		return res;
	}

	public PictureSizeDialog() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (D)
			Log.v("PictureSizeDialog", "onCreate");

		super.onCreate(savedInstanceState);

		setRetainInstance(true);
	}

	public void setSizes(List<Size> sizes, Size selectedSize) {
		// The caller's list is copied into a new ArrayList, so later changes to that list do not
		// change the rows.
		this.sizes = new ArrayList(sizes);
		this.selectedSize = selectedSize;
	}

	public void setListener(PictureSizeSelectionListener l) {
		listener = l;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (D)
			Log.v("PictureSizeDialog", "onCreateDialog");

		// indexOf matches on Size.equals. If the selected size is absent the index is -1, and
		// AlertDialog then checks no row.
		selectedIndex = sizes.indexOf(selectedSize);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Geos_Alert);
		builder.setSingleChoiceItems(formatSizes(sizes), selectedIndex, this);

		return builder.create();
	}

	public void onClick(DialogInterface dialog, int id) {
		Camera.Size newSelectedSize = (Camera.Size) sizes.get(id);
		// This is a reference comparison, so a different Size object with equal dimensions is
		// still reported.
		if (listener != null && newSelectedSize != selectedSize) {
			listener.onPictureSizeSelected(newSelectedSize);
		}

		dismiss();
	}
}
