/*
 * Lists the exposures of one exposed roll and lets the user open, add or delete them, edit the
 * roll, or view their GPS locations on a map. The roll id comes from the launching intent's
 * extras, and the roll is loaded from the database before base-class setup runs. Its exposures
 * then fill the list through initListItems and getListItemAdapter. Row taps and context-menu
 * choices open the exposure form, started for a result, or a delete confirmation that reloads the
 * list. A missing id or a failed load shows a toast and finishes the activity.
 */
package dk.melrenor.exif4film.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.activity.base.BaseListActivity;
import dk.melrenor.exif4film.activity.util.ActionButton;
import dk.melrenor.exif4film.adapter.ExposureListAdapter;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.model.ExposedRoll;
import dk.melrenor.exif4film.model.Exposure;
import dk.melrenor.exif4film.model.GpsLocation;
import dk.melrenor.exif4film.ui.DialogButton;
import dk.melrenor.exif4film.ui.DialogFactory;
import dk.melrenor.exif4film.ui.filter.Filter;
import dk.melrenor.exif4film.util.LocationUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ExposuresListActivity extends BaseListActivity<Exposure> {

	public static final String ACTIVITY_INPUT_EXPOSED_ROLL_ID = "ACTIVITY_INPUT_EXPOSED_ROLL_ID";

    static final int REQUEST_CODE_EXPOSURE_FORM = 0;

    static final int ACTION_ADD_NEW_EXPOSURE = 0;
    static final int ACTION_EDIT_ROLL_DATA = 1;
	static final int ACTION_VIEW_ON_MAP = 2;

	static final int CONTEXT_MENU_ACTION_UPDATE = 0;
    static final int CONTEXT_MENU_ACTION_DELETE = 1;

	private ExposedRoll exposedRoll;

	/* ---------------------------- LIFECYCLE ---------------------------- */

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The intent extras are read here, not savedInstanceState. Running this before
        // super.onCreate means exposedRoll is already loaded when base-class setup inside that
        // call runs.
        restoreState(getIntent().getExtras());
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected String getTitleLabel() {
		// A roll with no film gets the lower-cased "undefined film" string as its title, and
		// otherwise the film's toString.
		return exposedRoll.getFilm() == null ? getString(R.string.undefined_film).toLowerCase() : exposedRoll.getFilm().toString();
	}
	
	private void restoreState(Bundle savedInstanceState) {
		// Both a missing bundle and a bundle without the roll-id key take the same "not available"
		// path.
		if (savedInstanceState == null || !savedInstanceState.containsKey(ACTIVITY_INPUT_EXPOSED_ROLL_ID)) {
			onRollNotAvailable();
		} else {
            try {
                // Any exception from the lookup is logged and handled like a missing id.
                exposedRoll = DatabaseProcedures.getExposedRollById(savedInstanceState.getInt(ACTIVITY_INPUT_EXPOSED_ROLL_ID));                
            } catch(Exception e) {
                LogBridge.error("", e);
                onRollNotAvailable();
            }
		}
	}

	/**
	 * finish() only asks Android to close the activity once the current callback returns, so the
	 * caller's remaining statements still run.
	 */
	private void onRollNotAvailable() {
		LogBridge.error("Exposed roll not provided or invalid.", null);
		Toast.makeText(this, getString(R.string.roll_not_provided_invalid), Toast.LENGTH_LONG).show();
		finish();
	}


	@Override
	protected void initListItems() {
        try {
    		// A failed load closes the screen rather than showing an empty list, unlike the films
    		// list, which falls back to an empty list.
    		listItems = DatabaseProcedures.getAllExposuresByRoll(exposedRoll);
        } catch(Exception e) {
            LogBridge.error("", e);
            onRollNotAvailable();
        }
	}
	
	@Override
	protected ArrayAdapter<Exposure> getListItemAdapter() {
		return new ExposureListAdapter(this, listItems);
	}
	
	@Override
	protected void onListItemSelected(Exposure selectedExposure) {
		// Tapping a row opens the same edit form as the context menu's "view" entry.
		launchExposureUpdateForm(selectedExposure);		
	}

    @Override
    protected List<ActionButton> getActionButtons() {
        List<ActionButton> actionButtons = new ArrayList<ActionButton>();

        // The action ids 0, 1 and 2 given here are the values matched in onActionButtonClicked.
        actionButtons.add(new ActionButton(ACTION_ADD_NEW_EXPOSURE, getString(R.string.add_exposure), getResources().getDrawable(R.drawable.ic_menu_add)));
        actionButtons.add(new ActionButton(ACTION_EDIT_ROLL_DATA, getString(R.string.edit_roll_data), getResources().getDrawable(R.drawable.ic_menu_edit)));
        actionButtons.add(new ActionButton(ACTION_VIEW_ON_MAP, getString(R.string.view_on_map), getResources().getDrawable(R.drawable.ic_menu_mapmode)));

        return actionButtons;
    }

    @Override
    protected void onActionButtonClicked(int actionId) {
        switch(actionId) {
            case ACTION_ADD_NEW_EXPOSURE:
                launchExposureCreateForm();
            break;
            case ACTION_EDIT_ROLL_DATA:
                launchEditRollDataForm();
            break;
			case ACTION_VIEW_ON_MAP:
				renderExposureLocationsOnMap();
			break;
        }
    }

    @Override
    protected Hashtable<Integer, String> getItemContextMenuItems() {
        // The keys 0 and 1 are the ids later passed to onContextMenuItemSelected.
        Hashtable<Integer, String> contextMenuItems = new Hashtable<Integer, String>();

        contextMenuItems.put(CONTEXT_MENU_ACTION_UPDATE, getString(R.string.view));
        contextMenuItems.put(CONTEXT_MENU_ACTION_DELETE, getString(R.string.delete));

        return contextMenuItems;
    }

    @Override
    protected String getContextMenuItemHeader(Exposure selectedListItem) {
        return selectedListItem.toString();
    }

    @Override
    protected void onContextMenuItemSelected(Exposure selectedListItem, int contextItemId) {
        switch(contextItemId) {
            case CONTEXT_MENU_ACTION_UPDATE:
                launchExposureUpdateForm(selectedListItem);
            break;
            case CONTEXT_MENU_ACTION_DELETE:
                promptConfirmDeleteExposure(selectedListItem);
            break;
        }
    }


    private void launchEditRollDataForm() {
        Intent i = new Intent(this, ExposedRollFormActivity.class);
        i.putExtra(ExposedRollFormActivity.ACTIVITY_INPUT_ENTITY_ID, exposedRoll.getId());
        startActivity(i);
        // This list closes once the roll form is launched, so it is not left behind the form.
        finish();
    }

    private void launchExposureCreateForm() {
        launchExposureForm(null);
    }

    private void launchExposureUpdateForm(Exposure exposure) {
        launchExposureForm(exposure);
    }

    /**
     * A null exposure means "create", so only the roll id is sent. For an existing exposure its
     * own id is added, and the form opens it for editing.
     */
    private void launchExposureForm(Exposure exposure) {
        Intent i = new Intent(this, ExposureFormActivity.class);

        i.putExtra(ExposureFormActivity.ACTIVITY_INPUT_EXPOSED_ROLL_ID, exposedRoll.getId());
        if (exposure != null) {
            i.putExtra(ExposureFormActivity.ACTIVITY_INPUT_ENTITY_ID, exposure.getId());
        }
        startActivityForResult(i, REQUEST_CODE_EXPOSURE_FORM);
    }

    private void promptConfirmDeleteExposure(final Exposure exposure) {
        DialogButton positiveButton = new DialogButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The list is reloaded only after a successful delete. A failure is just logged,
                // with no message to the user, and the dialog is dismissed either way.
                try {
                    DatabaseProcedures.delete(exposure);
                    reloadList();
                } catch(Exception e) {
                    LogBridge.error("Cannot delete exposure", e);
                }
                dialog.dismiss();
            }
        });
        DialogButton negativeButton = new DialogButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The prompt joins the "delete" and "exposure" strings with the exposure number, for
        // example number 7 gives "<delete> <exposure> 7?".
        DialogFactory.createTextDialog(this, getString(R.string.confirm),
                String.format("%s %s %d?", getString(R.string.delete), getString(R.string.exposure), exposure.getExposureNumber()),
                positiveButton, negativeButton).show();
    }


	private void renderExposureLocationsOnMap() {
		List<GpsLocation> locationsList = new ArrayList<GpsLocation>();

		// Only the currently loaded exposures are scanned and those without a GPS location are
		// skipped. For example, 5 exposures of which 2 have locations give an array of length 2.
		for (Exposure exposure : listItems) {
			if (exposure.getGpsLocation() != null) {
				locationsList.add(exposure.getGpsLocation());
			}
		}
		GpsLocation[] locations = new GpsLocation[locationsList.size()];
		locationsList.toArray(locations);

		String locationsRaw = LocationUtils.serialize(locations);

		// A non-empty serialized string opens the map; otherwise the user is told the roll has no
		// locations.
		if (locationsRaw.length() > 0) {
			Intent i = new Intent(this, PhotoMapActivity.class);

			i.putExtra(PhotoMapActivity.ACTIVITY_INPUT_LOCATIONS, locationsRaw);
			startActivity(i);
		} else {
			Toast.makeText(this, getString(R.string.no_locations_in_this_roll), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected String getHelpText() {
		// This list supplies no help text and no filter.
		return null;
	}
	
	@Override
	protected String getEmptyListText() {
        return getString(R.string.exposures_list_empty);
	}


	@Override
	protected Filter getFilter() {
		return null;
	}


}
