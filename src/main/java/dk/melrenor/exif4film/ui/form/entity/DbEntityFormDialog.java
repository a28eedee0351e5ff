/*
 * Supplies save and cancel button labels from string resources, a cancel that only closes the
 * dialog, and an optional listener told about the entity after a successful save. The listener
 * gets the entity and the parentId given to the constructor, so a caller can use that id to route
 * the result, as the photo filter form does with a widget id.
 */
package dk.melrenor.exif4film.ui.form.entity;

import android.content.Context;
import android.content.DialogInterface;

import dk.melrenor.exif4film.R;
import dk.melrenor.exif4film.ui.form.BaseFormDialog;

public abstract class DbEntityFormDialog<T> extends BaseFormDialog<T> {

    public interface DbEntityCreatedUpdatedListener {
        void onDbEntityCreatedUpdated(Object object, int parentId);
    }

    private DbEntityCreatedUpdatedListener dbEntityCreatedUpdatedListener;

    public DbEntityFormDialog(Context context, int parentId, DialogInterface.OnDismissListener onDismissListener, T entity) {
        super(context, parentId, onDismissListener, entity);
    }

    public void setDbEntityCreatedUpdatedListener(DbEntityCreatedUpdatedListener onDbEntityCreatedUpdatedListener) {
        this.dbEntityCreatedUpdatedListener = onDbEntityCreatedUpdatedListener;
    }

    public DbEntityCreatedUpdatedListener getDbEntityCreatedUpdatedListener() {
        return this.dbEntityCreatedUpdatedListener;
    }

    @Override
    public void onFormPostSubmit() {
        // Runs only after onFormSubmitted has returned without throwing; with no listener set,
        // nothing is reported.
        if (dbEntityCreatedUpdatedListener != null) {
            dbEntityCreatedUpdatedListener.onDbEntityCreatedUpdated(entity, parentId);
        }
    }

    @Override
    protected String getPositiveButtonText() {
        return getContext().getString(R.string.save);
    }

    @Override
    protected String getNegativeButtonText() {
        return getContext().getString(R.string.cancel);
    }

    @Override
    protected void onNegativeButtonClicked() {
        //noop
    }

}
