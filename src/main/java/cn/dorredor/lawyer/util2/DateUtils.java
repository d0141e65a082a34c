/*
 * Converts between epoch milliseconds, date strings, plain durations and relative-time labels, all
 * in the device's default time zone and locale. The field extractors format the instant through
 * formatDateTimeMillis and cut fixed positions out of its "yyyy-MM-dd HH:mm:ss" text, and
 * isSameDay is built on them. The two relative-time formatters differ in what they compare:
 * formatSmartDate compares calendar days, while formatTimeAgo compares elapsed time.
 */
package cn.dorredor.lawyer.util2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 工具类
 *
 */
public class DateUtils {

	private static final long MINUTE_MILLIS = 60 * 1000;
	private static final long HOUR_MILLIS = 3600 * 1000;
	private static final long DAY_MILLIS = 1000 * 60 * 60 * 24L;
	/**
	 * A month is taken as 31 days and a year as 12 such months, 372 days; only formatTimeAgo uses
	 * the year value.
	 */
	private static final long MONTH_MILLIS = 31 * DAY_MILLIS;
	private static final long YEAR_MILLIS = MONTH_MILLIS * 12;

	public static long parseTimeToMillis(String day) {
		// "2020-05-01" becomes "202005010000", with zero hour and minute appended; a parse failure
		// is printed and 0 is returned.
		String time = day.replace("-", "") + "0000";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmm");
		long millis = 0;
		try {
			Date date = sdf.parse(time);
			millis = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;
	}

	/**
	 * 获取N天M小时
	 *
	 * @param millis 毫秒数
	 */
	public static String formatDuration(long millis) {
		// 90061000 ms splits into 1 day, 1 hour and 1 minute and returns "1天1:1", with no zero
		// padding.
		long day = millis / DAY_MILLIS;
		long hour = (millis % DAY_MILLIS) / HOUR_MILLIS;
		long minute = (millis % HOUR_MILLIS) / MINUTE_MILLIS;
		long second = (millis % MINUTE_MILLIS) / 1000;

		return day + "天" + hour + ":" + minute;
	}

	/**
	 * 获取指定毫秒是当月的第几天
	 *
	 * @param millis 毫秒数
	 */
	public static int dayOf(long millis) {
		// Index ranges into the formatted text used by the extractors: 0-4 year, 5-7 month, 8-10
		// day, 11-13 hour, 14-16 minute, 17-19 second.
		return Integer.parseInt(formatDateTimeMillis(millis).substring(8, 10));
	}

	/**
	 * 两个日期相差多少天
	 */
	public static int daysBetween(Date day1, Date day2) {
		// Both dates are cut to local midnight so the time of day is ignored; the result is
		// positive when day2 is the later day.
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(day1);
		cal1.set(Calendar.HOUR_OF_DAY, 0);
		cal1.set(Calendar.MINUTE, 0);
		cal1.set(Calendar.SECOND, 0);
		cal1.set(Calendar.MILLISECOND, 0);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(day2);
		cal2.set(Calendar.HOUR_OF_DAY, 0);
		cal2.set(Calendar.MINUTE, 0);
		cal2.set(Calendar.SECOND, 0);
		cal2.set(Calendar.MILLISECOND, 0);
		long between_days = (cal2.getTime().getTime() - cal1.getTime().getTime()) / (1000 * 3600 * 24);

		return (int) between_days;
	}

	/**
	 * 获取时间戳小时
	 *
	 * @param millis 毫秒数
	 */
	public static int hourOf(long millis) {
		return Integer.parseInt(formatDateTimeMillis(millis).substring(11, 13));
	}

	/**
	 * 获取时间戳分钟
	 *
	 * @param millis 毫秒数
	 */
	public static int minuteOf(long millis) {
		return Integer.parseInt(formatDateTimeMillis(millis).substring(14, 16));
	}

	/**
	 * 获取时间戳月份
	 *
	 * @param millis 毫秒数
	 */
	public static int monthOf(long millis) {
		return Integer.parseInt(formatDateTimeMillis(millis).substring(5, 7));
	}

	/**
	 * 获取时间戳秒
	 *
	 * @param millis 毫秒数
	 */
	public static int secondOf(long millis) {
		return Integer.parseInt(formatDateTimeMillis(millis).substring(17, 19));
	}

	/**
	 * 格式化日期(日期格式：yyyy-MM-dd)
	 *
	 * @param millis
	 *            日期毫秒
	 * @return 格式化后日期字串
	 */
	public static String formatDateString(String millis) {
		String dateFormatPattern = "yyyy-MM-dd";
		Date date = new Date(Long.parseLong(millis));
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormatPattern);
		String format = sdf.format(date);
		return format;
	}

