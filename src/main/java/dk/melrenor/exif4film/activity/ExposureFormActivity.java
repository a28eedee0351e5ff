/*
 * Android form screen that creates or edits one exposure on an exposed roll. onCreate reads the
 * roll id and an optional forced frame number from the launching intent before the base form class
 * starts. getWidgets then builds widgets for every id that getVisibleWidgetsIds allows, and
 * updateEntityValuesFromWidgets copies the widget values back onto the entity before
 * createOrUpdateEntity persists it. Picking a lens narrows the focal-length range and the aperture
 * choices through onValueChanged, and a lens created in LensFormActivity comes back through
 * onActivityResult. When the form closes, the location widget either gets a callback that saves a
 * later GPS fix onto the entity, or stops listening.
 */
package dk.melrenor.exif4film.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import dk.melrenor.exif4film.Exif4FilmApplication;
import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.activity.base.BaseDbEntityFormActivity;
import dk.melrenor.exif4film.common.SharedPreferencesProxy;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.model.ExposedRoll;
import dk.melrenor.exif4film.model.Exposure;
import dk.melrenor.exif4film.model.GpsLocation;
import dk.melrenor.exif4film.model.Lens;
import dk.melrenor.exif4film.model.PhotoFilter;
import dk.melrenor.exif4film.ui.form.entity.PhotoFilterFormDialog;
import dk.melrenor.exif4film.ui.widget.CheckboxWidget;
import dk.melrenor.exif4film.ui.widget.DateTimeWidget;
import dk.melrenor.exif4film.ui.widget.DialogPromptWidget;
import dk.melrenor.exif4film.ui.widget.FormWidget;
import dk.melrenor.exif4film.ui.widget.ImageWidget;
import dk.melrenor.exif4film.ui.widget.LocationWidget;
import dk.melrenor.exif4film.ui.widget.NumberRangeWidget;
import dk.melrenor.exif4film.ui.widget.SingleChoiceWidget;
import dk.melrenor.exif4film.ui.widget.TextInputWidget;
import dk.melrenor.exif4film.ui.widget.provider.ApertureValuesProvider;
import dk.melrenor.exif4film.ui.widget.provider.ExposureCompensationsProvider;
import dk.melrenor.exif4film.ui.widget.provider.ItemsProvider;
import dk.melrenor.exif4film.ui.widget.provider.LensesProvider;
import dk.melrenor.exif4film.ui.widget.provider.LightSourcesProvider;
import dk.melrenor.exif4film.ui.widget.provider.MeteringModesProvider;
import dk.melrenor.exif4film.ui.widget.provider.PhotoFiltersProvider;
import dk.melrenor.exif4film.ui.widget.provider.ShutterSpeedsProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * Registers itself as value-change listener on the lens and photo filter widgets, but
 * onValueChanged only reacts to the lens.
 */
public class ExposureFormActivity extends BaseDbEntityFormActivity<Exposure> implements FormWidget.OnValueChangeListener {

    /**
     * Each id serves three roles: the widget's setId, the key in the values Hashtable given to
     * updateEntityValuesFromWidgets, and, written as a decimal string, an entry in the stored list
     * of visible widgets. Renumbering one would break the match with lists already saved in
     * preferences.
     */
    public static final int WIDGET_ID_EXPOSURE_NUMBER = 0;
    public static final int WIDGET_ID_SHUTTER_SPEED = 1;
    public static final int WIDGET_ID_APERTURE = 2;
    public static final int WIDGET_ID_FLASH_ON = 3;
    public static final int WIDGET_ID_EXPOSURE_COMPENSATION = 4;
    public static final int WIDGET_ID_FOCAL_LENGTH = 5;
    public static final int WIDGET_ID_TIME_TAKEN = 6;
    public static final int WIDGET_ID_METERING_MODE = 7;
    public static final int WIDGET_ID_LIGHT_SOURCE = 8;
    public static final int WIDGET_ID_DESCRIPTION = 9;
    public static final int WIDGET_ID_GPS_LOCATION = 10;
    public static final int WIDGET_ID_LENS = 11;
    public static final int WIDGET_ID_COMPLEMENTARY_PICTURE = 12;
    public static final int WIDGET_ID_PHOTO_FILTER = 13;

