/*
 * Preference screen with three click handlers. The GPS entry opens the system location settings,
 * the Dropbox entry links, relinks or unlinks an account through DropboxWrapper, and the exposure
 * form entry lets the user choose which of ExposureFormActivity's configurable widgets are
 * visible. Dropbox linking takes two steps: launchDropboxAuthentication sets a flag and starts
 * authentication, and onResume finishes it when the user returns, then refreshes the summary.
 * Visible widget choices are stored as a string array of widget ids under one preference key.
 */
package dk.melrenor.exif4film.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.common.SharedPreferencesProxy;
import dk.melrenor.exif4film.integration.DropboxWrapper;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.ui.DialogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class SettingsActivity
        extends PreferenceActivity {


    DropboxWrapper dropbox;

    /**
     * Set only just before authentication starts and cleared in onResume, so finishAuthentication
     * runs once per attempt and not on every ordinary resume.
     */
    boolean isDropboxAuthenticationStarted;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.activity_settings);

        Preference enableDisablePref = findPreference(getString(R.string.pref_enable_gps));
        enableDisablePref.setOnPreferenceClickListener(new AndroidLocationPreferenceClickListener());

        dropbox = new DropboxWrapper();
        isDropboxAuthenticationStarted = false;

        Preference dropboxAuthenticationPref = findPreference(getString(R.string.pref_dropbox));
        dropboxAuthenticationPref.setOnPreferenceClickListener(new DropboxPreferenceClickListener());
        refreshDropboxPreferenceSummary();

        Preference optionalExposureFormWidgetsPref = findPreference(getString(R.string.pref_optional_exposure_form_widgets));
        optionalExposureFormWidgetsPref.setOnPreferenceClickListener(new ExposureFormLocationPreferenceClickListener());
    }

    @SuppressWarnings("deprecation")
    private void refreshDropboxPreferenceSummary() {
        Preference dropboxAuthenticationPref = findPreference(getString(R.string.pref_dropbox));
        dropboxAuthenticationPref.setSummary(getDropboxPreferenceSummary());
    }

    /**
     * Without access tokens the summary asks the user to link an account. Otherwise it is the
     * linked-account text (when a display name exists) followed by the change-account text. For
     * example, a blank display name gives just the change-account text.
     */
    private String getDropboxPreferenceSummary() {
        String result;

        if (dropbox.getAccessTokens() == null) {
            result = getString(R.string.pref_dropbox_summary_no_auth_data);
        } else {
            StringBuilder summary = new StringBuilder();

            // The separator stays empty unless a display name was written, so the summary never
            // starts with a stray space.
            String separator = StringUtils.EMPTY;

            if (!StringUtils.isBlank(dropbox.getDisplayName())) {
                summary.append(
                        String.format(
                                getString(R.string.publisher_dropbox_currently_linked_account_s),
                                dropbox.getDisplayName()));

                separator = StringUtils.SPACE;
            }

            summary.append(separator);
            summary.append(getString(R.string.pref_dropbox_summary_change_auth_data));

            result = summary.toString();
        }

        return result;
    }

    private void launchDropboxMenu() {
        List<String> menuItems = new ArrayList<String>();

        menuItems.add(getString(R.string.reauthenticate));
        menuItems.add(getString(R.string.unlink_account));

        DialogFactory.createSingleChoiceDialog(
                this,
                getString(R.string.dropbox),
                menuItems,
                -1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedIndex) {
                        // Indices follow the order the items were added to menuItems
                        // (reauthenticate first, unlink second); reordering that list means
                        // changing these cases too.
                        switch (selectedIndex) {
                            case 0:
                                launchDropboxAuthentication();
                                break;
                            case 1:
                                unlinkDropboxAccount();
                                break;
                        }
                    }
                }, false).show();
    }

    private void launchDropboxAuthentication() {
        // The flag is raised before startAuthentication hands control away, so the following
        // onResume knows it must finish the flow.
        isDropboxAuthenticationStarted = true;
        dropbox.startAuthentication(this);
    }

    private class DropboxPreferenceClickListener
            implements Preference.OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // With no access tokens the click goes straight to authentication; with a linked
            // account it offers the reauthenticate/unlink menu instead.
            if (dropbox.getAccessTokens() == null) {
                launchDropboxAuthentication();
            } else {
                launchDropboxMenu();
            }

            return true;
        }
    }

    private class AndroidLocationPreferenceClickListener
            implements Preference.OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Opens the system location source settings screen instead of toggling anything here.
            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            return true;
        }
    }

    private void unlinkDropboxAccount() {
        dropbox.unlinkAccount();
        refreshDropboxPreferenceSummary();
    }

    private class ExposureFormLocationPreferenceClickListener
            implements
            Preference.OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // One entry per key of CONFIGURABLE_WIDGETS, which maps widget id to title. The order
            // follows Hashtable iteration, not id order.
            List<SimpleFormWidget> allConfigurableWidgets = new ArrayList<SimpleFormWidget>();

            Hashtable<Integer, String> configurableExposureFormWidgets = ExposureFormActivity.CONFIGURABLE_WIDGETS;

            for (Integer widgetId : configurableExposureFormWidgets.keySet()) {
                allConfigurableWidgets.add(
                        new SimpleFormWidget(
                                widgetId,
                                configurableExposureFormWidgets.get(widgetId)));
            }

            // All ids serve as the fallback, so when nothing has been saved under the preference
            // key every configurable widget counts as visible.
            String[] allVisibleWidgetsStr = new String[allConfigurableWidgets.size()];

            for (int i = 0; i < allConfigurableWidgets.size(); i++) {
                allVisibleWidgetsStr[i] = Integer.toString(allConfigurableWidgets.get(i).id);
            }

            // This key must match the one written in onMultiChoiceSelectionDone below, or the
            // saved choice would never be read back.
            String[] selectedVisibleWidgetsStr = SharedPreferencesProxy.getStringArrayPreference(
                    "PREF_STRING_ARRAY_EXPOSURE_FORM_VISIBLE_CONFIGURABLE_WIDGETS_IDS",
                    allVisibleWidgetsStr);

            List<SimpleFormWidget> selectedVisibleWidgets = new ArrayList<SimpleFormWidget>();

            for (String widgetIdStr : selectedVisibleWidgetsStr) {
                Integer widgetId = Integer.parseInt(widgetIdStr);

                // These are new objects, and they match the entries in allConfigurableWidgets only
                // through SimpleFormWidget.equals, which compares ids.
                selectedVisibleWidgets.add(
                        new SimpleFormWidget(
                                widgetId,
                                configurableExposureFormWidgets.get(widgetId)));
            }

            DialogFactory.createMultiChoiceDialog(
                    SettingsActivity.this,
                    SettingsActivity.this.getString(R.string.exposure_form_widgets),
                    allConfigurableWidgets,
                    selectedVisibleWidgets,
                    new DialogFactory.OnMultiChoiceSelectionListener<SimpleFormWidget>() {

                        @Override
                        public void onMultiChoiceSelectionDone(Collection<SimpleFormWidget> selectedItems) {
                            // Selected widgets are saved as their ids in string form, in the
                            // iteration order of the collection the dialog returns.
                            String[] selectedWidgetsIds = new String[selectedItems.size()];

                            int i = 0;
                            for (SimpleFormWidget widget : selectedItems) {
                                selectedWidgetsIds[i] = Integer.toString(widget.id);
                                i++;
                            }

                            SharedPreferencesProxy.setStringArrayPreference(
                                    "PREF_STRING_ARRAY_EXPOSURE_FORM_VISIBLE_CONFIGURABLE_WIDGETS_IDS",
                                    selectedWidgetsIds);
                        }
                    }).show();

            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any error from finishing authentication is logged and its message shown as a long toast.
        // The finally block clears the flag even on failure, so a failed attempt is not retried on
        // the next resume.
        if (isDropboxAuthenticationStarted) {
            try {
                dropbox.finishAuthentication();
                refreshDropboxPreferenceSummary();
            } catch (Exception e) {
                LogBridge.error(null, e);
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            } finally {
                isDropboxAuthenticationStarted = false;
            }
        }
    }

    /**
     * Pairs a configurable widget id with its title for the multi-choice dialog. toString returns
     * the title, so anything that shows the item as a string shows that title.
     */
    private class SimpleFormWidget {
        public int id;
        public String title;

        public SimpleFormWidget(int id, String title) {
            super();
            this.id = id;
            this.title = title;
        }

        @Override
        public String toString() {
            return title;
        }

        @Override
        public boolean equals(Object obj) {
            boolean equal = false;

            if (obj != null) {
                if (obj == this) {
                    equal = true;
                } else if (obj.getClass() == getClass()) {
                    SimpleFormWidget otherWidget = (SimpleFormWidget) obj;

                    if (otherWidget.id == id) {
                        equal = true;
                    }
                }
            }

            return equal;
        }

        @Override
        public int hashCode() {
            return new HashCodeBuilder(17, 31).append(title).toHashCode();
        }
    }
}
