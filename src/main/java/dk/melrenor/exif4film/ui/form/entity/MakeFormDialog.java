/*
 * Edits a single make's name in a form with one text input, then writes it to the database. On
 * submit the name is copied onto the entity and checked. The entity is then updated if it already
 * has a database id, or created if it does not.
 */
package dk.melrenor.exif4film.ui.form.entity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.db.DatabaseProcedures;
import dk.melrenor.exif4film.model.Make;
import dk.melrenor.exif4film.ui.widget.FormWidget;
import dk.melrenor.exif4film.ui.widget.TextInputWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MakeFormDialog extends DbEntityFormDialog<Make> {
    /**
     * Used both as the widget's view id and as the key of its value in the submitted map.
     */
    final static int WIDGET_ID_NAME = 0;

    public MakeFormDialog(Context context, int parentId, DialogInterface.OnDismissListener onDismissListener, Make make) {
        super(context, parentId, onDismissListener, make);
        setTitle(context.getString(R.string.make));
    }

    @Override
    protected List<FormWidget> getFormWidgets() {
        List<FormWidget> formWidgets = new ArrayList<>();

        FormWidget<String> nameWidget = new TextInputWidget(getContext(),
                                                            getContext().getString(R.string.title),
                                                            true,
                                                            entity.getName());
        nameWidget.setId(WIDGET_ID_NAME);
        formWidgets.add(nameWidget);

        return formWidgets;
    }

    @Override
    public void onFormSubmitted(Map<Integer, Object> widgetValues) throws Exception {

        String name = null;
        // The key is absent when the widget value was null, which leaves name null so validation
        // rejects it.
        if (widgetValues.containsKey(WIDGET_ID_NAME)) {
            name = (String) widgetValues.get(WIDGET_ID_NAME);
        }

        entity.setName(name);

        validate();

        // An id equal to the database null id marks an entity not yet stored, such as the new
        // Make("") the photo filter form passes in.
        if (entity.getId() != DatabaseProcedures.getDatabaseNullId()) {
            DatabaseProcedures.update(entity);
        } else {
            DatabaseProcedures.create(entity);
        }
    }

    private void validate() throws Exception {
        // Null, empty and whitespace-only names are all rejected.
        if (StringUtils.isBlank(entity.getName())) {
            throw new Exception(getContext().getString(R.string.make_name_cannot_be_empty));
        }

        Make existingMake = DatabaseProcedures.getMake(entity);
        // A match from getMake blocks the save unless that match is flagged as deleted.
        if (existingMake != null && !existingMake.isDeleted()) {
            throw new Exception(getContext().getString(R.string.make_already_exists));
        }
    }

    @Override
    protected Drawable getIcon() {
        return null;
    }
}
