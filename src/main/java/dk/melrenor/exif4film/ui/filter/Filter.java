package dk.melrenor.exif4film.ui.filter;

import android.content.Context;

import dk.melrenor.exif4film.ui.widget.FormWidget;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The criteria a list is narrowed by: the values of its filter widgets, by widget id.
 */
public abstract class Filter {

	protected final Context context;
	private final Map<Integer, Object> values = new HashMap<Integer, Object>();

	public Filter(Context context) {
		this.context = context;
	}

	/**
	 * @return true if any criterion is set
	 */
	public boolean isOn() {
		return !values.isEmpty();
	}

	/**
	 * Returns new widgets showing the current criteria.
	 */
	public abstract List<FormWidget> getFilterWidgets();

	/**
	 * Sets the criteria from the values of the filter widgets; an empty selection sets none.
	 */
	public void initFromWidgetValues(Map<Integer, Object> widgetValues) {
		values.clear();
		for (Map.Entry<Integer, Object> widgetValue : widgetValues.entrySet()) {
			Object value = widgetValue.getValue();
			if (value != null && !(value instanceof Collection && ((Collection<?>) value).isEmpty())) {
				values.put(widgetValue.getKey(), value);
			}
		}
	}

	protected Object getValue(int widgetId) {
		return values.get(widgetId);
	}
}
