package dk.melrenor.exif4film;

import android.app.Application;
import android.content.Context;

import dk.melrenor.exif4film.db.DatabaseProxy;

/**
 * The application: holds its context for the classes that have none, and sets
 * up the database every screen reads.
 */
public class Exif4FilmApplication extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		DatabaseProxy.init(context);
	}

	public static Context getAppContext() {
		return context;
	}
}
