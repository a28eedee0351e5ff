package dk.melrenor.exif4film.util;

import android.content.Context;

import dk.melrenor.exif4film.Exif4FilmApplication;
import dk.melrenor.exif4film.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	/**
	 * The form of the dates in the export documents
	 */
	static final String ISO_8601_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	static final long MINUTE = 60 * 1000L;
	static final long HOUR = 60 * MINUTE;
	static final long DAY = 24 * HOUR;
	static final long MONTH = 30 * DAY;
	static final long YEAR = 365 * DAY;

	public DateUtils() { throw new UnsupportedOperationException(); }

	/**
	 * @return The date in the given SimpleDateFormat pattern, "" for no date
	 */
	public static String dateToString(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/**
	 * @return The date as written in the export documents
	 */
	public static String dateToString(Date date) {
		return dateToString(date, ISO_8601_FORMAT);
	}

	/**
	 * @param value A date as written in the export documents
	 */
	public static Date stringToDate(String value) {
		try {
			return new SimpleDateFormat(ISO_8601_FORMAT, Locale.US).parse(value.trim());
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * @return How long from the one date to the other, in words, e.g. "3 days"
	 */
	public static String getDateOffsetToText(Date from, Date to) {
		Context context = Exif4FilmApplication.getAppContext();
		long offset = to.getTime() - from.getTime();

		if (offset < MINUTE) {
			return context.getString(R.string.less_than_a_minute);
		} else if (offset < HOUR) {
			return inWords(context, offset / MINUTE, R.string.a_minute, R.string.d_minutes);
		} else if (offset < DAY) {
			return inWords(context, offset / HOUR, R.string.an_hour, R.string.d_hours);
		} else if (offset < MONTH) {
			return inWords(context, offset / DAY, R.string.a_day, R.string.d_days);
		} else if (offset < YEAR) {
			return inWords(context, offset / MONTH, R.string.a_month, R.string.d_months);
		}
		return inWords(context, offset / YEAR, R.string.a_year, R.string.d_years);
	}

	private static String inWords(Context context, long count, int singularId, int pluralId) {
		return count == 1 ? context.getString(singularId) : String.format(context.getString(pluralId), count);
	}
}
