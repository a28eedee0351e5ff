/*
 * Builds a full-screen alert dialog form from widgets that a subclass supplies, and runs the
 * subclass's save logic when the positive button is pressed. The constructor stores the entity and
 * parent id, then asks the subclass for its icon and widgets. It stacks the widgets in a scrolling
 * vertical layout with a separator between neighbours. On save, each widget's non-null value goes
 * into a map keyed by widget id and is handed to onFormSubmitted. onFormPostSubmit and dismissal
 * follow only if that call does not throw, and because onStart replaces the positive button's
 * handler, a failed save keeps the dialog open.
 */
package dk.melrenor.exif4film.ui.form;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.ui.widget.FormWidget;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public abstract class BaseFormDialog<T> extends AlertDialog {
    protected T entity;
    protected int parentId;

    /**
     * Filled once from getFormWidgets during construction; getWidgetValues and getWidgetById both
     * read it and treat null as having no widgets.
     */
    List<FormWidget> formWidgets;

    public BaseFormDialog(Context context, int parentId, DialogInterface.OnDismissListener onDismissListener, T entity) {
        super(context);

        // Stored before initWidgets runs, because subclasses read entity inside getFormWidgets,
        // which is called from this constructor before their own constructor bodies run.
        this.entity = entity;
        this.parentId = parentId;

        if (onDismissListener != null) {
            setOnDismissListener(onDismissListener);
        }

        Drawable icon = getIcon();
        if (icon != null) {
            setIcon(icon);
        }

        initWidgets();
        initActionButtons();
    }

    private void initWidgets() {
        formWidgets = getFormWidgets();

        // With a null or empty list no view is set, but the save and cancel buttons are still
        // added.
        if (formWidgets == null || formWidgets.size() <= 0 ) {
            return;
        }

        LinearLayout widgetContainer = new LinearLayout(getContext());
        widgetContainer.setOrientation(LinearLayout.VERTICAL);
        widgetContainer.removeAllViews();
        LayoutInflater inflaterService = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        boolean first = true;

        for (FormWidget formWidget : formWidgets) {

            // A separator goes before every widget except the first, so three widgets get two
            // separators.
            if (!first) {
                View separator = inflaterService.inflate(R.layout.widget_separator, null);
                widgetContainer.addView(separator);
            } else {
                first = false;
            }

            widgetContainer.addView(formWidget);
        }

        ScrollView formView = new ScrollView(getContext());
        formView.addView(widgetContainer);
        setView(formView);

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT); // force to fullscreen

    }

    private OnClickListener onBtnSaveClicked = new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                // onFormPostSubmit runs only if onFormSubmitted returns normally, and the dialog
                // is dismissed only after both have run.
                onFormSubmitted(getWidgetValues());
                onFormPostSubmit();
                dialog.dismiss();
            } catch (Exception e) {
                // the form stays open with the values entered
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // the alert dialog's own handler would dismiss it after any click, also when saving fails
        getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the click through the same save handler, so dismissal happens only when
                // saving succeeds.
                onBtnSaveClicked.onClick(BaseFormDialog.this, BUTTON_POSITIVE);
            }
        });
    }

    private OnClickListener onBtnCancelClicked = new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The subclass hook runs before dismissal; cancelling never collects or saves widget
            // values.
            onNegativeButtonClicked();
            dialog.dismiss();
        }
    };

    private void initActionButtons() {
        setButton(AlertDialog.BUTTON_POSITIVE, getPositiveButtonText(), onBtnSaveClicked);
        setButton(AlertDialog.BUTTON_NEGATIVE, getNegativeButtonText(), onBtnCancelClicked);
    }

    private Hashtable<Integer, Object> getWidgetValues() {
        Hashtable<Integer, Object> widgetValues = new Hashtable<>();

        if (formWidgets != null) {
            for (FormWidget formWidget : formWidgets) {
                // Widgets with a null value are left out of the map, so subclasses must check
                // containsKey; two widgets sharing an id leave only the later value.
                if (formWidget.getValue() != null) {
                    widgetValues.put(formWidget.getId(), formWidget.getValue());
                }
            }

            return widgetValues;

        } else {
            return widgetValues;
        }
    }

    protected FormWidget getWidgetById(int widgetId) {
        if (formWidgets != null) {

            for (FormWidget formWidget : formWidgets) {

                // Returns the first widget with a matching id, or null when none matches.
                if (formWidget.getId() == widgetId) {
                    return formWidget;
                }
            }

            return null;

        } else {
            return null;
        }
    }

    protected abstract List<FormWidget> getFormWidgets();

    /**
     * Any exception thrown here has its message shown as a toast, and the form stays open.
     */
    protected abstract void onFormSubmitted(Map<Integer, Object> formValues) throws Exception;

    protected abstract void onFormPostSubmit();

    protected abstract Drawable getIcon();

    protected abstract String getPositiveButtonText();

    protected abstract String getNegativeButtonText();

    protected abstract void onNegativeButtonClicked();
}
