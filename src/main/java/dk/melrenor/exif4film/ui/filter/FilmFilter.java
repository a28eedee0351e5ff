/*
 * Filters films by a set of makes picked in one multiple-choice widget, whose selection the base
 * Filter stores under WIDGET_ID_MAKES.
 */
package dk.melrenor.exif4film.ui.filter;

import android.content.Context;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.model.Make;
import dk.melrenor.exif4film.ui.widget.FormWidget;
import dk.melrenor.exif4film.ui.widget.filter.MultiChoiceFilterWidget;
import dk.melrenor.exif4film.ui.widget.provider.MakesProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Narrows a list of films to the makes picked.
 */
public class FilmFilter extends Filter {

	static final int WIDGET_ID_MAKES = 0;

	public FilmFilter(Context context) {
		super(context);
	}

	@Override
	public List<FormWidget> getFilterWidgets() {
		List<FormWidget> filterWidgets = new ArrayList<FormWidget>();
		// The current picks are both the widget's starting selection and, through getMakes() !=
		// null, its third argument.
		FormWidget makesWidget = new MultiChoiceFilterWidget<Make>(context, context.getString(R.string.makes),
				getMakes() != null, new MakesProvider(false), getMakes(), context.getString(R.string.no_makes_added));
		makesWidget.setId(WIDGET_ID_MAKES);
		filterWidgets.add(makesWidget);
		return filterWidgets;
	}

	/**
	 * @return The makes picked, null for any make
	 */
	@SuppressWarnings("unchecked")
	public Collection<Make> getMakes() {
		// An empty selection never arrives here as an empty collection, because Filter drops empty
		// collections, so it reads as null.
		return (Collection<Make>) getValue(WIDGET_ID_MAKES);
	}
}
