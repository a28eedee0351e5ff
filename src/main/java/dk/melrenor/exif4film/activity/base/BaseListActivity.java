package dk.melrenor.exif4film.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.activity.util.ActionButton;
import dk.melrenor.exif4film.ui.DialogButton;
import dk.melrenor.exif4film.ui.DialogFactory;
import dk.melrenor.exif4film.ui.filter.Filter;
import dk.melrenor.exif4film.ui.form.filter.FilterFormDialog;
import dk.melrenor.exif4film.ui.form.filter.FilterFormDialog.FilterChangedListener;
import dk.melrenor.exif4film.ui.widget.FormWidget;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Template for list screens. Every resume rebuilds the items, the list view, the action bar and
 * the title. Subclasses supply the data and handlers through the abstract methods below.
 */
public abstract class BaseListActivity<T> extends Activity implements OnDismissListener, FilterChangedListener {

	/*
	 * ========================================================================
	 * 
	 * Constants
	 */

	static final String BUNDLE_KEY_FILTER = "FILTER";

	/*
	 * ========================================================================
	 * 
	 * Members
	 */

	protected Filter filter;
	protected BaseAdapter itemsAdapter;
	protected List<T> listItems;

	/*
	 * ========================================================================
	 * 
	 * Activity Lifecyle Events
	 */

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws. The result
		// says whether the custom title bar can be used.
		final boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_list);
		if (customTitleSupported) {
			// The custom title layout can only be set once the content view exists.
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		}
		// A null filter from getFilter means no filter button, no saved filter state and the plain
		// empty-list text.
		initFilter();
	}

	@Override
	public void onSaveInstanceState(final Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// save filter definitions
		if (filter == null || !filter.isOn()) {
			return;
		} else {
			final Map<Integer, Object> filterValues = new HashMap<Integer, Object>();
			for (final FormWidget<?> filterWidget : filter.getFilterWidgets()) {
				final Object filterValue = filterWidget.getValue();
				if (filterValue != null) {
					filterValues.put(filterWidget.getId(), filterValue);
				}
			}
			// An empty map is not written, so on restore the filter created in onCreate stays
			// untouched.
			if (filterValues.keySet().size() > 0) {
				// HashMap is Serializable, but every stored value must be serializable too, or
				// writing the bundle fails.
				savedInstanceState.putSerializable(BUNDLE_KEY_FILTER, (Serializable) filterValues);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// restore filter definitions
		if (savedInstanceState.containsKey(BUNDLE_KEY_FILTER)) {
			// This unchecked cast matches the Map<Integer, Object> written in onSaveInstanceState.
			final Map<Integer, Object> filterValues = (Map<Integer, Object>) savedInstanceState
					.getSerializable(BUNDLE_KEY_FILTER);
			// This replaces the filter made in onCreate with a fresh instance filled from the
			// saved values. getFilter must not return null here.
			filter = getFilter();
			filter.initFromWidgetValues(filterValues);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so changes made in other activities show on return. It runs
		// after onRestoreInstanceState, so a restored filter applies to the first load.
		reloadList();
	}

	/*
	 * ========================================================================
	 * 
	 * Protected interface
	 */

	public void setTitle(final String title) {
		((TextView) findViewById(R.id.txt_title)).setText(title);
	}

	/*
	 * ========================================================================
	 * 
	 * Private methods
	 */

	/**
	 * Instantiates filtering if necessary and initializes any filters based on
	 * stored instance values.
	 */
	private void initFilter() {
		// initializing any filters set by subclass. filters may be initialized
		// internally earlier in case of instance restore
		if (filter == null) {
			filter = getFilter();
		}
	}

	/**
	 * Initializes action button layout.
	 */
	private void initActionButtons() {
		// This is called on every reload, so old buttons must go first or they would pile up.
		clearActionBar();
		// The first button gets no leading separator. isFirst changes only inside the
		// subclass-button loop.
		boolean isFirst = true;
		final List<ActionButton> actionButtons = getActionButtons();
		if (actionButtons != null && actionButtons.size() > 0) {
			for (final ActionButton btn : actionButtons) {
				addButton(btn, isFirst, new OnClickListener() {
					@Override
					public void onClick(final View v) {
						onActionButtonClicked(v.getId());
					}
				});
				isFirst = false;
			}
		}
		if (filter != null) {
			// Built-in buttons use id -1 and have their own listeners, so onActionButtonClicked is
			// never called for them. The icon shows whether the filter is on.
			addButton(new ActionButton(-1, getString(R.string.filter), filter.isOn() ? getResources().getDrawable(
					R.drawable.ic_menu_agenda_active) : getResources().getDrawable(R.drawable.ic_menu_agenda)),
					isFirst, new OnClickListener() {
						@Override
						public void onClick(final View v) {
							final FilterFormDialog filterFormDialog = new FilterFormDialog(BaseListActivity.this, 0,
									null, filter);
							// The dialog reports the new filter back through
							// onFilterChangedListener, which reloads the list.
							filterFormDialog.setFilterChangedListener(BaseListActivity.this);
							filterFormDialog.show();
						}
					});
		}
		final String helpText = getHelpText();
		// A null or whitespace-only help text leaves out the help button.
		if (!StringUtils.isBlank(helpText)) {
			addButton(
					new ActionButton(-1, getString(R.string.help), getResources().getDrawable(R.drawable.ic_menu_help)),
					isFirst, new OnClickListener() {
						@Override
						public void onClick(final View v) {
							final Dialog dialog = DialogFactory.createTextDialog(BaseListActivity.this,
									getString(R.string.help), helpText, new DialogButton(getString(R.string.ok), null),
									null);
							dialog.show();
						}
					});
		}
	}

	/**
	 * Removes all controls from action bar.
	 */
	private void clearActionBar() {
		((LinearLayout) findViewById(R.id.action_button_container)).removeAllViews();
	}

	/**
	 * Adds button to container
	 * 
	 * @param button
	 *            to add
	 * @param isFirst
	 *            if first button in action bar
	 * @param onClickListener
	 */
	private void addButton(final ActionButton button, final boolean isFirst, final OnClickListener onClickListener) {
		final LinearLayout container = ((LinearLayout) findViewById(R.id.action_button_container));

		// if not first then add separator first
		if (!isFirst) {
			// The separator is 1 pixel wide and uses a drawable background.
			final LinearLayout separator = new LinearLayout(this);
			separator.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_button_separator));
			container.addView(separator);
			// A new view has no layout params until addView gives it defaults, so the params are
			// read only after adding.
			final LayoutParams separatorLayout = (LayoutParams) separator.getLayoutParams();
			separatorLayout.width = 1;
			separator.setLayoutParams(separatorLayout);
		}

		final Button actionButton = new Button(this);
		// The button id is the action id, so the shared listener can pass v.getId() to
		// onActionButtonClicked.
		actionButton.setId(button.getActionId());
		actionButton.setClickable(true);

		// button caption and optional icon
		if (button.getIcon() != null) {
			actionButton.setCompoundDrawablesWithIntrinsicBounds(null, button.getIcon(), null, null);
		}
		actionButton.setText(button.getLabel());

		actionButton.setOnClickListener(onClickListener);

		actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_button));
		actionButton.setTextColor(Color.WHITE);
		actionButton.setHighlightColor(0xFFFEC403);
		container.addView(actionButton);

		// set dimensions
		final LayoutParams buttonLayout = (LayoutParams) actionButton.getLayoutParams();
		// Width 0 with weight 1 makes the buttons split the container width equally. With 3
		// buttons, each gets a third, minus the separators.
		buttonLayout.weight = 1;
		buttonLayout.width = 0;
		actionButton.setLayoutParams(buttonLayout);
	}

	/**
	 * Reloads the list items and updates window based on result.
	 */
	protected void reloadList() {
		// initListItems must set listItems to a non-null list, because initListView calls size()
		// on it. Items load first so the view, filter icon and title reflect the new data.
		initListItems();
		initListView();
		initActionButtons();
		setTitle(getTitleLabel());
	}

	/**
	 * Initialize the list view based on content of list items. Displays empty
	 * list message if no list items are present.
	 */
	private void initListView() {
		final ListView baseListView = (ListView) findViewById(R.id.list_items);
		final LinearLayout emptyListTextViewContainer = (LinearLayout) findViewById(R.id.txt_empty_list_container);
		final TextView emptyListTextView = (TextView) findViewById(R.id.txt_empty_list);

		// The adapter is only replaced when there are items. With an empty list the previous
		// adapter, or null, stays in itemsAdapter.
		if (listItems.size() > 0) {
			// display list if list items exist
			emptyListTextViewContainer.setVisibility(View.GONE);
			baseListView.setVisibility(View.VISIBLE);

			// establish event handlers for list item selected and filtering
			baseListView.setTextFilterEnabled(true);
			baseListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> parent, final View view, final int position,
						final long id) {
					onListItemSelected(getItemAtPosition(position));
				}
			});

			// set adapter and finalize list setup
			itemsAdapter = getListItemAdapter();
			baseListView.setAdapter(itemsAdapter);
			registerForContextMenu(baseListView);
		} else {
			// display empty list text if no list items
			emptyListTextViewContainer.setVisibility(View.VISIBLE);
			baseListView.setVisibility(View.GONE);

			// With an active filter, an empty list is reported as no matches instead of the
			// subclass's empty text.
			if (filter != null && filter.isOn()) {
				emptyListTextView.setText(getString(R.string.no_items_matching_filter));
			} else {
				emptyListTextView.setText(getEmptyListText());
			}
		}
	}

	/*
	 * ========================================================================
	 * 
	 * Event handlers
	 */

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenuInfo menuInfo) {
		// Only the item list registers for context menus. Its menuInfo is an
		// AdapterContextMenuInfo.
		if (v.getId() == R.id.list_items) {
			final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

			menu.setHeaderTitle(getContextMenuItemHeader(getItemAtPosition(info.position)));

			final Hashtable<Integer, String> menuItems = getItemContextMenuItems();
			if (menuItems != null && menuItems.size() > 0) {
				int order = 0;
				// Hashtable key order is neither insertion order nor sorted. Menu order follows
				// whatever order the keys come out in.
				for (final int menuItem : menuItems.keySet()) {
					menu.add(Menu.NONE, menuItem, order, menuItems.get(menuItem));
					order++;
				}
			}
		}
	}

	/**
	 * Calls subclass method for handling item selection for given input
	 * parameters.
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// This assumes every context item comes from the list's menu. The event is always reported
		// as handled.
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		final int menuItemId = item.getItemId();
		onContextMenuItemSelected(getItemAtPosition(info.position), menuItemId);
		return true;
	}

	/**
	 * This unchecked cast relies on the subclass adapter holding items of type T.
	 */
	private T getItemAtPosition(final int position) {
		return (T) itemsAdapter.getItem(position);
	}

	/**
	 * Applies the changed filter and reloads the list.
	 */
	@Override
	public void onFilterChangedListener(final Filter filter) {
		// The dialog's filter replaces the current one. reloadList then rebuilds the list and the
		// filter button.
		this.filter = filter;
		initActionButtons(); // update filter button
		reloadList();
	}

	/*
	 * ========================================================================
	 * 
	 * Framework event handlers
	 */

	@Override
	public void onDismiss(final DialogInterface dialog) {
		// reload list when dialog disappears
		reloadList();
	}

	/*
	 * ========================================================================
	 * 
	 * Methods to be implemented for desired implementation
	 */

	/**
	 * Perform any operations required for initializing list items.
	 */
	abstract protected void initListItems();

	/**
	 * Returns adapter implementation for use in list view.
	 */
	abstract protected BaseAdapter getListItemAdapter();

	/**
	 * Returns title label for the activity.
	 */
	abstract protected String getTitleLabel();

	/**
	 * Returns a list of action buttons to displays in action bar.
	 * 
	 * @return action buttons or {@code null}
	 */
	abstract protected List<ActionButton> getActionButtons();

	/**
	 * Returns a help text to show if user presses help button.
	 * 
	 * @return help text or {@code null} to not show help button
	 */
	abstract protected String getHelpText();

	/**
	 * Returns a filter instance.
	 */
	abstract protected Filter getFilter();

	/**
	 * Returns any context menu items to display for list item.
	 * 
	 * @return context menu items, null if no context menu items
	 */
	abstract protected Hashtable<Integer, String> getItemContextMenuItems();

	/**
	 * Returns context menu header for list item.
	 */
	abstract protected String getContextMenuItemHeader(T listItem);

	/**
	 * Called when list item is selected.
	 */
	abstract protected void onListItemSelected(T listItem);

	/**
	 * Called when context menu item is selected for list item.
	 */
	abstract protected void onContextMenuItemSelected(T listItem, int contextMenuItemId);

	/**
	 * Returns text to display when no items exists in the list.
	 */
	abstract protected String getEmptyListText();

	/**
	 * Handle action button pressed.
	 */
	abstract protected void onActionButtonClicked(int actionId);

}
