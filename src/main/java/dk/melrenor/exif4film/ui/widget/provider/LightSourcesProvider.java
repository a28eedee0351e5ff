package dk.melrenor.exif4film.ui.widget.provider;

import dk.melrenor.exif4film.model.Exposure;

import java.util.Arrays;
import java.util.List;

/**
 * Offers every Exposure.LightSource constant in declaration order as a fixed-size list.
 */
public class LightSourcesProvider implements ItemsProvider<Exposure.LightSource> {

    @Override
    public List<Exposure.LightSource> getItems() {
        return Arrays.asList(Exposure.LightSource.values());
    }
}
