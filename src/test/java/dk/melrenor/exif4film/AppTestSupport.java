package dk.melrenor.exif4film;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tests share: the app's tasks run inline, the main looper is idled,
 * and a screen is read as a user sees it.
 */
public class AppTestSupport {

	/** Runs the app's AsyncTasks on the calling thread, as soon as they are executed. */
	public static void runTasksInline() {
		// Tasks finish before execute returns, so their results can be checked on the next line.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	public static void idle() {
		// Runs everything posted to the main thread, such as task results and the effects of
		// clicks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity an activity asked for, as Android would. */
	@SuppressWarnings("unchecked")
	public static <A extends Activity> A startNext(Activity from) throws Exception {
		// Throws a NullPointerException if no activity was started.
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<A> activityClass = (Class<A>) Class.forName(next.getComponent().getClassName());
		// setup takes the activity through create, start and resume, as a launch would.
		return Robolectric.buildActivity(activityClass, next).setup().get();
	}

	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Presses a button of an alert dialog, e.g. AlertDialog.BUTTON_POSITIVE. */
	public static void press(Dialog dialog, int whichButton) {
		((AlertDialog) dialog).getButton(whichButton).performClick();
		// Idles so that whatever the click posts has run before the test goes on.
		idle();
	}

	/** The texts of a list screen's action buttons (BaseListActivity). */
	public static List<String> actionButtons(Activity activity) {
		List<String> labels = new ArrayList<String>();
		LinearLayout container = (LinearLayout) activity.findViewById(R.id.action_button_container);
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i) instanceof Button) {
				labels.add(((Button) container.getChildAt(i)).getText().toString());
			}
		}
		return labels;
	}

	public static void clickActionButton(Activity activity, String label) {
		LinearLayout container = (LinearLayout) activity.findViewById(R.id.action_button_container);
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			if (child instanceof Button && label.equals(((Button) child).getText().toString())) {
				child.performClick();
				idle();
				return;
			}
		}
		// Only the first button with the label is clicked; no match fails the test.
		throw new AssertionError("No action button " + label);
	}

	/** The rows of a list screen, each as the texts it shows, joined by " | ". */
	public static List<String> rows(Activity activity) {
		List<String> rows = new ArrayList<String>();
		ListView list = (ListView) activity.findViewById(R.id.list_items);
		// A hidden list or one without an adapter reads as no rows.
		if (list.getVisibility() != View.VISIBLE || list.getAdapter() == null) {
			return rows;
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh, so rows not on screen are read too.
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** The texts a view shows, joined by " | ". */
	public static String texts(View view) {
		List<String> texts = new ArrayList<String>();
		collectTexts(view, texts);
		return String.join(" | ", texts);
	}

	private static void collectTexts(View view, List<String> texts) {
		// An invisible view and all its children are left out.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextViews, so their labels count; TextViews with empty text are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	public static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.txt_title)).getText().toString();
	}

	public static String emptyListText(Activity activity) {
		return ((TextView) activity.findViewById(R.id.txt_empty_list)).getText().toString();
	}
}
