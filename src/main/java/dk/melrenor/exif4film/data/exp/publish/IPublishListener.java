/*
 * Receives publish progress given as a percentage.
 */
package dk.melrenor.exif4film.data.exp.publish;

public interface IPublishListener {
    void onPublishProgress(int percentage);
}