    /**
     * Maps each id the user may hide to its display label. Ids absent from this map (exposure
     * number, shutter speed, aperture, time taken, GPS location, lens) are always shown, which
     * later code relies on when it uses their widgets without a null check.
     */
    public static Hashtable<Integer, String> CONFIGURABLE_WIDGETS;
    /**
     * Matched in onActivityResult to recognise the return from LensFormActivity.
     */
    static final int REQUEST_CODE_NEW_LENS = 1;
    /**
     * The full set of ids. getVisibleWidgetsIds scans it to find the ones that are not
     * configurable; widget order on screen comes from getWidgets, not from this list.
     */
    static final List<Integer> ALL_WIDGETS;
    /**
     * Intent extra holding the database id of the roll that the exposure belongs to; without it
     * the activity finishes at once.
     */
    public static final String ACTIVITY_INPUT_EXPOSED_ROLL_ID = "ACTIVITY_INPUT_EXPOSED_ROLL_ID";
    public static final String ACTIVITY_INPUT_FORCED_EXPOSURE_NUMBER = "ACTIVITY_INPUT_FORCED_EXPOSURE_NUMBER";

    /**
     * Loaded in restoreState. getDefaultEntity reads its unused frame numbers and its exposures.
     */
    ExposedRoll roll;
    /**
     * Zero means "no forced number". Any other value overrides the entity's own number as the
     * preselected frame in the exposure number widget.
     */
    int forcedExposureNumber = 0;

    static {
        // Runs once when the class loads, so the application context must already exist. The
        // labels are resolved once here and then kept for the life of the class.
        Context ctx = Exif4FilmApplication.getAppContext();

        CONFIGURABLE_WIDGETS = new Hashtable<>();
        CONFIGURABLE_WIDGETS.put(WIDGET_ID_FLASH_ON, ctx.getString(R.string.flash_on));
        CONFIGURABLE_WIDGETS.put(WIDGET_ID_EXPOSURE_COMPENSATION, ctx.getString(R.string.exposure_compensation));
        CONFIGURABLE_WIDGETS.put(WIDGET_ID_FOCAL_LENGTH, ctx.getString(R.string.focal_length_mm));
        CONFIGURABLE_WIDGETS.put(WIDGET_ID_METERING_MODE, ctx.getString(R.string.metering_mode));
        CONFIGURABLE_WIDGETS.put(WIDGET_ID_LIGHT_SOURCE, ctx.getString(R.string.light_source));
        CONFIGURABLE_WIDGETS.put(WIDGET_ID_DESCRIPTION, ctx.getString(R.string.description));
        CONFIGURABLE_WIDGETS.put(WIDGET_ID_COMPLEMENTARY_PICTURE, ctx.getString(R.string.complementary_picture));
        CONFIGURABLE_WIDGETS.put(WIDGET_ID_PHOTO_FILTER, ctx.getString(R.string.photo_filter));

        ALL_WIDGETS = new ArrayList<>();
        ALL_WIDGETS.add(WIDGET_ID_EXPOSURE_NUMBER);
        ALL_WIDGETS.add(WIDGET_ID_SHUTTER_SPEED);
        ALL_WIDGETS.add(WIDGET_ID_APERTURE);
        ALL_WIDGETS.add(WIDGET_ID_FLASH_ON);
        ALL_WIDGETS.add(WIDGET_ID_EXPOSURE_COMPENSATION);
        ALL_WIDGETS.add(WIDGET_ID_FOCAL_LENGTH);
        ALL_WIDGETS.add(WIDGET_ID_TIME_TAKEN);
        ALL_WIDGETS.add(WIDGET_ID_METERING_MODE);
        ALL_WIDGETS.add(WIDGET_ID_LIGHT_SOURCE);
        ALL_WIDGETS.add(WIDGET_ID_DESCRIPTION);
        ALL_WIDGETS.add(WIDGET_ID_GPS_LOCATION);
        ALL_WIDGETS.add(WIDGET_ID_LENS);
        ALL_WIDGETS.add(WIDGET_ID_COMPLEMENTARY_PICTURE);
        ALL_WIDGETS.add(WIDGET_ID_PHOTO_FILTER);
    }

