/*
 * Builds and saves the add/edit form for a lens. getWidgets turns a Lens into six form widgets,
 * each tagged with one of the WIDGET_ID constants. updateEntityValuesFromWidgets reads the
 * collected values back from a table keyed by those same IDs and copies them onto the Lens, and
 * createOrUpdateEntity then writes the lens inside a database transaction. The cameras the lens
 * fits on are not set on the Lens itself: they travel through the shared fitsOnCameras field,
 * which getWidgets loads, updateEntityValuesFromWidgets replaces and createOrUpdateEntity
 * persists.
 */
package dk.melrenor.exif4film.activity;

import android.content.DialogInterface;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.activity.base.BaseDbEntityFormActivity;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.model.Camera;
import dk.melrenor.exif4film.model.Lens;
import dk.melrenor.exif4film.model.Make;
import dk.melrenor.exif4film.ui.form.entity.MakeFormDialog;
import dk.melrenor.exif4film.ui.widget.DialogPromptWidget;
import dk.melrenor.exif4film.ui.widget.FormWidget;
import dk.melrenor.exif4film.ui.widget.ListIntervalWidget;
import dk.melrenor.exif4film.ui.widget.MultiChoiceWidget;
import dk.melrenor.exif4film.ui.widget.NumberIntervalWidget;
import dk.melrenor.exif4film.ui.widget.SingleChoiceWidget;
import dk.melrenor.exif4film.ui.widget.TextInputWidget;
import dk.melrenor.exif4film.ui.widget.provider.CamerasProvider;
import dk.melrenor.exif4film.ui.widget.provider.MakesProvider;
import dk.melrenor.exif4film.util.android.Pair;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Callable;

