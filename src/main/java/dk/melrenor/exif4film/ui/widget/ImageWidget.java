package dk.melrenor.exif4film.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.io.IOConstants;
import dk.melrenor.exif4film.ui.DialogButton;
import dk.melrenor.exif4film.ui.DialogFactory;
import dk.melrenor.exif4film.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A picture taken with the camera app; the value is the path of the image file.
 */
public class ImageWidget extends DialogPromptWidget<String> {

	/**
	 * Every picture is written to this one folder.
	 */
	static final String IMAGES_DIR = IOConstants.APPLICATION_DIR + "/images";

	/**
	 * These are the positions of the items that getDialog adds, so the two must keep the same
	 * order.
	 */
	static final int ACTION_VIEW = 0;
	static final int ACTION_RETAKE = 1;

	/** the file handed to the camera app, which becomes the value once the camera app has written it */
	File pendingFile;

	public ImageWidget(Context context, String label, boolean required, String value) {
		super(context, label, required, true, value);
	}

	@Override
	protected Dialog getDialog() {
		// With no picture yet there is nothing to view, so the camera starts right away.
		if (StringUtils.isEmpty(value)) {
			takePicture();
			return null;
		}
		List<String> actions = new ArrayList<String>();
		actions.add(getContext().getString(R.string.view)); // ACTION_VIEW
		actions.add(getContext().getString(R.string.retake)); // ACTION_RETAKE
		return DialogFactory.createSingleChoiceDialog(getContext(), getLabel(), actions, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == ACTION_VIEW) {
							viewPicture();
						} else if (which == ACTION_RETAKE) {
							takePicture();
						}
					}
				}, false);
	}

	/**
	 * Starts the camera app writing into a new file under {@link #IMAGES_DIR}, which becomes the value
	 * when the user is back with the picture taken.
	 */
	void takePicture() {
		FileUtils.ensureDirectory(IMAGES_DIR);
		// The file is named by the current time in milliseconds.
		File file = new File(IMAGES_DIR, System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		getContext().startActivity(intent);
		// A retake only replaces the pending file; the old value stays until the new file has
		// content.
		pendingFile = file;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// back from the camera app: a cancelled picture leaves the file empty (or none) and the value as it was
		if (hasWindowFocus && pendingFile != null && pendingFile.length() > 0) {
			setValue(pendingFile.getAbsolutePath());
			// Cleared so that later focus changes do not set the value again.
			pendingFile = null;
		}
	}

	void viewPicture() {
		DialogFactory.createImageDialog(getContext(), Uri.fromFile(new File(value)),
				new DialogButton(getContext().getString(R.string.ok), null), null).show();
	}

	@Override
	protected String toString(String value) {
		return getContext().getString(StringUtils.isEmpty(value) ? R.string.click_to_take_image : R.string.image_taken);
	}

	@Override
	public boolean isValueSet() {
		return !StringUtils.isEmpty(value);
	}
}