    @Override
    protected String getTitleLabel() {

        // Uses the "update" wording only when an entity exists and already has a real database id;
        // a null entity or one still holding the null id counts as new.
        return String.format("%s %s",
                (entity != null && entity.getId() != DatabaseProcedures.getDatabaseNullId())
                        ? getString(R.string.update)
                        : getString(R.string.add),
                getString(R.string.exposure));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads from the intent extras, not the saved state, and does so before super.onCreate, so
        // that roll and forcedExposureNumber are already set when the base class starts.
        restoreState(getIntent().getExtras());

        super.onCreate(savedInstanceState);
    }

    /**
     * The parameter receives intent extras despite its name. If the extras or the roll id are
     * missing, or the roll lookup throws, the user sees a toast, the error is logged and finish()
     * is called. Execution still continues to the forced-number check below.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(ACTIVITY_INPUT_EXPOSED_ROLL_ID)) {
            try {
                roll = DatabaseProcedures.getExposedRollById(
                        savedInstanceState.getInt(ACTIVITY_INPUT_EXPOSED_ROLL_ID));
            }
            catch (Exception e) {
                Toast.makeText(this, "Invalid roll", Toast.LENGTH_LONG).show();
                LogBridge.error("Invalid roll in ExposureFormActivity", e);
                finish();
            }
        }
        else {
            Toast.makeText(this, "No roll provided", Toast.LENGTH_LONG).show();
            LogBridge.error("No roll provided in ExposureFormActivity", null);
            finish();
        }

        // The forced number is optional; when it is absent the field stays 0.
        if (savedInstanceState != null && savedInstanceState.containsKey(ACTIVITY_INPUT_FORCED_EXPOSURE_NUMBER)) {
            forcedExposureNumber = savedInstanceState.getInt(ACTIVITY_INPUT_FORCED_EXPOSURE_NUMBER);
        }

    }

    /**
     * Widgets are added in the fixed order of the checks below, whatever order the visible-id list
     * has, so screen order only changes by moving these blocks.
     */
    @Override
    protected List<FormWidget> getWidgets(final Exposure exposure) {

        List<FormWidget> formWidgets = new ArrayList<FormWidget>();

        List<Integer> visibleWidgets = getVisibleWidgetsIds();

        if (visibleWidgets.contains(WIDGET_ID_EXPOSURE_NUMBER)) {
            // The items provider asks the roll for its unused frame numbers each time getItems
            // runs, so the list reflects the roll at that moment. The second label is the text
            // meant for an empty list.
            FormWidget exposureNumberWidget = new SingleChoiceWidget<>(this,
                    getString(R.string.exposure_number), getString(R.string.all_frames_used), true, new ItemsProvider<Integer>() {
                @Override
                public List<Integer> getItems() {
                    return exposure.getExposedRoll().getUnusedExposureNumbers();
                }
            }, forcedExposureNumber == 0 ? exposure.getExposureNumber() : forcedExposureNumber);
            exposureNumberWidget.setId(WIDGET_ID_EXPOSURE_NUMBER);
            formWidgets.add(exposureNumberWidget);
        }

        if (visibleWidgets.contains(WIDGET_ID_TIME_TAKEN)) {
            FormWidget<Date> timeTakenWidget = new DateTimeWidget(this,
                    getString(R.string.time_taken), true, exposure.getTimeTaken());
            timeTakenWidget.setId(WIDGET_ID_TIME_TAKEN);
            formWidgets.add(timeTakenWidget);
        }

        if (visibleWidgets.contains(WIDGET_ID_LENS)) {
            DialogPromptWidget lensWidget = new SingleChoiceWidget<>(
                    this,
                    getString(R.string.lens),
                    getString(R.string.no_lenses_added),
                    true,
                    new LensesProvider(false),
                    exposure.getLens());
            // Adding a new lens leaves this screen for LensFormActivity; the result is handled
            // under REQUEST_CODE_NEW_LENS in onActivityResult.
            lensWidget.setOnAddNewItemListener(new DialogPromptWidget.OnAddNewItemListener() {
                @Override
                public void onAddNewItemClicked(int widgetId) {
                    Intent i = new Intent(ExposureFormActivity.this, LensFormActivity.class);
                    startActivityForResult(i, REQUEST_CODE_NEW_LENS);
                }
            });
            lensWidget.setId(WIDGET_ID_LENS);
            // Lets onValueChanged adjust the focal length and aperture widgets whenever the chosen
            // lens changes.
            lensWidget.setOnValueChangeListener(this);

            formWidgets.add(lensWidget);
        }

        // With no lens the focal length may range over 1–2000 mm. The entity's value is clamped
        // into the range even when the focal length widget is hidden. For example, a 24–70 mm lens
        // with a stored 85 gives 70, and no lens with a stored 0 gives 1.
        int focalLengthRangeFrom = 1;
        int focalLengthRangeTo = 2000;
        if (exposure.getLens() != null) {
            focalLengthRangeFrom = exposure.getLens().getFocalLengthMin();
            focalLengthRangeTo = exposure.getLens().getFocalLengthMax();
        }
        if (exposure.getFocalLengthMM() > focalLengthRangeTo) {
            exposure.setFocalLengthMM(focalLengthRangeTo);
        }
        else if (exposure.getFocalLengthMM() < focalLengthRangeFrom) {
            exposure.setFocalLengthMM(focalLengthRangeFrom);
        }

        if (visibleWidgets.contains(WIDGET_ID_FOCAL_LENGTH)) {
            FormWidget<Integer> focalLengthWidget = new NumberRangeWidget(
                    this,
                    getString(R.string.focal_length_mm),
                    true,
                    focalLengthRangeFrom,
                    focalLengthRangeTo,
                    exposure.getFocalLengthMM());
            focalLengthWidget.setId(WIDGET_ID_FOCAL_LENGTH);
            formWidgets.add(focalLengthWidget);
        }

        if (visibleWidgets.contains(WIDGET_ID_APERTURE)) {
            // The aperture provider receives the lens's minimum and maximum aperture, or null for
            // both when no lens is set. onValueChanged swaps in a new provider when the lens
            // changes.
            FormWidget apertureWidget = new SingleChoiceWidget<>(this, getString(R.string.aperture), "", true, new ApertureValuesProvider(
                    exposure.getLens() == null ? null : exposure.getLens().getApertureMin(),
                    exposure.getLens() == null ? null : exposure.getLens().getApertureMax()),
                    exposure.getAperture());
            apertureWidget.setId(WIDGET_ID_APERTURE);
            formWidgets.add(apertureWidget);
        }

        if (visibleWidgets.contains(WIDGET_ID_SHUTTER_SPEED)) {
            FormWidget shutterSpeedWidget = new SingleChoiceWidget<>(this, getString(R.string.shutter_speed), "", true, new ShutterSpeedsProvider(), exposure.getShutterSpeed());
            shutterSpeedWidget.setId(WIDGET_ID_SHUTTER_SPEED);
            formWidgets.add(shutterSpeedWidget);
        }

        if (visibleWidgets.contains(WIDGET_ID_FLASH_ON)) {
            FormWidget<Boolean> flashOnWidget = new CheckboxWidget(this, getString(R.string.flash_on), false, exposure.isFlashOn());
            flashOnWidget.setId(WIDGET_ID_FLASH_ON);
            formWidgets.add(flashOnWidget);
        }

        if (visibleWidgets.contains(WIDGET_ID_EXPOSURE_COMPENSATION)) {
            FormWidget exposureCompensationWidget = new SingleChoiceWidget(this, getString(R.string.exposure_compensation), "", false, new ExposureCompensationsProvider(), exposure.getExposureCompensation());
            exposureCompensationWidget.setId(WIDGET_ID_EXPOSURE_COMPENSATION);
            formWidgets.add(exposureCompensationWidget);
        }

        if (visibleWidgets.contains(WIDGET_ID_LIGHT_SOURCE)) {
            FormWidget lightSourceWidget = new SingleChoiceWidget(this, getString(R.string.light_source), "", true, new LightSourcesProvider(), exposure.getLightSource());
            lightSourceWidget.setId(WIDGET_ID_LIGHT_SOURCE);
            formWidgets.add(lightSourceWidget);
        }

        if (visibleWidgets.contains(WIDGET_ID_GPS_LOCATION)) {
            // Reads the location on its own only when the preference allows it (it defaults to
            // true) and the exposure is new, i.e. its id still equals the null id. Editing a saved
            // exposure keeps its stored location.
            boolean autoReadLocation = SharedPreferencesProxy.getBooleanPreference(
                    SharedPreferencesProxy.PREF_BOOL_ACQUIRE_LOCATION_ON_STARTUP, true)
                    && (exposure.getId() == DatabaseProcedures.getDatabaseNullId());

            FormWidget<GpsLocation> locationWidget = new LocationWidget(this, getString(R.string.location), true, exposure.getGpsLocation(), autoReadLocation);
            locationWidget.setId(WIDGET_ID_GPS_LOCATION);
            formWidgets.add(locationWidget);
        }

        if (visibleWidgets.contains(WIDGET_ID_METERING_MODE)) {
            final FormWidget meteringModeWidget = new SingleChoiceWidget<>(this, getString(R.string.metering_mode), "", true, new MeteringModesProvider(), exposure.getMeteringMode());

            meteringModeWidget.setId(WIDGET_ID_METERING_MODE);
            formWidgets.add(meteringModeWidget);
        }

        if (visibleWidgets.contains(WIDGET_ID_DESCRIPTION)) {
            FormWidget<String> descriptionWidget = new TextInputWidget(this, getString(R.string.description), false, exposure.getDescription());
            descriptionWidget.setId(WIDGET_ID_DESCRIPTION);
            formWidgets.add(descriptionWidget);
        }

        if (visibleWidgets.contains(WIDGET_ID_PHOTO_FILTER)) {
            DialogPromptWidget photoFilterWidget = new SingleChoiceWidget<>(
                    this,
                    getString(R.string.photo_filter),
                    getString(R.string.no_photo_filters_added),
                    false,
                    new PhotoFiltersProvider(false),
                    exposure.getPhotoFilter());
            photoFilterWidget.setOnAddNewItemListener(new DialogPromptWidget.OnAddNewItemListener() {
                @Override
                public void onAddNewItemClicked(int widgetId) {
                    // Opens an in-place dialog for a blank filter instead of a separate activity.
                    // The dialog reports the created entity back to this activity through its
                    // created/updated listener.
                    PhotoFilterFormDialog photoFilterFormDialog = new PhotoFilterFormDialog(ExposureFormActivity.this, WIDGET_ID_PHOTO_FILTER, null, new PhotoFilter(null, ""));
                    photoFilterFormDialog.setDbEntityCreatedUpdatedListener(ExposureFormActivity.this);
                    photoFilterFormDialog.show();
                }
            });
            photoFilterWidget.setId(WIDGET_ID_PHOTO_FILTER);
            photoFilterWidget.setOnValueChangeListener(this);
            formWidgets.add(photoFilterWidget);
        }

        if (visibleWidgets.contains(WIDGET_ID_COMPLEMENTARY_PICTURE)) {
            ImageWidget complementaryPictureWidget = new ImageWidget(this, getString(R.string.complementary_picture), false, exposure.getComplementaryPicture());
            complementaryPictureWidget.setId(WIDGET_ID_COMPLEMENTARY_PICTURE);
            formWidgets.add(complementaryPictureWidget);
        }

        return formWidgets;
    }