	/**
	 * 格式化日期(日期格式：yyyy-MM-dd)
	 *
	 * @param millis
	 *            日期毫秒
	 * @return 格式化后日期字串
	 */
	public static String formatDateOrUnknown(String millis) {
		// Beyond "0", "" and the literal text "null", any instant that falls on 1970-01-01 in the
		// local zone also counts as unknown; other non-numeric text throws NumberFormatException.
		if (millis.equals("0") || millis.equals("") || millis.equals("null")) {
			return "暂未确定";
		}
		String dateFormatPattern = "yyyy-MM-dd";
		Date date = new Date(Long.parseLong(millis));
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormatPattern);
		String format = sdf.format(date);
		if (format.endsWith("1970-01-01")) {
			return "暂未确定";
		}
		return sdf.format(date);
	}

	/**
	 * 格式化时间(时间格式：yyyy-MM-dd HH:mm:ss)
	 *
	 * @param millis
	 *            日期毫秒
	 * @return 格式化后日期字串
	 */
	public static String formatDateTimeString(String millis) {
		String dateTimeFormatPattern = "yyyy-MM-dd HH:mm:ss";

		// Only the exact text "null" gives an empty string; other non-numeric input throws
		// NumberFormatException.
		if (millis.equals("null")) {
			return "";
		} else {

			Date date = new Date(Long.parseLong(millis));
			SimpleDateFormat sdf = new SimpleDateFormat(dateTimeFormatPattern);
			return sdf.format(date);
		}
	}

	/**
	 * 按自然日格式化为相对时间(刚刚、N分钟前、昨天、N天前等)
	 *
	 * @param millis
	 *            日期毫秒
	 * @return 格式化后日期字串
	 */
	public static String formatSmartDate(long millis) {
		// Midnights of today and of the target give a whole-day gap, then checks run in order: an
		// earlier calendar year gives the full date, even for yesterday across New Year; over 15
		// days gives "MM月dd日"; 2 to 15 gives "N天前"; 1 gives "昨天HH:mm"; on the same day, at least
		// an hour ago gives "HH:mm", 1 to 59 minutes gives "N分钟前", and anything else gives "刚刚".
		Calendar ca = Calendar.getInstance();
		ca.setTime(new Date());
		ca.set(Calendar.HOUR_OF_DAY, 0);
		ca.set(Calendar.MINUTE, 0);
		ca.set(Calendar.SECOND, 0);
		ca.set(Calendar.MILLISECOND, 0);
		int year1 = ca.get(Calendar.YEAR);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(new Date(millis));
		cal2.set(Calendar.HOUR_OF_DAY, 0);
		cal2.set(Calendar.MINUTE, 0);
		cal2.set(Calendar.SECOND, 0);
		cal2.set(Calendar.MILLISECOND, 0);
		int year2 = cal2.get(Calendar.YEAR);

		long between_days = (ca.getTime().getTime() - cal2.getTime().getTime()) / (1000 * 3600 * 24);

		System.out.println("\n相差" + between_days + "天");

		long now = new Date().getTime();

		long time = now - millis;

		if (year1 - year2 >= 1) {
			return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(millis));
		} else if (between_days > 15) {
			return new SimpleDateFormat("MM月dd日").format(new Date(millis));
		} else if (between_days >= 2) {
			return between_days + "天前";
		} else if (between_days == 1) {
			return "昨天" + new SimpleDateFormat("HH:mm").format(new Date(millis));
		} else if (time >= HOUR_MILLIS) {
			return new SimpleDateFormat("HH:mm").format(new Date(millis));
		} else if (time < HOUR_MILLIS) {
			if (time >= MINUTE_MILLIS) {
				return (time / MINUTE_MILLIS) + "分钟前";
			}
		}
		return "刚刚";
	}

	public static String formatSmartDateString(String millis) {

		return formatSmartDate(Long.parseLong(millis));
	}

	/**
	 * 按与当前时间的差值格式化为相对时间(刚刚、N分钟前、昨天、N天前等)
	 *
	 * @param millis
	 *            日期毫秒
	 * @return 格式化后日期字串
	 */
	public static String formatTimeAgo(long millis) {
		long now = new Date().getTime();
		long time = now - millis;
		// Thresholds are elapsed milliseconds, not calendar days: 30 hours ago gives "昨天HH:mm" and
		// 3.5 days ago gives "3天前", whatever the dates are.
		if (time >= YEAR_MILLIS) {
			return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(millis));
		}
		if (time >= 15 * DAY_MILLIS) {
			return new SimpleDateFormat("MM月dd日").format(new Date(millis));
		}
		if (time >= 2 * DAY_MILLIS) {
			return (time / DAY_MILLIS) + "天前";
		}
		if (time >= DAY_MILLIS) {
			return "昨天" + new SimpleDateFormat("HH:mm").format(new Date(millis));
		}
		if (time >= HOUR_MILLIS) {
			return new SimpleDateFormat("HH:mm").format(new Date(millis));
		}
		if (time >= HOUR_MILLIS) {
			return (time / HOUR_MILLIS) + "小时前";
		}
		if (time >= MINUTE_MILLIS) {
			return (time / MINUTE_MILLIS) + "分钟前";
		}
		return "刚刚";
	}

	public static int yearOf(long millis) {
		String dateTimeString = formatDateTimeMillis(millis);
		int year = Integer.parseInt(dateTimeString.substring(0, 4));
		return year;
	}

	/**
	 * Year, month and day are compared separately from the local formatted text.
	 */
	public static boolean isSameDay(long millis1, long millis2) {
		return yearOf(millis1) == yearOf(millis2) && monthOf(millis1) == monthOf(millis2)
				&& dayOf(millis1) == dayOf(millis2);
	}

	/**
	 * 分钟数转换为天数
	 *
	 * @param minutes
	 *            分钟数
	 * @return 天数
	 */
	public static long minutesToDays(long minutes) {
		// Integer division by 1440, so 2879 minutes gives 1 day.
		return minutes / (24 * 60);
	}

	/**
	 * 秒数转换为分钟数
	 *
	 * @param milli
	 *            秒数
	 * @return 分钟数
	 */
	public static long secondsToMinutes(long milli) {
		// Divides by 60 and truncates, e.g. 119 gives 1.
		return milli / 60L;
	}

	/**
	 * 格式化时间(时间格式：yyyy-MM-dd)
	 * 
	 * @param time
	 *            时间字符串(unix時間戳秒)
	 */
	public static String formatUnixSeconds(String time) {
		SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
		// 非数字时抛出NumberFormatException
		Long.valueOf(time);
		// Values outside int range pass the check above but fail here; multiplying by 1000L in
		// long avoids int overflow, e.g. "86400" becomes 86400000 ms.
		int seconds = Integer.parseInt(time);
		return dateFormat1.format(new Date(seconds * 1000L));
	}

	/**
	 * 格式化日期字符串(时间格式：yyyy-MM-dd HH:mm:ss)
	 *
	 * @param millis
	 *            毫秒数
	 * @return 日期字符串
	 */
	public static String formatDateTimeMillis(long millis) {
		// A new formatter is built on every call, in the default locale and time zone; the field
		// extractors depend on this exact pattern.
		String dateTimeFormatPattern = "yyyy-MM-dd HH:mm:ss";
		Date date = new Date(millis);
		SimpleDateFormat sdf = new SimpleDateFormat(dateTimeFormatPattern);
		return sdf.format(date);
	}
}
