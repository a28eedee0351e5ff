/*
 * Edits a photo filter through two widgets: a single-choice make picker and a title text input.
 * The make picker can open a nested make form. That form gets this dialog as both its dismiss
 * listener and its created listener, plus WIDGET_ID_MAKE as its parentId, so a successfully saved
 * make comes back through onDbEntityCreatedUpdated and is set as the picker's value. On submit the
 * map values are copied onto the entity and the title is checked. The entity is then created or
 * updated through DatabaseProcedures.executeInTransaction.
 */
package dk.melrenor.exif4film.ui.form.entity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.model.Make;
import dk.melrenor.exif4film.model.PhotoFilter;
import dk.melrenor.exif4film.ui.widget.DialogPromptWidget;
import dk.melrenor.exif4film.ui.widget.FormWidget;
import dk.melrenor.exif4film.ui.widget.SingleChoiceWidget;
import dk.melrenor.exif4film.ui.widget.TextInputWidget;
import dk.melrenor.exif4film.ui.widget.provider.MakesProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

public class PhotoFilterFormDialog extends DbEntityFormDialog<PhotoFilter> implements DialogInterface.OnDismissListener, DbEntityFormDialog.DbEntityCreatedUpdatedListener {
    static final int WIDGET_ID_MAKE = 0;
    static final int WIDGET_ID_TITLE = 1;

    public PhotoFilterFormDialog(Context context, int parentId, DialogInterface.OnDismissListener onDismissListener, PhotoFilter photoFilter) {
        super(context, parentId, onDismissListener, photoFilter);
        setTitle(context.getString(R.string.photo_filter));
    }

    @Override
    protected List<FormWidget> getFormWidgets() {
        List<FormWidget> formWidgets = new ArrayList<>();

        DialogPromptWidget makeWidget = new SingleChoiceWidget<Make>(getContext(), getContext().getString(R.string.make), getContext().getString(R.string.no_makes_added), false, new MakesProvider(false), entity.getMake());
        makeWidget.setId(WIDGET_ID_MAKE);
        makeWidget.setOnAddNewItemListener(new DialogPromptWidget.OnAddNewItemListener() {
            @Override
            public void onAddNewItemClicked(int widgetId) {
                // WIDGET_ID_MAKE is passed as the parent id so the nested form's save callback
                // finds the make widget; the new Make starts with an empty name.
                MakeFormDialog makeFormDialog = new MakeFormDialog(getContext(), WIDGET_ID_MAKE, PhotoFilterFormDialog.this, new Make(""));
                makeFormDialog.setDbEntityCreatedUpdatedListener(PhotoFilterFormDialog.this);
                makeFormDialog.show();
            }
        });

        FormWidget<String> titleWidget = new TextInputWidget(getContext(), getContext().getString(R.string.title), false, entity.getTitle());
        titleWidget.setId(WIDGET_ID_TITLE);

        formWidgets.add(makeWidget);
        formWidgets.add(titleWidget);

        return formWidgets;
    }

    private void updatePhotoFilterValuesFromWidgets(Map<Integer, Object> photoFilterValues) {

        // Without a chosen make the entity's make becomes null, and validation does not require
        // one.
        Make make = null;
        if (photoFilterValues.containsKey(WIDGET_ID_MAKE)) {
            make = (Make) photoFilterValues.get(WIDGET_ID_MAKE);
        }
        entity.setMake(make);

        // A missing title falls back to an empty string, which validate then rejects as blank.
        String title = "";
        if (photoFilterValues.containsKey(WIDGET_ID_TITLE)) {
            title = (String) photoFilterValues.get(WIDGET_ID_TITLE);
        }
        entity.setTitle(title);
    }

    @Override
    public void onFormSubmitted(Map<Integer, Object> widgetValues) throws Exception {
        updatePhotoFilterValuesFromWidgets(widgetValues);

        validate();

        // Makes the same create-or-update choice as the make form by comparing the id with the
        // database null id, but runs it through executeInTransaction.
        DatabaseProcedures.executeInTransaction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                if (entity.getId() != DatabaseProcedures.getDatabaseNullId()) {
                    DatabaseProcedures.update(entity);
                } else {
                    DatabaseProcedures.create(entity);
                }

                return null;
            }
        });
    }

    private void validate() throws Exception {
        if (StringUtils.isBlank(entity.getTitle())) {
            throw new Exception(getContext().getString(R.string.filter_name_cannot_be_empty));
        }
    }

    @Override
    protected Drawable getIcon() {
        return null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        //noop
    }

    @Override
    public void onDbEntityCreatedUpdated(Object object, int widgetId) {

        if (getWidgetById(widgetId) != null) {
            getWidgetById(widgetId).setValue(object);
        }
    }
}