    /**
     * Returns every non-configurable id, plus those configurable ids named in the stored
     * string-array preference. The default is all configurable ids, so a fresh install shows
     * everything. For example, a stored ["3","9"] gives 0, 1, 2, 6, 10, 11, then 3 and 9. Stored
     * entries must be decimal ids for Integer.parseInt to accept them.
     */
    private List<Integer> getVisibleWidgetsIds() {

        List<Integer> visibleWidgetsIds = new ArrayList<>();
        for (Integer widgetId : ALL_WIDGETS) {
            if (!CONFIGURABLE_WIDGETS.containsKey(widgetId))
                visibleWidgetsIds.add(widgetId);
        }

        List<String> allConfigurableWidgetsIds = new ArrayList<>();
        // The key order of a Hashtable is unspecified, so the default array order can vary. That
        // is harmless because callers only test membership.
        for (Integer widgetId : CONFIGURABLE_WIDGETS.keySet())
            allConfigurableWidgetsIds.add(Integer.toString(widgetId));

        String[] allConfigurableWidgetsIdsArr = new String[allConfigurableWidgetsIds.size()];
        allConfigurableWidgetsIds.toArray(allConfigurableWidgetsIdsArr);

        String[] visibleConfigurableWidgetsIds = SharedPreferencesProxy.getStringArrayPreference(
                "PREF_STRING_ARRAY_EXPOSURE_FORM_VISIBLE_CONFIGURABLE_WIDGETS_IDS",
                allConfigurableWidgetsIdsArr);

        for (String widgetId : visibleConfigurableWidgetsIds)
            visibleWidgetsIds.add(Integer.parseInt(widgetId));

        return visibleWidgetsIds;
    }

