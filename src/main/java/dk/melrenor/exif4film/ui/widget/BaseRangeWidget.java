package dk.melrenor.exif4film.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.ui.DialogButton;
import dk.melrenor.exif4film.ui.DialogFactory;
import dk.melrenor.exif4film.ui.composite.RangePicker;

import java.util.List;

/**
 * A widget whose value is picked with one or more {@link RangePicker}s in a dialog.
 */
public abstract class BaseRangeWidget<T> extends DialogPromptWidget<T> {

	/** the pickers of the dialog shown last */
	protected List<RangePicker<Object>> rangePickers;

	public BaseRangeWidget(Context context, String label, boolean required, T value) {
		super(context, label, required, true, value);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected Dialog getDialog() {
		rangePickers = (List) getRangePickers();
		View view = LayoutInflater.from(getContext()).inflate(R.layout.control_interval, null);
		LinearLayout pickersContainer = (LinearLayout) view.findViewById(R.id.rangePickers);
		for (RangePicker<Object> rangePicker : rangePickers) {
			pickersContainer.addView(rangePicker);
		}
		return DialogFactory.createAlertDialog(getContext(), getLabel(), view,
				new DialogButton(getContext().getString(R.string.done), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onNewValueSet();
					}
				}),
				new DialogButton(getContext().getString(R.string.cancel), null));
	}

	/**
	 * @return new pickers, holding the current value, for the dialog
	 */
	@SuppressWarnings("rawtypes")
	protected abstract List<RangePicker> getRangePickers();

	/**
	 * Called when the dialog is confirmed: takes the value from {@link #rangePickers}.
	 */
	protected abstract void onNewValueSet();
}
