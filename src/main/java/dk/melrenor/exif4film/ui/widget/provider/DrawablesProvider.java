/*
 * An ItemsProvider of drawable resource ids that also supplies a text label for them.
 */
package dk.melrenor.exif4film.ui.widget.provider;

public interface DrawablesProvider extends ItemsProvider<Integer> {

    public String[] getDrawableLabels();

}