    /**
     * For most fields, a key missing from the values (its widget is hidden) sets the field to
     * null, so hiding a widget clears the stored value on the next save. Flash and focal length
     * are the exceptions: they only change when present, keeping the earlier value.
     */
    @Override
    protected void updateEntityValuesFromWidgets(Exposure exposure, Hashtable<Integer, Object> exposureValues) {
        Integer exposureNumber = null;
        if (exposureValues.containsKey(WIDGET_ID_EXPOSURE_NUMBER))
            exposureNumber = (Integer) exposureValues.get(WIDGET_ID_EXPOSURE_NUMBER);
        exposure.setExposureNumber(exposureNumber);

        String shutterSpeed = null;
        if (exposureValues.containsKey(WIDGET_ID_SHUTTER_SPEED))
            shutterSpeed = (String) exposureValues.get(WIDGET_ID_SHUTTER_SPEED);
        exposure.setShutterSpeed(shutterSpeed);

        String aperture = null;
        if (exposureValues.containsKey(WIDGET_ID_APERTURE))
            aperture = (String) exposureValues.get(WIDGET_ID_APERTURE);
        exposure.setAperture(aperture);

        // The flash value is applied only when its widget was visible; otherwise the entity keeps
        // what it had.
        if (exposureValues.containsKey(WIDGET_ID_FLASH_ON)) {
            Boolean flashOn = (Boolean) exposureValues.get(WIDGET_ID_FLASH_ON);
            exposure.setFlashOn(flashOn);
        }

        String exposureCompensation = null;
        if (exposureValues.containsKey(WIDGET_ID_EXPOSURE_COMPENSATION))
            exposureCompensation = (String) exposureValues.get(WIDGET_ID_EXPOSURE_COMPENSATION);
        exposure.setExposureCompensation(exposureCompensation);

        // As with flash, a hidden focal length widget leaves the entity's value as already clamped
        // in getWidgets.
        if (exposureValues.containsKey(WIDGET_ID_FOCAL_LENGTH)) {
            Integer focalLength = (Integer) exposureValues.get(WIDGET_ID_FOCAL_LENGTH);
            exposure.setFocalLengthMM(focalLength);
        }

        Date timeTaken = null;
        if (exposureValues.containsKey(WIDGET_ID_TIME_TAKEN))
            timeTaken = (Date) exposureValues.get(WIDGET_ID_TIME_TAKEN);
        exposure.setTimeTaken(timeTaken);

        Exposure.MeteringMode meteringMode = null;
        if (exposureValues.containsKey(WIDGET_ID_METERING_MODE))
            meteringMode = (Exposure.MeteringMode) exposureValues.get(WIDGET_ID_METERING_MODE);
        exposure.setMeteringMode(meteringMode);

        Exposure.LightSource lightSource = null;
        if (exposureValues.containsKey(WIDGET_ID_LIGHT_SOURCE))
            lightSource = (Exposure.LightSource) exposureValues.get(WIDGET_ID_LIGHT_SOURCE);
        exposure.setLightSource(lightSource);

        String description = null;
        if (exposureValues.containsKey(WIDGET_ID_DESCRIPTION))
            description = (String) exposureValues.get(WIDGET_ID_DESCRIPTION);
        exposure.setDescription(description);

        GpsLocation gpsLocation = null;
        if (exposureValues.containsKey(WIDGET_ID_GPS_LOCATION))
            gpsLocation = (GpsLocation) exposureValues.get(WIDGET_ID_GPS_LOCATION);
        exposure.setGpsLocation(gpsLocation);

        Lens lens = null;
        if (exposureValues.containsKey(WIDGET_ID_LENS))
            lens = (Lens) exposureValues.get(WIDGET_ID_LENS);
        exposure.setLens(lens);

        PhotoFilter photoFilter = null;
        if (exposureValues.containsKey(WIDGET_ID_PHOTO_FILTER))
            photoFilter = (PhotoFilter) exposureValues.get(WIDGET_ID_PHOTO_FILTER);
        exposure.setPhotoFilter(photoFilter);

        String complementaryPicture = null;
        if (exposureValues.containsKey(WIDGET_ID_COMPLEMENTARY_PICTURE))
            complementaryPicture = (String) exposureValues.get(WIDGET_ID_COMPLEMENTARY_PICTURE);
        exposure.setComplementaryPicture(complementaryPicture);
    }

