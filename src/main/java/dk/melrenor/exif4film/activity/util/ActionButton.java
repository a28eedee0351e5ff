package dk.melrenor.exif4film.activity.util;

import android.graphics.drawable.Drawable;

/**
 * A button of a list activity's action bar.
 */
public class ActionButton {

	private final int actionId;
	private final String label;
	private final Drawable icon;

	/**
	 * @param actionId
	 *            id handed to the activity when the button is pressed
	 * @param label
	 *            caption
	 * @param icon
	 *            icon shown above the caption, may be {@code null}
	 */
	public ActionButton(final int actionId, final String label, final Drawable icon) {
		this.actionId = actionId;
		this.label = label;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getLabel() {
		return label;
	}

	public Drawable getIcon() {
		return icon;
	}
}
