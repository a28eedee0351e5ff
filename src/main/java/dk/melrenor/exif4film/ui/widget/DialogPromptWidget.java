package dk.melrenor.exif4film.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import dk.melrenor.exif4film.R;

/**
 * A widget showing its value as text; a click on it opens the dialog that changes the value.
 */
public abstract class DialogPromptWidget<T> extends FormWidget<T> {

	public interface OnAddNewItemListener {
		void onAddNewItemClicked(int widgetId);
	}

	public DialogPromptWidget(Context context, String label, boolean required, boolean showExpander, T value) {
		super(context, label, required, value);
		LayoutInflater.from(context).inflate(getContentViewResourceId(), this, true);
		((TextView) findViewById(R.id.txt_label)).setText(label);

		View expander = findViewById(R.id.img_expander);
		if (expander != null) {
			expander.setVisibility(showExpander ? VISIBLE : GONE);
		}
		View addNew = findViewById(R.id.img_add_new);
		if (addNew != null) {
			addNew.setVisibility(GONE);
		}

		findViewById(R.id.container).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Dialog dialog = getDialog();
				if (dialog != null) {
					dialog.show();
				}
			}
		});

		setValue(value);
	}

	/**
	 * @return the layout inflated into this widget
	 */
	protected int getContentViewResourceId() {
		return R.layout.widget_single_choice;
	}

	/**
	 * Shows a "new item" button; clicking it calls <code>listener</code> with this widget's id.
	 */
	public void setOnAddNewItemListener(final OnAddNewItemListener listener) {
		View addNew = findViewById(R.id.img_add_new);
		if (addNew == null) {
			return;
		}
		addNew.setVisibility(listener == null ? GONE : VISIBLE);
		addNew.setOnClickListener(listener == null ? null : new OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onAddNewItemClicked(getId());
			}
		});
	}

	@Override
	protected void showValue(T value) {
		((TextView) findViewById(R.id.txt_value)).setText(toString(value));
	}

	/**
	 * @return the dialog changing the value, or null when none can be shown
	 */
	protected abstract Dialog getDialog();

	/**
	 * @return the text shown for <code>value</code>
	 */
	protected abstract String toString(T value);
}