public class LensFormActivity extends BaseDbEntityFormActivity<Lens>
        implements
        DialogInterface.OnDismissListener {

    /**
     * Camera links kept beside the Lens entity. createOrUpdateEntity saves whatever this holds
     * when it runs, so the user's selection is stored only if updateEntityValuesFromWidgets ran
     * after getWidgets; otherwise the list loaded from the database is written back unchanged.
     */
    private Collection<Camera> fitsOnCameras;
    static final DecimalFormat apertureFormat = new DecimalFormat("##.#");


    /**
     * These values serve both as widget IDs in getWidgets and as lookup keys in
     * updateEntityValuesFromWidgets, so each must stay unique within the form and both methods
     * must use the same constant for a field.
     */
    static final int WIDGET_ID_MAKE = 0;
    static final int WIDGET_ID_TITLE = 1;
    static final int WIDGET_ID_FOCAL_LENGTH_RANGE = 2;
    static final int WIDGET_ID_APERTURE_RANGE = 3;
    static final int WIDGET_ID_FITS_ON_CAMERAS = 4;
    static final int WIDGET_ID_SERIAL_NUMBER = 5;

    @Override
    protected String getTitleLabel() {
        // An entity that already has a database id (anything other than getDatabaseNullId) gets
        // the update label; a null entity or an unsaved one gets the add label. Either way the
        // lens label follows after one space.
        return String.format(
                "%s %s",
                (entity != null && entity.getId() != DatabaseProcedures.getDatabaseNullId())
                        ? getString(R.string.update) : getString(R.string.add),
                getString(R.string.lens));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected List<FormWidget> getWidgets(Lens lens) {
        List<FormWidget> formWidgets = new ArrayList<FormWidget>();

        // Offers the makes from MakesProvider with the lens's current make preselected.
        DialogPromptWidget makeWidget = new SingleChoiceWidget<Make>(
                this, getString(R.string.make),
                getString(R.string.no_makes_added),
                false, new MakesProvider(false),
                lens.getMake());
        makeWidget.setId(WIDGET_ID_MAKE);
        // Adding a make from inside this form opens a MakeFormDialog on a blank Make and registers
        // this activity as its created/updated listener, so the activity is notified when the new
        // make has been saved.
        makeWidget.setOnAddNewItemListener(new DialogPromptWidget.OnAddNewItemListener() {
            @Override
            public void onAddNewItemClicked(int widgetId) {
                MakeFormDialog makeFormDialog =
                        new MakeFormDialog(
                                LensFormActivity.this,
                                0,
                                LensFormActivity.this,
                                new Make(""));

                makeFormDialog.setDbEntityCreatedUpdatedListener(LensFormActivity.this);
                makeFormDialog.show();
            }
        });

        FormWidget<String> titleWidget = new TextInputWidget(this, getString(R.string.title), false, lens.getTitle());
        titleWidget.setId(WIDGET_ID_TITLE);

        // Focal lengths are whole numbers. The widget is given 1 and 2000 as its lowest and
        // highest allowed values and starts from the lens's current min/max pair.
        FormWidget<Pair<Integer, Integer>> focalLengthRangeWidget =
                new NumberIntervalWidget(
                        this,
                        getString(R.string.focal_length_range),
                        false,
                        getString(R.string.min),
                        getString(R.string.max),
                        Pair.create(lens.getFocalLengthMin(), lens.getFocalLengthMax()),
                        1, 2000);
        focalLengthRangeWidget.setId(WIDGET_ID_FOCAL_LENGTH_RANGE);

        // The set keeps the aperture strings in resource order and drops any repeated entry before
        // they become the choices for both ends of the range.
        LinkedHashSet<String> apertures = new LinkedHashSet<String>();
        apertures.addAll(Arrays.asList(getResources().getStringArray(R.array.apertures)));

        FormWidget apertureRangeWidget =
                new ListIntervalWidget<String>(
                        this,
                        getString(R.string.aperture_range),
                        false,
                        getString(R.string.min),
                        getString(R.string.max),
                        apertures,
                        Pair.create(lens.getApertureMin(), lens.getApertureMax()));
        apertureRangeWidget.setId(WIDGET_ID_APERTURE_RANGE);

        // Starts from an empty list so that if the database lookup throws, the error is logged and
        // the widget opens with no cameras checked rather than a stale or null selection.
        fitsOnCameras = new ArrayList<Camera>();
        try {
            fitsOnCameras = DatabaseProcedures.getFitsOnCameras(lens);
        } catch (Exception e) {
            LogBridge.error("", e);
        }
        MultiChoiceWidget fitsOnCamerasWidget = new MultiChoiceWidget<Camera>(
                this, getString(R.string.fits_on_cameras),
                false, new CamerasProvider(false),
                fitsOnCameras, getString(R.string.no_cameras_added));
        fitsOnCamerasWidget.setId(WIDGET_ID_FITS_ON_CAMERAS);

        FormWidget<String> serialNumberWidget = new TextInputWidget(this, getString(R.string.serial_number), false, lens.getSerialNumber());
        serialNumberWidget.setId(WIDGET_ID_SERIAL_NUMBER);

        // Widgets are listed in this order, not in ID order; it is the IDs, not the positions,
        // that tie each value back to its field.
        formWidgets.add(makeWidget);
        formWidgets.add(focalLengthRangeWidget);
        formWidgets.add(apertureRangeWidget);
        formWidgets.add(titleWidget);
        formWidgets.add(serialNumberWidget);
        formWidgets.add(fitsOnCamerasWidget);

        return formWidgets;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void updateEntityValuesFromWidgets(Lens lens, Hashtable<Integer, Object> lensValues) {
        // A missing key clears the field: make becomes null and, further down, title and serial
        // number become empty strings.
        Make make = null;
        if (lensValues.containsKey(WIDGET_ID_MAKE)) {
            make = (Make) lensValues.get(WIDGET_ID_MAKE);
        }

        lens.setMake(make);

        String title = "";
        if (lensValues.containsKey(WIDGET_ID_TITLE)) {
            title = (String) lensValues.get(WIDGET_ID_TITLE);
        }

        lens.setTitle(title);

        Pair<Integer, Integer> focalRange = null;
        if (lensValues.containsKey(WIDGET_ID_FOCAL_LENGTH_RANGE)) {
            focalRange = (Pair<Integer, Integer>) lensValues.get(WIDGET_ID_FOCAL_LENGTH_RANGE);
        }

        // Unlike make and title, the two ranges keep their previous values when their key is
        // absent.
        if (focalRange != null) {
            lens.setFocalLengthMin(focalRange.first);
            lens.setFocalLengthMax(focalRange.second);
        }

        Pair<String, String> apertureRange = null;
        if (lensValues.containsKey(WIDGET_ID_APERTURE_RANGE)) {
            apertureRange = (Pair<String, String>) lensValues.get(WIDGET_ID_APERTURE_RANGE);
        }

        if (apertureRange != null) {
            lens.setApertureMin(apertureRange.first);
            lens.setApertureMax(apertureRange.second);
        }

        // Replaces the shared list with the form's selection, or with an empty list if the widget
        // sent nothing, so createOrUpdateEntity then passes an empty collection.
        fitsOnCameras = new ArrayList<Camera>();
        if (lensValues.containsKey(WIDGET_ID_FITS_ON_CAMERAS)) {
            fitsOnCameras = (Collection<Camera>) lensValues.get(WIDGET_ID_FITS_ON_CAMERAS);
        }

        String serialNumber = "";

        if (lensValues.containsKey(WIDGET_ID_SERIAL_NUMBER)) {
            serialNumber = (String) lensValues.get(WIDGET_ID_SERIAL_NUMBER);
        }
        lens.setSerialNumber(serialNumber);
    }

    @Override
    protected void updateDefaultValues(Lens entity) {
    }

    @Override
    protected Lens getEntityById(int dbEntityId) throws Exception {
        return DatabaseProcedures.getLensById(dbEntityId);
    }

    @Override
    protected Lens getDefaultEntity() {
        return new Lens(null, 50, 50, "1.8", "1.8", "", "", false);
    }

    @Override
    protected void createOrUpdateEntity(final Lens lens) throws Exception {
        // The lens write and the camera links run as one Callable handed to executeInTransaction,
        // which groups them in a single transaction. An exception from either step propagates out
        // of this method.
        DatabaseProcedures.executeInTransaction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // An id other than getDatabaseNullId means the lens is already stored, so it is
                // updated; otherwise it is inserted. setFitsOnCameras runs after either branch, so
                // the lens row is written before its links.
                if (lens.getId() != DatabaseProcedures.getDatabaseNullId()) {
                    DatabaseProcedures.update(lens);
                } else {
                    DatabaseProcedures.create(lens);
                }
                DatabaseProcedures.setFitsOnCameras(lens, fitsOnCameras);
                return null;
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
