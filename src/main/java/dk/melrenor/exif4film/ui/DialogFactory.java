/*
 * Builds the app's dialogs from plain Android views and AlertDialog.Builder, and returns them
 * without showing them. The choice dialogs turn items into labels with toString and report picks
 * through the caller's listener. The date-time, image, text and scrollable text boxes assemble a
 * view hierarchy in code and end in createAlertDialog, which attaches the content and optional
 * positive and negative buttons. DialogButton supplies each button's label and click listener. The
 * two nested interfaces carry multi-choice and date-time results back to callers.
 */
package dk.melrenor.exif4film.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.adapter.base.DrawableAdapter;
import dk.melrenor.exif4film.db.DatabaseProxy;
import dk.melrenor.exif4film.log.LogBridge;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class DialogFactory {
	
	public interface OnMultiChoiceSelectionListener<T> {
		void onMultiChoiceSelectionDone(Collection<T> selection);
	}

	/**
	 * Labels come from each item's toString in list order, so the index given to onSelectListener
	 * is the item's position in items. A null items list yields a dialog with only a title.
	 */
	public static <T> Dialog createSingleChoiceDialog(Context context, String title, List<T> items, int selectedIndex, DialogInterface.OnClickListener onSelectListener, boolean showRadioIcons) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);

		if(items != null) {
			String [] itemLabels = new String[items.size()];
			for(int i = 0; i < items.size(); i++) {
				itemLabels[i] = items.get(i).toString();
			}
			
			// Radio icons keep the selectedIndex row marked; the plain list ignores selectedIndex.
			if(showRadioIcons)
				builder.setSingleChoiceItems(itemLabels, selectedIndex, onSelectListener);
			else
				builder.setItems(itemLabels, onSelectListener);
		}
		
		return builder.create();
	}
	
	/**
	 * The adapter supplies the rows, so the clicked index refers to the adapter's position.
	 */
	public static <T> Dialog createSingleChoiceDialog(Context context, String title, ArrayAdapter<T> adapter, int selectedIndex, DialogInterface.OnClickListener onSelectListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setSingleChoiceItems(adapter, selectedIndex, onSelectListener);
		
		return builder.create();
	}
	
	/**
	 * The DrawableAdapter built from drawableResIds and labels provides the rows, and
	 * selectedIndex marks the preset choice.
	 */
	public static Dialog createDrawableChoiceDialog(Context context, String title, List<Integer> drawableResIds, String[] labels, int selectedIndex, DialogInterface.OnClickListener onSelectListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setSingleChoiceItems(new DrawableAdapter(context, drawableResIds, labels), selectedIndex, onSelectListener);
		
		return builder.create();
	}
		
	/**
	 * Checks are tracked in a boolean array and delivered only when Done is pressed. Items already
	 * in currentValue start checked; they are matched with contains, so equals decides the preset
	 * state.
	 */
	public static <T> Dialog createMultiChoiceDialog(Context context, String title, final Collection<T> items, final Collection<T> currentValue, final OnMultiChoiceSelectionListener<T> onMultiChoiceSelectionDoneListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);

		if(items != null) {
			// Copying into a list fixes one iteration order, so each label, check flag and
			// returned item share the same index.
			final List<T> itemsOrdered = new ArrayList<T>(items);
			String [] itemLabels = new String[items.size()];
			final boolean [] selectedItems = new boolean[items.size()];
			for(int i=0;i < itemsOrdered.size(); i++) {
				itemLabels[i] = itemsOrdered.get(i).toString();
				selectedItems[i] = currentValue != null && currentValue.contains(itemsOrdered.get(i));
			}
			
			builder.setMultiChoiceItems(itemLabels, selectedItems, new DialogInterface.OnMultiChoiceClickListener() {								
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					// This is the same array the Done handler reads, so every toggle is reflected
					// there.
					selectedItems[which] = isChecked;
				}
			});
			
			builder.setPositiveButton(context.getString(R.string.done), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					final Collection<T> selected = new ArrayList<>();
					// Example: items [a, b, c] with flags [true, false, true] deliver [a, c], in
					// the copied order.
					for(int i=0; i<items.size(); i++) {
						if(selectedItems[i])
							selected.add(itemsOrdered.get(i));
					}					
					
					if(onMultiChoiceSelectionDoneListener != null) {
						onMultiChoiceSelectionDoneListener.onMultiChoiceSelectionDone(selected);
					}	
					dialog.dismiss();
				}
			});
		}
		
		return builder.create();
	}

	public interface DateTimeSelectionListener {
		void onDateTimeSelected(Date dateTime);				
	}
	
	public static Dialog createDateTimeSelectDialog(Context context, String label, Date currentValue, final DateTimeSelectionListener dateTimeSelectionListener) {
		// A null currentValue starts the pickers at the current date and time.
		final Date date = currentValue == null ? new Date() : currentValue;
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		final DatePicker datePicker = new DatePicker(context);
		// Calendar.MONTH and the DatePicker month are both zero-based, so the value passes through
		// unchanged. No change listener is needed because the pickers are read on Save.
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(context);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
		
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(datePicker);
		ll.addView(timePicker);
		ScrollView container = new ScrollView(context);
		container.addView(ll);
		
		DialogButton positiveButton = new DialogButton(context.getString(R.string.save), new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A fresh Calendar starts at the current instant, so only year, month, day, hour
				// and minute come from the pickers. Seconds and milliseconds come from the moment
				// Save is pressed, not from currentValue.
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, datePicker.getYear());
				cal.set(Calendar.MONTH, datePicker.getMonth());
				cal.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
				cal.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());					
				cal.set(Calendar.MINUTE, timePicker.getCurrentMinute());
				
				if(dateTimeSelectionListener != null)
					dateTimeSelectionListener.onDateTimeSelected(cal.getTime());
			}
		});
		// Cancel only closes the dialog; the selection listener is not called.
		DialogButton negativeButton = new DialogButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		return createAlertDialog(context, label, container, positiveButton, negativeButton);		
	}
	
	/**
	 * Shows the image at imageUri with an empty title and the given buttons, either of which may
	 * be null.
	 */
	public static Dialog createImageDialog(Context context, Uri imageUri, DialogButton positiveButton, DialogButton negativeButton) {
		ImageView image = new ImageView(context);
		image.setImageURI(imageUri);

		LinearLayout ll = new LinearLayout(context);
		ll.addView(image);
		// getLayoutParams is set only by addView, which gives the child LinearLayout params, so
		// this cast depends on adding the view first.
		LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams)image.getLayoutParams();
		layout.width = LinearLayout.LayoutParams.MATCH_PARENT;
		layout.height = LinearLayout.LayoutParams.MATCH_PARENT;
		image.setLayoutParams(layout);
		return createAlertDialog(context, "", ll, positiveButton, negativeButton);
	}
	
	public static Dialog createTextDialog(Context context, String title, CharSequence text, DialogButton positiveButton, DialogButton negativeButton) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextAppearance(context, R.style.dialogText);						
		
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(textView);
		// The same ordering applies here; the margins are raw pixels, not dp.
		LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams)textView.getLayoutParams();
		layout.leftMargin = 20;
		layout.rightMargin = 20;
		textView.setLayoutParams(layout);
		ScrollView container = new ScrollView(context);
		container.addView(ll);
		return createAlertDialog(context, title, container, positiveButton, negativeButton);		
	}
	
	/**
	 * Shows the HTML about text with clickable links, above a line giving the app version name and
	 * the database version.
	 */
	public static Dialog createAboutBox(Context context) {

		TextView txtAbout = new TextView(context);
		txtAbout.setText(Html.fromHtml(context.getString(R.string.about_app)));				
		txtAbout.setLinksClickable(true);
		txtAbout.setMovementMethod(LinkMovementMethod.getInstance()); 	        
		
		// Kept when the package lookup fails, so the box still opens with a placeholder version.
		String appVersion = "undefined";
		try {
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			LogBridge.error("Cannot determine application version", e);
		}
		TextView txtVersions = new TextView(context);
		txtVersions.setText(String.format(context.getString(R.string.versions_s_d), appVersion, DatabaseProxy.getDatabaseVersion()));
		
		return createScrollableTextBox(context, context.getString(R.string.app_name), txtAbout, txtVersions);
	}
	
	public static Dialog createUpdateBox(Context context, List<String> changelist) {
		
		StringBuilder updateText = new StringBuilder();
		updateText.append(context.getString(R.string.you_updated));
		updateText.append("\n");
		
		for(String change : changelist) { 
			// Example: changes "A" and "B" produce the intro, a blank line, then "* A" and "* B"
			// each on its own line.
			updateText.append(String.format("\n* %s", change));
		}
		
		TextView txtUpdate = new TextView(context);
		txtUpdate.setText(updateText.toString());
		
		return createScrollableTextBox(context, context.getString(R.string.app_name) + " " + context.getString(R.string.updated), txtUpdate);		
	}
	
	/**
	 * Stacks the text views vertically inside a ScrollView so long text scrolls. The outer
	 * LinearLayout gives the ScrollView LinearLayout params, which is what lets the cast below
	 * succeed and the side margins apply.
	 */
	private static Dialog createScrollableTextBox(Context context, String title, TextView... textViews) {
		
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		for(TextView textView : textViews)
			ll.addView(textView);
		ScrollView scrollContainer = new ScrollView(context);
		scrollContainer.addView(ll);
		
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.addView(scrollContainer);
		
		LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams)scrollContainer.getLayoutParams();
		layout.leftMargin = 20;
		layout.rightMargin = 20;
		scrollContainer.setLayoutParams(layout);
		
		// Only an OK button is added, and its empty listener just closes the box. The cast holds
		// because createAlertDialog returns what AlertDialog.Builder.create builds.
		AlertDialog aboutDialog = (AlertDialog) createAlertDialog(context, title, container, new DialogButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}), null);	
		aboutDialog.setIcon(R.drawable.ic_logo_white);
		
		return aboutDialog;
	}
	
	/**
	 * Every custom-view dialog in this class ends here. A null button argument leaves that button
	 * out, and the returned dialog is created but not shown.
	 */
	public static Dialog createAlertDialog(Context context, String title, View view, DialogButton positiveButton, DialogButton negativeButton) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);					

		alertDialog.setTitle(title);
		alertDialog.setView(view);

		if(positiveButton != null) {
			alertDialog.setPositiveButton(positiveButton.getLabel(), positiveButton.getOnClickListener());
		}
		
		if(negativeButton != null) {
			alertDialog.setNegativeButton(negativeButton.getLabel(), negativeButton.getOnClickListener());
		}
		
		return alertDialog.create();
	}
	
}
