/*
 * Shows the user's cameras, lenses, photo filters and makes in one sectioned list and routes every
 * action on them. Three action buttons start adding gear, open the export screen or open the
 * import screen. Tapping an item, or its view entry in the context menu, opens the matching form;
 * the delete entry asks for confirmation first. Cameras and lenses are edited in activities
 * started for a result, and a RESULT_OK under REQUEST_CODE_GEAR_FORM reloads the list. Photo
 * filters and makes are edited in dialogs shown over this activity. A confirmed delete goes
 * through DatabaseProcedures and also reloads the list.
 */
package dk.melrenor.exif4film.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.widget.Toast;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.activity.base.BaseListActivity;
import dk.melrenor.exif4film.activity.util.ActionButton;
import dk.melrenor.exif4film.adapter.CameraListAdapter;
import dk.melrenor.exif4film.adapter.LensListAdapter;
import dk.melrenor.exif4film.adapter.MakeListAdapter;
import dk.melrenor.exif4film.adapter.PhotoFilterListAdapter;
import dk.melrenor.exif4film.adapter.base.SectionedAdapter;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.model.Camera;
import dk.melrenor.exif4film.model.Film;
import dk.melrenor.exif4film.model.IEntity;
import dk.melrenor.exif4film.model.Lens;
import dk.melrenor.exif4film.model.Make;
import dk.melrenor.exif4film.model.PhotoFilter;
import dk.melrenor.exif4film.ui.DialogButton;
import dk.melrenor.exif4film.ui.DialogFactory;
import dk.melrenor.exif4film.ui.filter.Filter;
import dk.melrenor.exif4film.ui.form.entity.MakeFormDialog;
import dk.melrenor.exif4film.ui.form.entity.PhotoFilterFormDialog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Main gear overview activity
 * 
 * 
 */
public class GearListActivity extends BaseListActivity<IEntity> {

	/**
	 * Ids of the action buttons. getActionButtons tags each button with one, and
	 * onActionButtonClicked switches on the same values, so the two must stay in step.
	 */
	static final int ACTION_ADD_GEAR = 0;
	static final int ACTION_EXPORT = 1;
	static final int ACTION_IMPORT = 2;

	/**
	 * Context menu ids, kept apart from the action ids, which is why both sets can start at 0.
	 * They key the map from getItemContextMenuItems and come back in onContextMenuItemSelected.
	 */
	static final int CONTEXT_MENU_ACTION_UPDATE = 0;
	static final int CONTEXT_MENU_ACTION_DELETE = 1;

	/**
	 * One request code shared by the camera and lens form activities and also passed to both form
	 * dialogs; onActivityResult reloads the list on it.
	 */
	static final int REQUEST_CODE_GEAR_FORM = 0;

	@Override
	protected void initListItems() {
		listItems = new ArrayList<IEntity>();
		// If a query fails, only the gear types loaded before it are listed. The error is logged
		// and the title is still set.
		try {
			listItems.addAll(DatabaseProcedures.getAllNonDeletedCameras());
			listItems.addAll(DatabaseProcedures.getAllNonDeletedLenses());
			listItems.addAll(DatabaseProcedures.getAllNonDeletedPhotoFilters());
			listItems.addAll(DatabaseProcedures.getAllNonDeletedMakes());
		} catch (Exception e) {
			LogBridge.error("", e);
		}
		setTitle(getTitleLabel());
	}

	@Override
	protected String getEmptyListText() {
		return getString(R.string.gear_list_empty);
	}

	@Override
	protected String getTitleLabel() {
		return getString(R.string.your_gear);
	}

	@Override
	protected Filter getFilter() {
		return null;
	}

