package dk.melrenor.exif4film.ui;

import android.content.DialogInterface;

/**
 * A dialog button: its caption and what happens when it is pressed.
 */
public class DialogButton {

	private final String label;
	private final DialogInterface.OnClickListener onClickListener;

	public DialogButton(final String label, final DialogInterface.OnClickListener onClickListener) {
		this.label = label;
		this.onClickListener = onClickListener;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * @return the listener, {@code null} when pressing only dismisses the dialog
	 */
	public DialogInterface.OnClickListener getOnClickListener() {
		return onClickListener;
	}
}
