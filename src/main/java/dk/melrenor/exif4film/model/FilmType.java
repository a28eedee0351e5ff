/*
 * The film formats a camera takes, each shown as its format number except sheet film.
 */
package dk.melrenor.exif4film.model;

import dk.melrenor.exif4film.Exif4FilmApplication;
import dk.melrenor.exif4film.R;

/**
 * 
 * @brief The film formats a camera takes
 */
public enum FilmType {
    F135("135"), F120("120"), F220("220"), Sheet(null);

    private final String label;

    private FilmType(final String label) {
	this.label = label;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString() {
	// Sheet has no label, so its text comes from the string resources, which needs the application
	// context to be set up.
	return this.label != null ? this.label : Exif4FilmApplication
		.getAppContext().getString(R.string.sheet);
    }
}