	@Override
	protected SectionedAdapter getListItemAdapter() {
		List<Camera> cameras = new ArrayList<Camera>();
		List<Lens> lenses = new ArrayList<Lens>();
		List<PhotoFilter> filters = new ArrayList<PhotoFilter>();
		List<Make> makes = new ArrayList<Make>();

		// Unknown types are skipped. Sections always come out as cameras, lenses, photo filters,
		// makes, whatever the load order.
		for (IEntity gearItem : listItems) {
			if (gearItem instanceof Camera) {
				cameras.add((Camera) gearItem);
			} else if (gearItem instanceof Lens) {
				lenses.add((Lens) gearItem);
			} else if (gearItem instanceof PhotoFilter) {
				filters.add((PhotoFilter) gearItem);
			} else if (gearItem instanceof Make) {
				makes.add((Make) gearItem);
			}
		}

		SectionedAdapter adapter = new SectionedAdapter(this);
		adapter.addSection(getString(R.string.cameras), new CameraListAdapter(this, cameras, false, false));
		adapter.addSection(getString(R.string.lenses), new LensListAdapter(this, lenses, false, false));
		adapter.addSection(getString(R.string.photo_filters), new PhotoFilterListAdapter(this, filters, false, false));
		adapter.addSection(getString(R.string.makes), new MakeListAdapter(this, makes, false, false));

		return adapter;
	}

	@Override
	protected List<ActionButton> getActionButtons() {
		List<ActionButton> actionButtons = new ArrayList<ActionButton>();
		actionButtons.add(new ActionButton(ACTION_ADD_GEAR, getString(R.string.add_gear), getResources().getDrawable(
				R.drawable.ic_menu_add)));
		actionButtons.add(new ActionButton(ACTION_EXPORT, getString(R.string.export), getResources().getDrawable(
				R.drawable.ic_menu_save)));
		actionButtons.add(new ActionButton(ACTION_IMPORT, getString(R.string.import_), getResources().getDrawable(
				R.drawable.ic_menu_archive)));
		return actionButtons;
	}

	/**
	 * Any id other than the three action constants does nothing.
	 */
	@Override
	protected void onActionButtonClicked(int actionId) {
		switch (actionId) {
		case ACTION_ADD_GEAR:
			promptAddNewGearDialog();
			break;
		case ACTION_EXPORT:
			startActivity(new Intent(this, GearExportActivity.class));
			break;
		case ACTION_IMPORT:
			startActivity(new Intent(this, ImportActivity.class));
			break;
		}
	}

	@Override
	protected Hashtable<Integer, String> getItemContextMenuItems() {
		Hashtable<Integer, String> contextMenuItems = new Hashtable<Integer, String>();
		contextMenuItems.put(CONTEXT_MENU_ACTION_UPDATE, getString(R.string.view));
		contextMenuItems.put(CONTEXT_MENU_ACTION_DELETE, getString(R.string.delete));
		return contextMenuItems;
	}

	private void launchLensCreateForm() {
		launchLensForm(new Lens(null, 50, 50, "1.8", "1.8", "", "", false));
	}

	private void launchLensUpdateForm(Lens lens) {
		launchLensForm(lens);
	}

	private void launchLensForm(Lens lens) {
		Intent i = new Intent(this, LensFormActivity.class);
		// Only the id travels in the intent, never the Lens object, so the values given in
		// launchLensCreateForm do not reach the form. When the id equals the database null id, no
		// extra is added at all.
		if (lens.getId() != DatabaseProcedures.getDatabaseNullId()) {
			i.putExtra(LensFormActivity.ACTIVITY_INPUT_ENTITY_ID, lens.getId());
		}
		startActivityForResult(i, REQUEST_CODE_GEAR_FORM);
	}

	private void launchCameraCreateForm() {
		launchCameraForm(new Camera(null, "", null, 36, Film.DEFAULT_FILM_TYPE));
	}

	private void launchCameraUpdateForm(Camera camera) {
		launchCameraForm(camera);
	}

	private void launchCameraForm(Camera camera) {
		Intent i = new Intent(this, CameraFormActivity.class);
		// Same rule for cameras: an id goes into the intent only when it differs from the database
		// null id, and the Camera object itself is not sent.
		if (camera.getId() != DatabaseProcedures.getDatabaseNullId()) {
			i.putExtra(CameraFormActivity.ACTIVITY_INPUT_ENTITY_ID, camera.getId());
		}
		startActivityForResult(i, REQUEST_CODE_GEAR_FORM);
	}

	private void launchPhotoFilterCreateForm() {
		launchPhotoFilterForm(new PhotoFilter(null, ""));
	}

	private void launchPhotoFilterUpdateForm(PhotoFilter photoFilter) {
		launchPhotoFilterForm(photoFilter);
	}

	private void launchPhotoFilterForm(PhotoFilter photoFilter) {
		// Unlike cameras and lenses, the filter object itself goes to the dialog, together with
		// this activity and the request code.
		new PhotoFilterFormDialog(this, REQUEST_CODE_GEAR_FORM, this, photoFilter).show();
	}

