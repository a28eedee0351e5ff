/*
 * Lists the loaded rolls and offers the ways to act on them. The rolls are queried through the
 * inherited filter, cast to ExposedRollFilter, the type getFilter creates. Action-bar buttons
 * carry the ACTION_ ids, which come back to onActionButtonClicked. Each roll's context menu
 * carries the CONTEXT_MENU_ ids, which come back with the roll to onContextMenuItemSelected to
 * view, edit or delete it.
 */
package dk.melrenor.exif4film.activity;

import android.content.Intent;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.activity.base.BaseRollsListActivity;
import dk.melrenor.exif4film.activity.util.ActionButton;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.model.ExposedRoll;
import dk.melrenor.exif4film.ui.filter.ExposedRollFilter;
import dk.melrenor.exif4film.ui.filter.Filter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The main screen: the rolls loaded, and the way to the gear, the films
 * database and the settings.
 */
public class ExposedRollsListActivity extends BaseRollsListActivity {

	/**
	 * The ids must differ from each other, since the switch in onActionButtonClicked picks the
	 * screen to open by them.
	 */
	static final int ACTION_ADD_ROLL = 0;
	static final int ACTION_EXPORT = 1;

	/**
	 * These ids are the keys of the context menu table, so two equal values would leave only one
	 * of the entries.
	 */
	static final int CONTEXT_MENU_ACTION_VIEW_EXPOSURES = 0;
	static final int CONTEXT_MENU_ACTION_EDIT_ROLL = 1;
	static final int CONTEXT_MENU_ACTION_DELETE = 2;

	@Override
	protected void initListItems() {
		// If the query fails, the error is logged and an empty list is set, so listItems is never
		// left unset.
		try {
			listItems = DatabaseProcedures.getAllRolls((ExposedRollFilter) filter);
		} catch (Exception e) {
			LogBridge.error("", e);
			listItems = new ArrayList<ExposedRoll>();
		}
	}

	@Override
	protected String getTitleLabel() {
		return getString(R.string.loaded_rolls_list_activity_title);
	}

	@Override
	protected List<ActionButton> getActionButtons() {
		List<ActionButton> actionButtons = new ArrayList<ActionButton>();
		actionButtons.add(new ActionButton(ACTION_ADD_ROLL, getString(R.string.add_roll), getResources().getDrawable(
				R.drawable.ic_menu_add)));
		actionButtons.add(new ActionButton(ACTION_EXPORT, getString(R.string.export), getResources().getDrawable(
				R.drawable.ic_menu_save)));
		return actionButtons;
	}

	@Override
	protected void onActionButtonClicked(int actionId) {
		switch (actionId) {
		case ACTION_ADD_ROLL:
			startActivity(new Intent(this, ExposedRollFormActivity.class));
			break;
		case ACTION_EXPORT:
			startActivity(new Intent(this, ExposedRollsExportActivity.class));
			break;
		}
	}

	@Override
	protected Filter getFilter() {
		return new ExposedRollFilter(this);
	}

	@Override
	protected Hashtable<Integer, String> getItemContextMenuItems() {
		Hashtable<Integer, String> contextMenuItems = new Hashtable<Integer, String>();
		contextMenuItems.put(CONTEXT_MENU_ACTION_VIEW_EXPOSURES, getString(R.string.view_exposures));
		contextMenuItems.put(CONTEXT_MENU_ACTION_EDIT_ROLL, getString(R.string.edit_roll_data));
		contextMenuItems.put(CONTEXT_MENU_ACTION_DELETE, getString(R.string.delete));
		return contextMenuItems;
	}

	@Override
	protected void onContextMenuItemSelected(ExposedRoll roll, int contextMenuItemId) {
		switch (contextMenuItemId) {
		case CONTEXT_MENU_ACTION_VIEW_EXPOSURES:
			// Viewing exposures takes the same path as selecting the row itself.
			onListItemSelected(roll);
			break;
		case CONTEXT_MENU_ACTION_EDIT_ROLL:
			Intent i = new Intent(this, ExposedRollFormActivity.class);
			// The id extra picks the roll the form edits; the add button sends no extra.
			i.putExtra(ExposedRollFormActivity.ACTIVITY_INPUT_ENTITY_ID, roll.getId());
			startActivity(i);
			break;
		case CONTEXT_MENU_ACTION_DELETE:
			promptConfirmDeleteExposedRoll(roll);
			break;
		}
	}

	@Override
	protected String getEmptyListText() {
		// The two texts are joined with one space between them.
		return String.format("%s %s", getString(R.string.rolls_list_empty), getString(R.string.start_by_loading_roll));
	}

	@Override
	protected String getHelpText() {
		// This screen has no help text.
		return null;
	}
}
