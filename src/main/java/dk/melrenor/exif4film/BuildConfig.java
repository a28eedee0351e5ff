package dk.melrenor.exif4film;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