	private void launchMakeCreateForm() {
		launchMakeForm(new Make("Title"));
	}

	private void launchMakeUpdateForm(Make make) {
		launchMakeForm(make);
	}

	private void launchMakeForm(Make make) {
		// The make dialog likewise receives the object; a new make from launchMakeCreateForm
		// carries the title "Title".
		new MakeFormDialog(this, REQUEST_CODE_GEAR_FORM, this, make).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, or a result other than RESULT_OK, leaves the list unchanged.
		if (requestCode == REQUEST_CODE_GEAR_FORM) {
			if (resultCode == Activity.RESULT_OK) {
				reloadList();
			}
		}
	}

	@Override
	protected void onListItemSelected(IEntity listItem) {
		launchEntityUpdateForm(listItem);
	}

	@Override
	protected String getContextMenuItemHeader(IEntity listItem) {
		// The entity's toString is the menu header; the delete prompt prints the entity the same
		// way.
		return listItem.toString();
	}

	@Override
	protected String getHelpText() {
		return null;
	}

	@Override
	protected void onContextMenuItemSelected(IEntity listItem, int contextItemId) {
		switch (contextItemId) {
		case CONTEXT_MENU_ACTION_UPDATE:
			launchEntityUpdateForm(listItem);
			break;
		case CONTEXT_MENU_ACTION_DELETE:
			promptConfirmDeleteGear(listItem);
			break;
		}
	}

	/**
	 * Dispatches on the runtime type; an entity of any other type opens nothing.
	 */
	private void launchEntityUpdateForm(IEntity entity) {
		if (entity instanceof Camera) {
			launchCameraUpdateForm((Camera) entity);
		} else if (entity instanceof Lens) {
			launchLensUpdateForm((Lens) entity);
		} else if (entity instanceof PhotoFilter) {
			launchPhotoFilterUpdateForm((PhotoFilter) entity);
		} else if (entity instanceof Make) {
			launchMakeUpdateForm((Make) entity);
		}
	}

	private void promptConfirmDeleteGear(final IEntity gearEntity) {
		DialogButton positiveButton = new DialogButton(getString(R.string.delete), new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// reloadList runs only after the delete call returns. If the delete throws, the
				// error is logged and a toast shows its message instead. In both cases the dialog
				// is dismissed afterwards.
				try {
					if (gearEntity instanceof Camera) {
						DatabaseProcedures.delete((Camera) gearEntity);
					} else if (gearEntity instanceof Lens) {
						DatabaseProcedures.delete((Lens) gearEntity);
					} else if (gearEntity instanceof PhotoFilter) {
						DatabaseProcedures.delete((PhotoFilter) gearEntity);
					} else if (gearEntity instanceof Make) {
						DatabaseProcedures.delete((Make) gearEntity);
					}
					reloadList();
				} catch (Exception e) {
					LogBridge.error("Cannot delete entity", e);
					Toast.makeText(GearListActivity.this, String.format(getString(R.string.delete_failed_s), e.getMessage()), Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		});

		DialogButton negativeButton = new DialogButton(getString(R.string.cancel), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// The message is the delete label, a space, the entity's toString and a question mark; a
		// label "Delete" and an entity printing as "50mm" give "Delete 50mm?".
		DialogFactory.createTextDialog(this, getString(R.string.confirm),
				String.format("%s %s?", getString(R.string.delete), gearEntity), positiveButton, negativeButton).show();
	}

	protected void promptAddNewGearDialog() {
		List<String> gear = new ArrayList<String>();
		gear.add(getString(R.string.camera));
		gear.add(getString(R.string.lens));
		gear.add(getString(R.string.photo_filter));
		gear.add(getString(R.string.make));

		// The which values 0 to 3 follow the order of the gear list built above, so adding or
		// reordering entries there must be mirrored in the switch.
		DialogFactory.createSingleChoiceDialog(this, getString(R.string.add_new_gear), gear, -1,
				new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							launchCameraCreateForm();
							break;
						case 1:
							launchLensCreateForm();
							break;
						case 2:
							launchPhotoFilterCreateForm();
							break;
						case 3:
							launchMakeCreateForm();
							break;
						}
					}
				}, false).show();
	}
}
