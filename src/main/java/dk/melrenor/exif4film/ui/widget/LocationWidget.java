/*
 * Records a GPS position through a prompt whose dialog offers acquiring, showing on a map or
 * clearing. acquireLocation checks that the GPS provider is enabled, disables the prompt, shows an
 * acquiring message and registers the shared locationListener. The first fix becomes the value, or
 * is handed to locationListenerCallable when the widget is off-window; updates then stop and the
 * prompt is enabled again. isAttachedToWindow, kept by the attach and detach callbacks, picks
 * between those two paths. locationManager is assigned only in acquireLocation, so
 * stopListeningForLocations does nothing before the first acquisition.
 */
package dk.melrenor.exif4film.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.activity.PhotoMapActivity;
import dk.melrenor.exif4film.log.LogBridge;
import dk.melrenor.exif4film.model.GpsLocation;
import dk.melrenor.exif4film.ui.DialogFactory;
import dk.melrenor.exif4film.util.LocationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class LocationWidget extends DialogPromptWidget<GpsLocation> {
	
	/**
	 * Updates are requested at most once per second, with zero minimum distance so no movement is
	 * needed between fixes.
	 */
	static final int MIN_DURATION_BETWEEN_LOCATIONS = 1000; // ms
	static final int MIN_DISTANCE_BETWEEN_LOCATIONS = 0;	
	
	/**
	 * These are the ids performAction switches on, not positions in the dialog list.
	 */
	static final int ACTION_ACQUIRE_LOCATION = 0;
	static final int ACTION_RENDER_LOCATION = 1;
	static final int ACTION_CLEAR_LOCATION = 2;

	/**
	 * Receives fixes that arrive while the widget is detached; if it is null at that moment the
	 * fix is not stored anywhere.
	 */
	LocationListenerCallable locationListenerCallable;
	LocationManager locationManager;
	boolean isAttachedToWindow;

        public LocationListenerCallable getLocationListenerCallable()
        {
            return this.locationListenerCallable;
        }

        public void setLocationListenerCallable(LocationListenerCallable locationListenerCallable)
        {
            this.locationListenerCallable = locationListenerCallable;
        }
	
	LocationListener locationListener = new LocationListener() {
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
		
		@Override
		public void onProviderEnabled(String provider) {}
		
		@Override
		public void onProviderDisabled(String provider) {}
		
		// Handles one fix only: updates are removed right after, so renewing the location needs
		// another acquire.
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				GpsLocation gpsLocation = new GpsLocation(location.getLongitude(), location.getLatitude(), location.getAltitude());

                if (isAttachedToWindow)
                {
                    setValue(gpsLocation);
                }
                else
                {
                    // The fix is stored on the callable before call() so its implementation can
                    // read it through getGpsLocation; any exception is logged and not rethrown.
                    if (locationListenerCallable != null)
                    {
                        locationListenerCallable.setGpsLocation(gpsLocation);
                        try {
                            locationListenerCallable.call();
                        }
                        catch(Exception e)
                        {
                            LogBridge.error("LocationWidget.LocationListener.onLocationChanged: " +
                                    "Failed execution of LocationListenerCallable", e);
                        }
                    }
                }
            }
            // Runs for a null location too, so listening ends and the prompt becomes clickable
            // again either way.
            stopListeningForLocations();
            // re-enable the prompt once a location has arrived
            setPromptEnabled(true);
		}
	};
	
	public LocationWidget(Context context, String name, boolean required, GpsLocation lastValue, boolean performLookupImmediately) {
		// With performLookupImmediately, acquisition starts as soon as the widget is built,
		// without a user click.
		super(context, name, required, true, lastValue);
		if (performLookupImmediately)
			acquireLocation();
	}
	
	@Override
	protected Dialog getDialog() {
		final List<Action> actions = new ArrayList<Action>();
		// Without a value only acquiring is offered; with one, map, renew and clear appear in that
		// order.
		if (value == null) {
			actions.add(new Action(ACTION_ACQUIRE_LOCATION, getContext().getString(R.string.acquire)));
		} else {
			actions.add(new Action(ACTION_RENDER_LOCATION, getContext().getString(R.string.show_on_map)));
			actions.add(new Action(ACTION_ACQUIRE_LOCATION, getContext().getString(R.string.renew)));
			actions.add(new Action(ACTION_CLEAR_LOCATION, getContext().getString(R.string.clear)));
		}
		
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	// The clicked index is a position in actions and is mapped back to its action id;
	        	// with a value set, index 1 is renew, which maps to ACTION_ACQUIRE_LOCATION.
	        	performAction(actions.get(id).id);
	        }
		};
		return DialogFactory.createSingleChoiceDialog(getContext(), getLabel(), 
				actions, -1, onClickListener, false);
	}

	@Override
	protected String toString(GpsLocation value) {
		return getContext().getString(value == null ?
						R.string.unavailable_click_to_acquire :
						R.string.available_click_to_view_or_change);
	}
	
	class Action {
		int id;
		String name;
		public Action(int id, String name) {
			this.id = id;
			this.name = name;
		}
		@Override
		public String toString() {
			return name;
		}
	}
	@Override
	protected void onAttachedToWindow() {
		isAttachedToWindow = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		isAttachedToWindow = false;
	}
	
	public void stopListeningForLocations() {
		if (locationManager != null && locationListener != null) {
		  locationManager.removeUpdates(locationListener);
		}		
	}
	
	void performAction(int actionId) {
		switch (actionId) {
		case ACTION_ACQUIRE_LOCATION:
			acquireLocation();
			break;
		case ACTION_CLEAR_LOCATION:
			setValue(null);
			break;
		case ACTION_RENDER_LOCATION:
			renderLocation();
			break;
		default:
		}
	}

	private void acquireLocation() {
    	// Acquire a reference to the system Location Manager
    	locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE); 
    	// check if GPS enabled
    	if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
    		Toast.makeText(getContext(), getContext().getString(R.string.gps_disabled), 
    					   Toast.LENGTH_LONG).show();
    	} else {
    		// disable widget
    		setPromptEnabled(false);
    		// register listener
    		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 
    					MIN_DURATION_BETWEEN_LOCATIONS, MIN_DISTANCE_BETWEEN_LOCATIONS, 
    					locationListener);
    		TextView txtValue = (TextView) findViewById(R.id.txt_value);
    		txtValue.setText(getContext().getString(R.string.acquiring));
    	}
	}
	
	/**
	 * Enable/Disable prompt widget
	 * @param enabled
	 */
	void setPromptEnabled(boolean enabled) {
		View container = findViewById(R.id.container);
		// Null removes the click listener; when enabled, each click builds a fresh dialog, and a
		// null dialog is skipped.
		container.setOnClickListener(enabled ? new OnClickListener() {
			@Override
			public void onClick(View view) {
				Dialog dialog = getDialog();
				if (dialog != null) {
					dialog.show();
				}
			}
		} : null);		
	}
	
	private void renderLocation() {
		if (isValueSet()) {
			String locationRaw = LocationUtils.serialize(value);
			// Only a non-empty serialized location opens the map screen, passed as an intent
			// extra.
			if (locationRaw.length() > 0) {
				Intent i = new Intent(getContext(), PhotoMapActivity.class);
				i.putExtra(PhotoMapActivity.ACTIVITY_INPUT_LOCATIONS, locationRaw);
				getContext().startActivity(i);
			}
		}
	}

	@Override
	public boolean isValueSet() {
		return value != null;
	}

    /**
     * Inner class, so instances need an enclosing LocationWidget; subclasses implement call() and
     * read the fix through getGpsLocation.
     */
    public abstract class LocationListenerCallable implements Callable<Void>
    {
        /**
         * @return the gpsLocation
         */
        public GpsLocation getGpsLocation()
        {
                return gpsLocation;
        }
        /**
         * @param gpsLocation the gpsLocation to set
         */
        public void setGpsLocation(GpsLocation gpsLocation)
        {
                this.gpsLocation = gpsLocation;
        }

        GpsLocation gpsLocation;
    }
	
}