    @Override
    protected Exposure getEntityById(int id) throws Exception {
        // Exceptions from the lookup pass on to the base class.
        return DatabaseProcedures.getExposureById(id);
    }

    @Override
    protected Exposure getDefaultEntity() {
        // Preselects the first unused frame number, or 0 when every frame on the roll is used.
        int exposureNumber = 0;
        if (roll.getUnusedExposureNumbers().size() > 0)
            exposureNumber = roll.getUnusedExposureNumbers().get(0);

        String shutterSpeed = null;
        String aperture = null;
        Boolean flashOn = false;
        String exposureCompensation = "0";
        Lens lens = null;
        // The preference defaults (50 mm, average metering, daylight) come from values that
        // updateDefaultValues stores after earlier saves. valueOf throws if a stored name no
        // longer matches an enum constant.
        Integer focalLength = SharedPreferencesProxy.getIntPreference("PREF_INT_DEFAULT_FOCAL_LENGTH", 50);

        Exposure.MeteringMode meteringMode = Exposure.MeteringMode.valueOf(SharedPreferencesProxy.getStringPreference(
                "PREF_STRING_DEFAULT_METERING_MODE", Exposure.MeteringMode.Average.name()));
        Exposure.LightSource lightSource = Exposure.LightSource.valueOf(SharedPreferencesProxy.getStringPreference(
                "PREF_STRING_DEFAULT_LIGHT_SOURCE", Exposure.LightSource.Daylight.name()));

        // When the roll already has exposures, the newest one supplies shutter speed, aperture,
        // compensation, lens, focal length and flash. Metering mode and light source still come
        // from preferences.
        if (roll.getExposures().size() > 0) {
            // Sorts a copy so the roll's own exposure list keeps its order.
            List<Exposure> exposures = new ArrayList<>(roll.getExposures());
            // Sorts in descending order of time taken. Times of 10:00, 12:00 and 11:00 sort to
            // 12:00, 11:00, 10:00, and index 0 is then the 12:00 exposure.
            Collections.sort(exposures, new Comparator<Exposure>() {
                @Override
                public int compare(Exposure o1, Exposure o2) {
                    // newest first
                    return (o1.getTimeTaken().getTime() > o2.getTimeTaken().getTime())
                            ? -1
                            : (o1.getTimeTaken().getTime() == o2.getTimeTaken().getTime()) ? 0 : 1;
                }
            });
            Exposure lastExposure = exposures.get(0);

            shutterSpeed = lastExposure.getShutterSpeed();
            aperture = lastExposure.getAperture();
            exposureCompensation = lastExposure.getExposureCompensation();
            lens = lastExposure.getLens();
            focalLength = lastExposure.getFocalLengthMM();
            flashOn = lastExposure.isFlashOn();
        }

        // The time taken defaults to now and the description to an empty string. The exposure is
        // tied to the roll loaded from the intent.
        return new Exposure(
                exposureNumber,
                shutterSpeed,
                aperture,
                flashOn,
                exposureCompensation,
                focalLength,
                new Date(),
                meteringMode,
                lightSource,
                /* Location is set later (not here) */
                null,
                "",
                null,
                lens,
                roll,
                null);
    }

