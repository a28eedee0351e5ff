/*
 * Checks the data procedures against a database that setUp fills before each test: two makes, then
 * the film, camera, lens, filter and roll built from them. Each test then creates, updates,
 * deletes and reads back through the statically imported procedures. Reads go by the id an entity
 * holds after create, so every assertion compares what was stored with what comes back, not with
 * the object in memory. Tasks run inline, so each call has finished before the next line runs.
 */
package dk.melrenor.exif4film;

import static dk.melrenor.exif4film.AppTestSupport.runTasksInline;
import static dk.melrenor.exif4film.db.DatabaseProcedures.*;
import static org.junit.Assert.*;

import dk.melrenor.exif4film.model.*;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data layer: DatabaseProcedures over the app's database. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
	/**
	 * These objects are stored only when setUp runs, and the roll and the exposures refer to these
	 * same instances.
	 */
	Make leica = new Make("Leica"), ilford = new Make("Ilford");
	Film film = new Film(ilford, "400", "HP5", Film.Process.GelatinSilver, Film.ColorType.BW, false);
	Camera camera = new Camera(leica, "M6", "123", 36, FilmType.F135);
	Lens lens = new Lens(leica, 50, 50, "2", "16", "Summicron", "L1", false);
	PhotoFilter photoFilter = new PhotoFilter(leica, "Yellow");
	ExposedRoll roll = new ExposedRoll(film, FilmType.F135, "400", camera, 36, new Date(), null, "walk", null);

	@Before
	public void setUp() throws Exception {
		// Set first, so any AsyncTask started from here on runs on this thread before its caller
		// returns.
		runTasksInline();
		// Each entity is created after the ones it refers to: makes, then the film and gear, and
		// last the roll that names the film and camera.
		create(leica);
		create(ilford);
		create(film);
		create(camera);
		create(lens);
		create(photoFilter);
		create(roll);
	}

	/**
	 * Stores a fully filled exposure on the shared roll, with the shared lens and filter; location
	 * may be null.
	 */
	private Exposure exposure(int number, GpsLocation location) throws Exception {
		Exposure exposure = new Exposure(number, "1/125", "8", false, "0", 50, new Date(), Exposure.MeteringMode.Average,
				Exposure.LightSource.Daylight, location, "tree", null, lens, roll, photoFilter);
		create(exposure);
		return exposure;
	}

	@Test
	public void entitiesAreCreatedUpdatedAndReadBack() throws Exception {
		camera.setTitle("M6 TTL");
		update(camera);
		roll.setDescription("harbour");
		update(roll);
		ExposedRoll stored = getExposedRollById(roll.getId());
		assertEquals("harbour", stored.getDescription());
		assertEquals("Leica M6 TTL", stored.getCamera().toString());
		assertEquals("123", stored.getCamera().getSerialNumber());
		assertEquals("Ilford HP5", stored.getFilm().toString());
		Exposure exposure = getExposureById(exposure(1, null).getId());
		assertEquals("Leica 50mm F2 Summicron", exposure.getLens().toString());
		assertEquals("Yellow", exposure.getPhotoFilter().getTitle());
		// A set of size one means the filter read back equals the stored instance by equals and
		// hash code, not only by title.
		assertEquals(1, new HashSet<PhotoFilter>(Arrays.asList(photoFilter, exposure.getPhotoFilter())).size());
		assertEquals(Exposure.MeteringMode.Average, exposure.getMeteringMode());
	}

	@Test
	public void gearAndFilmsAreMarkedDeletedAndStayReadableForTheirRolls() throws Exception {
		Exposure exposure = exposure(1, null);
		delete(camera);
		delete(lens);
		delete(photoFilter);
		delete(film);
		delete(leica);
		// Deletion only marks: the camera is still found by id, flagged as deleted, and
		// getAllCameras below still counts it.
		assertTrue(getCameraById(camera.getId()).isDeleted());
		assertEquals(Arrays.asList(), getAllNonDeletedCameras());
		assertEquals(Arrays.asList(), getAllNonDeletedLenses());
		assertEquals(Arrays.asList(), getAllNonDeletedPhotoFilters());
		assertEquals(Arrays.asList(), getAllNonDeletedFilms(null));
		// Only the deleted make drops out of the non-deleted list.
		assertEquals(Arrays.asList(ilford), getAllNonDeletedMakes());
		assertEquals(1, getAllCameras().size());
		ExposedRoll stored = getExposedRollById(roll.getId());
		// The roll's text is still built from its deleted film and camera.
		assertEquals("Ilford HP5 on Leica M6", stored.toString());
		assertEquals("Leica 50mm F2 Summicron", getExposureById(exposure.getId()).getLens().toString());
		assertEquals("Leica Yellow", getExposureById(exposure.getId()).getPhotoFilter().toString());

		// a make of the same name is taken back into use
		create(new Make("leica"));
		// Before this create, one of two makes was non-deleted; after it both are and the total
		// stays two, so the differently cased name matched the marked row instead of adding a
		// third.
		assertEquals(2, getAllNonDeletedMakes().size());
		assertEquals(2, getAllMakes().size());
	}

	@Test
	public void deletedRollTakesItsExposuresWithIt() throws Exception {
		Exposure exposure = exposure(1, null);
		ExposedRoll other = new ExposedRoll(film, FilmType.F135, "400", camera, 12, new Date(), null, null, null);
		create(other);
		Exposure otherExposure = new Exposure(1, null, null, false, null, 0, new Date(), null, null, null, null, null,
				null, other, null);
		create(otherExposure);
		delete(roll);
		// Removing the roll removes its exposure too, while the other roll's exposure, also
		// numbered 1, stays.
		assertNull(getExposedRollById(roll.getId()));
		assertNull(getExposureById(exposure.getId()));
		assertNotNull(getExposureById(otherExposure.getId()));
	}

	@Test
	public void exposureStoresItsNewLocation() throws Exception {
		// GpsLocation takes longitude first, then latitude: 55.7 comes back as latitude and 9.9 as
		// longitude.
		Exposure exposure = exposure(1, new GpsLocation(12.5, 55.7, 10));
		assertEquals(55.7, getExposureById(exposure.getId()).getGpsLocation().getGpsLatitude(), 0);
		exposure.setGpsLocation(new GpsLocation(9.9, 57.0, 0));
		update(exposure);
		assertEquals(9.9, getExposureById(exposure.getId()).getGpsLocation().getGpsLongitude(), 0);
	}

	@Test
	public void lensesOnCamerasAreKeptBothWays() throws Exception {
		Lens other = new Lens(leica, 35, 35, "1.4", "16", "Summilux", null, false);
		create(other);
		Camera body = new Camera(leica, "M3", null, 36, FilmType.F135);
		create(body);
		// The link is read from both sides: setting the camera's lenses makes the camera show up
		// among the second lens's cameras.
		setMountableLenses(camera, Arrays.asList(lens, other));
		assertEquals(Arrays.asList(camera), getFitsOnCameras(other));
		// Setting a lens's cameras replaces its links: the second lens leaves the first camera and
		// joins the new body, while the first lens keeps its camera.
		setFitsOnCameras(other, Arrays.asList(body));
		assertEquals(Arrays.asList(lens), getMountableLenses(camera));
		assertEquals(Arrays.asList(other), getMountableLenses(body));
		assertEquals(Arrays.asList(camera), getFitsOnCameras(lens));
		// An empty list clears the camera's links, leaving the first lens on no camera.
		setMountableLenses(camera, Arrays.asList());
		assertEquals(Arrays.asList(), getFitsOnCameras(lens));
	}

	@Test
	public void unusedExposureNumbersOfAStoredRoll() throws Exception {
		ExposedRoll small = new ExposedRoll(film, FilmType.F135, "400", camera, 5, new Date(), null, null, null);
		create(small);
		// A stored five-frame roll with no exposures has 1 to 5 unused; storing exposures 1 and 4
		// leaves 2, 3 and 5.
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), getExposedRollById(small.getId()).getUnusedExposureNumbers());
		for (int number : new int[] { 1, 4 }) {
			create(new Exposure(number, null, null, false, null, 0, new Date(), null, null, null, null, null, null,
					small, null));
		}
		assertEquals(Arrays.asList(2, 3, 5), getExposedRollById(small.getId()).getUnusedExposureNumbers());
	}
}
