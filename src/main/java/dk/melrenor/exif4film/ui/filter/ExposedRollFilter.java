/*
 * Filters rolls by four optional times: loaded from, loaded to, unloaded from and unloaded to. The
 * base Filter holds each time under a widget id. The same id picks the widget's label and is set
 * on the widget, so submitted values come back under it.
 */
package dk.melrenor.exif4film.ui.filter;

import android.content.Context;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.ui.widget.FormWidget;
import dk.melrenor.exif4film.ui.widget.filter.DateTimeFilterWidget;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Narrows a list of rolls to those loaded and unloaded within the times picked.
 */
public class ExposedRollFilter extends Filter {

	/**
	 * The ids run 0 to 3 with no gaps, because getFilterWidgets steps through them and they index
	 * LABEL_IDS.
	 */
	static final int WIDGET_ID_LOADED_FROM = 0;
	static final int WIDGET_ID_LOADED_TO = 1;
	static final int WIDGET_ID_UNLOADED_FROM = 2;
	static final int WIDGET_ID_UNLOADED_TO = 3;

	static final int[] LABEL_IDS = { R.string.loaded_from, R.string.loaded_to, R.string.unloaded_from, R.string.unloaded_to };

	public ExposedRollFilter(Context context) {
		super(context);
	}

	@Override
	public List<FormWidget> getFilterWidgets() {
		List<FormWidget> filterWidgets = new ArrayList<FormWidget>();
		for (int widgetId = WIDGET_ID_LOADED_FROM; widgetId <= WIDGET_ID_UNLOADED_TO; widgetId++) {
			// Null when that time was not set, since Filter keeps no null values; the third
			// argument is then false.
			Date value = (Date) getValue(widgetId);
			FormWidget dateWidget = new DateTimeFilterWidget(context, context.getString(LABEL_IDS[widgetId]), value != null, value);
			dateWidget.setId(widgetId);
			filterWidgets.add(dateWidget);
		}
		return filterWidgets;
	}

	/**
	 * Each getter returns null when its time is not set.
	 */
	public Date getLoadedFrom() {
		return (Date) getValue(WIDGET_ID_LOADED_FROM);
	}

	public Date getLoadedTo() {
		return (Date) getValue(WIDGET_ID_LOADED_TO);
	}

	public Date getUnloadedFrom() {
		return (Date) getValue(WIDGET_ID_UNLOADED_FROM);
	}

	public Date getUnloadedTo() {
		return (Date) getValue(WIDGET_ID_UNLOADED_TO);
	}
}