    @Override
    protected void createOrUpdateEntity(Exposure exposure) throws Exception {
        // An id equal to the database null id marks an entity that was never stored, so it is
        // inserted; any other id is updated in place.
        if (exposure.getId() != DatabaseProcedures.getDatabaseNullId())
            DatabaseProcedures.update(exposure);
        else
            DatabaseProcedures.create(exposure);
    }

    @Override
    protected void updateDefaultValues(Exposure exposure) {
        if (exposure.getFocalLengthMM() != 0)
            SharedPreferencesProxy.setIntPreference("PREF_INT_DEFAULT_FOCAL_LENGTH", exposure.getFocalLengthMM());
        if (exposure.getMeteringMode() != null)
            SharedPreferencesProxy.setStringPreference("PREF_STRING_DEFAULT_METERING_MODE", exposure.getMeteringMode().name());
        if (exposure.getLightSource() != null)
            SharedPreferencesProxy.setStringPreference("PREF_STRING_DEFAULT_LIGHT_SOURCE", exposure.getLightSource().name());
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case REQUEST_CODE_NEW_LENS: {
                // Acts only on success with an id extra that is not the null id. A cancelled lens
                // form leaves the current selection as it is.
                if (resultCode == RESULT_OK && data.hasExtra(ACTIVITY_RESULT_ENTITY_ID)
                        && (data.getIntExtra(ACTIVITY_RESULT_ENTITY_ID,
                        DatabaseProcedures.getDatabaseNullId()) != DatabaseProcedures.getDatabaseNullId())) {
                    try {
                        // The lens widget is not configurable, so it exists whenever the form was
                        // built. It gets the freshly created lens, loaded again from the database
                        // by id.
                        getWidgetById(WIDGET_ID_LENS).setValue(
                                DatabaseProcedures.getLensById(
                                        data.getIntExtra(ACTIVITY_RESULT_ENTITY_ID,
                                                DatabaseProcedures.getDatabaseNullId())));
                    } catch (Exception e) {
                        // A failed lookup is logged and the widget keeps its previous value.
                        LogBridge.error("", e);
                    }
                }
                break;

            }
        }
    }

    @Override
    public void onValueChanged(int widgetId, Object newValue) {
        switch (widgetId) {
            case WIDGET_ID_LENS: {
                if (newValue != null) {

                    Lens newLens = (Lens) newValue;

                    // The focal length widget can be hidden by preference, so its absence is
                    // checked before the new lens's range is applied.
                    if (getWidgetById(WIDGET_ID_FOCAL_LENGTH) != null)
                        ((NumberRangeWidget) getWidgetById(WIDGET_ID_FOCAL_LENGTH)).setRange(newLens.getFocalLengthMin(), newLens.getFocalLengthMax());

                    // Replaces the aperture provider so the choices follow the new lens's aperture
                    // bounds.
                    if (getWidgetById(WIDGET_ID_APERTURE) != null)
                        ((SingleChoiceWidget) getWidgetById(WIDGET_ID_APERTURE)).setItemsProvider(
                                new ApertureValuesProvider(newLens.getApertureMin(), newLens.getApertureMax()));
                }

                break;
            }
        }
    }

    @Override
    protected void onFormActivityFinished(boolean isFormCancelled) {

        LocationWidget locationWidget = (LocationWidget) getWidgetById(WIDGET_ID_GPS_LOCATION);

        if (!isFormCancelled) {
            // On save, the callable replaces the entity's GPS location and updates its database
            // row when it is called. This is how a location can be filled in after the form
            // closes, since new exposures start without one.
            locationWidget.setLocationListenerCallable(locationWidget.new LocationListenerCallable() {
                @Override
                public Void call() throws Exception {
                    entity.setGpsLocation(getGpsLocation());
                    DatabaseProcedures.update(entity);
                    return null;
                }
            });
        } else {
            // On cancel, no location is wanted, so the widget stops listening for fixes.
            locationWidget.stopListeningForLocations();
        }
        // The activity finishes in both cases, whether the form was saved or cancelled.
        finish();
    }
}
