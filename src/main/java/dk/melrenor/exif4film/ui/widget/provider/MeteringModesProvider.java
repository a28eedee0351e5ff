package dk.melrenor.exif4film.ui.widget.provider;

import dk.melrenor.exif4film.model.Exposure;

import java.util.Arrays;
import java.util.List;

/**
 * Offers every Exposure.MeteringMode constant in declaration order as a fixed-size list from
 * Arrays.asList.
 */
public class MeteringModesProvider implements ItemsProvider<Exposure.MeteringMode> {
    @Override
    public List<Exposure.MeteringMode> getItems() {
        return Arrays.asList(Exposure.MeteringMode.values());
    }
}
