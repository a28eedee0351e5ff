/*
 * Builds the shared behaviour of roll-list screens on top of the generic list base, with exposed
 * rolls as the items. It inflates an options menu whose entries open the gear, films database and
 * settings screens or show an about dialog. It also supplies the roll adapter and opens the
 * exposures list when a roll is tapped. Subclasses still provide the remaining abstract hooks,
 * such as loading items and context menu entries. They can call the delete confirmation, which
 * removes a roll through the database procedures and refreshes the list.
 */
package dk.melrenor.exif4film.activity.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.activity.ExposuresListActivity;
import dk.melrenor.exif4film.activity.FilmsListActivity;
import dk.melrenor.exif4film.activity.GearListActivity;
import dk.melrenor.exif4film.activity.SettingsActivity;
import dk.melrenor.exif4film.adapter.RollArrayAdapter;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.model.ExposedRoll;
import dk.melrenor.exif4film.ui.DialogButton;
import dk.melrenor.exif4film.ui.DialogFactory;

abstract public class BaseRollsListActivity extends BaseListActivity<ExposedRoll> {

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.exposed_rolls_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.mnuGear:
			startActivity(new Intent(this, GearListActivity.class));
			break;
		case R.id.mnuFilmsDb:
			startActivity(new Intent(this, FilmsListActivity.class));
			break;
		case R.id.mnuSettings:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		case R.id.mnuAbout:
			final Dialog aboutDialog = DialogFactory.createAboutBox(this);
			aboutDialog.show();
		}
		// Returns false for every entry, handled or not, so Android's normal menu processing is
		// allowed to continue.
		return false;
	}

	@Override
	protected ArrayAdapter<ExposedRoll> getListItemAdapter() {
		return new RollArrayAdapter(this, listItems, false, true);
	}

	@Override
	protected void onListItemSelected(final ExposedRoll roll) {
		final Intent i = new Intent(this, ExposuresListActivity.class);
		// Only the roll's id is passed, under the extra key defined by the exposures activity.
		i.putExtra(ExposuresListActivity.ACTIVITY_INPUT_EXPOSED_ROLL_ID, roll.getId());
		startActivity(i);
	}

	@Override
	protected String getContextMenuItemHeader(final ExposedRoll listItem) {
		// The roll's toString text becomes the context menu header.
		return listItem.toString();
	}

	protected void promptConfirmDeleteExposedRoll(final ExposedRoll exposedRoll) {
		final DialogButton positiveButton = new DialogButton(getString(R.string.delete),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						// A failed delete is only logged; either way the dialog is dismissed and
						// the list is reloaded afterwards.
						try {
							DatabaseProcedures.delete(exposedRoll);
							reloadList();
						} catch (final Exception e) {
							LogBridge.error("Cannot delete exposed roll", e);
						}
						dialog.dismiss();
						reloadList();
					}
				});
		final DialogButton negativeButton = new DialogButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
					}
				});
		final Dialog dialog = DialogFactory.createTextDialog(this, getString(R.string.confirm),
				String.format("%s %s?", getString(R.string.delete), exposedRoll), positiveButton, negativeButton);
		dialog.show();
	}
}
