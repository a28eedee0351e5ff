/*
 * Launches the app twice in one test through the launcher entry found by the package manager, and
 * prints the title, action buttons and rows of the screen each launch ends on. Both launches share
 * one database, so films imported on the first start are still there on the second. The dialog
 * shadow is reset in between, so a dialog left from the first launch cannot pass for a new one.
 */
package dk.melrenor.exif4film;

import static dk.melrenor.exif4film.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import dk.melrenor.exif4film.activity.ExposedRollsListActivity;
import dk.melrenor.exif4film.db.DatabaseProcedures;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would, from the manifest's launcher activity, and
 * prints what the user sees: the first start imports the films database, the
 * second goes straight to the rolls list. The README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	@Before
	public void setUp() {
		runTasksInline();
	}

	private Activity launch() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolves the launcher activity the manifest declares instead of naming a class, then
		// targets the intent at it.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		System.out.println("Launching " + info.activityInfo.name);
		return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
				.setup().get();
	}

	private void print(Activity rollsList) {
		System.out.println("Screen: " + title(rollsList));
		System.out.println("Action buttons: " + String.join(", ", actionButtons(rollsList)));
		// An empty list prints the empty-list text in parentheses instead of rows.
		System.out.println("Rows: " + (rows(rollsList).isEmpty() ? "(" + emptyListText(rollsList) + ")" : ""));
		for (String row : rows(rollsList)) {
			System.out.println("  " + row);
		}
	}

	@Test
	public void firstStartImportsFilmsThenSecondStartGoesStraightToRolls() throws Exception {
		System.out.println("== First start");
		Activity launcherActivity = launch();
		Dialog welcome = latestDialog();
		assertTrue(welcome.isShowing());
		System.out.println("Dialog: " + texts(welcome.findViewById(android.R.id.content)));
		assertTrue(texts(welcome.findViewById(android.R.id.content)).contains(launcherActivity.getString(R.string.howdy)));
		// No films exist while the welcome dialog is open; dismissing it and idling the looper
		// runs the import, which yields 15 films.
		assertEquals(0, DatabaseProcedures.getAllFilms().size());

		welcome.dismiss();
		idle();
		System.out.println("Films imported from res/raw/films_db: " + DatabaseProcedures.getAllFilms().size());
		assertEquals(15, DatabaseProcedures.getAllNonDeletedFilms(null).size());
		// The launcher finishes after asking for the rolls list, which startNext builds from the
		// intent it sent.
		assertTrue(launcherActivity.isFinishing());
		Activity rollsList = startNext(launcherActivity);
		assertTrue(rollsList instanceof ExposedRollsListActivity);
		print(rollsList);
		assertEquals(rollsList.getString(R.string.loaded_rolls_list_activity_title), title(rollsList));
		assertEquals(3, actionButtons(rollsList).size());

		System.out.println("== Second start");
		ShadowDialog.reset();
		launcherActivity = launch();
		// No dialog on the second start means the welcome and import happen only once.
		assertNull(latestDialog());
		assertTrue(launcherActivity.isFinishing());
		rollsList = startNext(launcherActivity);
		assertTrue(rollsList instanceof ExposedRollsListActivity);
		print(rollsList);
		assertEquals(15, DatabaseProcedures.getAllFilms().size());
		// startNext already took the one started intent, so null here means the second launch
		// started nothing else.
		assertNull(shadowOf(launcherActivity).getNextStartedActivity());
	}
}
