package dk.melrenor.exif4film.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dk.melrenor.exif4film.R;

import java.util.List;

/**
 * A simpler list screen with a single positive action button. Nothing here calls reloadList, so
 * subclasses must trigger loading themselves.
 */
public abstract class BaseListViewActivity<T> extends Activity {

	/*
	 * ========================================================================
	 * 
	 * Members
	 */

	protected List<T> listItems;

	/*
	 * ========================================================================
	 * 
	 * Activity Lifecyle Events
	 */

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view);
		// Both setup steps look up views, so they must follow setContentView.
		setupActionButtons();
		setupListView();
	}

	/*
	 * ========================================================================
	 * 
	 * Protected interface
	 */

	/**
	 * Sets up actions buttons with default behavior.
	 */
	private void setupActionButtons() {
		final Button btnAction = (Button) findViewById(R.id.btn_action);
		btnAction.setText(getPositiveActionButtonText());
	}

	private void setupListView() {
		final ListView baseListView = (ListView) findViewById(R.id.list_items);
		// The subclass value goes straight to ListView.setChoiceMode.
		baseListView.setChoiceMode(getListViewChoiceMode());
	}

	/**
	 * Reloads the list items and updates window based on result.
	 */
	protected void reloadList() {
		initListItems();
		initListViewConditional();
	}

	/**
	 * Initialize the list view based on content of list items. Displays empty
	 * list message if no list items are present.
	 */
	protected void initListViewConditional() {
		final ListView baseListView = (ListView) findViewById(R.id.list_items);
		final LinearLayout emptyListTextViewContainer = (LinearLayout) findViewById(R.id.txt_empty_list_container);
		final TextView emptyListTextView = (TextView) findViewById(R.id.txt_empty_list);

		// initListItems must leave listItems non-null, or size() fails here.
		if (listItems.size() > 0) {
			// display list
			emptyListTextViewContainer.setVisibility(View.GONE);
			baseListView.setVisibility(View.VISIBLE);
			initListView();
		} else {
			// display empty list text
			emptyListTextViewContainer.setVisibility(View.VISIBLE);
			baseListView.setVisibility(View.GONE);
			emptyListTextView.setText(getEmptyListText());
		}
	}

	/*
	 * ========================================================================
	 * 
	 * Methods to be implemented for desired implementation
	 */

	protected abstract void initListItems();

	/**
	 * Method that performs initialization of the list view. Will only be called
	 * if the list contains one or more items.
	 */
	protected abstract void initListView();

	/**
	 * Returns the caption for the positive action button.
	 */
	protected abstract String getPositiveActionButtonText();

	/**
	 * Returns a ListView choice mode constant, such as ListView.CHOICE_MODE_MULTIPLE.
	 */
	protected abstract int getListViewChoiceMode();

	protected abstract String getEmptyListText();

}
