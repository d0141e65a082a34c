/*
 * Turns integer cent (分) amounts into yuan (元) strings in several styles, turns yuan strings back
 * into cents, and rounds or multiplies decimals through BigDecimal. The methods keep no state and
 * do not call each other except formatCentsInt; the string-based ones work on the digit text
 * rather than on numeric values.
 */
package cn.dorredor.lawyer.util2;

import java.math.BigDecimal;

/**
 * 工具类
 * 
 */
public class AmountFormatter {

	public static final String NUMBER_PATTERN = "\\-?[0-9]+";

	/**
	 * 格式化金额
	 * 
	 * @param amount
	 *            金额(分)
	 * @return 格式化后的金额(元)
	 * @throws Exception
	 *             金额格式有误时
	 */
	public static String formatAmount(Long amount) throws Exception {
		if (!amount.toString().matches(NUMBER_PATTERN))
			throw new Exception("金额格式有误");

		String amountString = amount.toString();
		boolean isNegative = false;
		// The sign is removed so the grouping below sees only digits and is restored at the end,
		// e.g. -5 gives "5", then "0.05", then "-0.05".
		if (amountString.charAt(0) == '-') {
			amountString = amountString.substring(1);
			isNegative = true;
		}

		StringBuffer sb = new StringBuffer();
		if (amountString.length() == 1) {
			sb.append("0.0");
			sb.append(amountString);
		} else if (amountString.length() == 2) {
			sb.append("0.");
			sb.append(amountString);
		} else {
			// The digits before the last two are walked right to left, with a comma before every
			// third digit after the first; the reversed buffer is then flipped and the cents
			// appended, so 123456 builds "432,1", flips to "1,234" and returns "1,234.56".
			String centString = amountString.substring(0,
					amountString.length() - 2);
			int j = 0;
			for (int i = 1; i <= centString.length(); i++) {
				if ((i - 1) % 3 == 0) {
					if (j != 0) {
						sb.append(",");
					}
				}
				j++;

				sb.append(centString.substring(centString.length() - i,
						centString.length() - i + 1));
			}
			sb.reverse().append(".")
					.append(amountString.substring(amountString.length() - 2));
		}

		if (isNegative) {
			return "-" + sb.toString();
		}

		return sb.toString();
	}

	/**
	 * 金额分(整型）转换成金额元（字符串）
	 * 
	 * @param amount
	 *            分（整型）
	 * @return 元（字符串）
	 */
	public static String formatCentsInt(int amount) {
		return formatCentsString(amount + "");
	}

	/**
	 * 金额分转换成金额元
	 * 
	 * @param amount
	 *            分（字符串）
	 * @return 元（字符串）
	 */
	public static String formatCentsString(String amount) {

		try {
			// Examples of each branch: "5" gives "0.05", "50" gives "0.50", "1200" gives "12",
			// "1230" gives "12.3", "1234" gives "12.34". A null input, or text that Long.parseLong
			// rejects, ends in the catch and yields "0".
			if (amount.equals("0")) {
				return "0";
			} else if (amount.length() <= 2 && !amount.equals("0")) { // 0.xx左右
				if (amount.length() == 1) {
					return "0.0" + amount;
				} else {
					return "0." + amount;
				}
			} else if (amount.endsWith("00")) {
				return amount.substring(0, amount.length() - 2);
			} else if (amount.endsWith("0")) {
				StringBuilder sb = new StringBuilder(amount);
				String string = Long.parseLong(sb.toString()) + "";
				sb.insert(string.length() - 2, ".");

				return sb.toString().substring(0, string.length());

			} else {
				StringBuilder sb = new StringBuilder(amount);
				String string = Long.parseLong(sb.toString()) + "";
				sb.insert(string.length() - 2, ".");
				return sb.toString();
			}
		} catch (Exception e) {
			return "0";
		}

	}

	/**
	 * 金额分转换成金额元，只保留整数部分
	 * 
	 * @param amount
	 *            分（字符串）
	 * @return 元（字符串）
	 */
	public static String formatYuanInteger(String amount) {

		// Truncates instead of rounding: "199" gives "1", and any one- or two-digit input gives
		// "0".
		try {
			if (amount.equals("0")) {
				return "0";
			} else if (amount.length() <= 2 && !amount.equals("0")) { // 0.xx左右
				return "0";
			} else {
				return amount.substring(0, amount.length() - 2);

			}
		} catch (Exception e) {
			return "0";
		}

	}

	/**
	 * 将double类型保留特定位数
	 * 
	 * @param value
	 *            需要修饰的double
	 * @param newScale
	 *            位数（向后）
	 * @param roundingMode
	 *            舍入方式
	 * @return 修饰后的double
	 */
	public static double roundDouble(double value, int newScale,
			int roundingMode) {
		// valueOf goes through Double.toString, so 2.675 is scaled as the decimal 2.675 and rounds
		// half up to 2.68.
		BigDecimal b = BigDecimal.valueOf(value);
		b = b.setScale(newScale, roundingMode);
		return b.doubleValue();
	}

	/**
	 * 元转分（无需转float）
	 * 
	 * @return 分（字符串）
	 */
	public static String toFen(String yuan) {
		// With a point, the fraction left after the two-place shift is dropped, so "12.345" gives
		// "1234"; without one, "12" gives "1200".
		if (yuan.equals("0")) {
			return "0";
		}
		if (yuan.contains(".")) {
			return new BigDecimal(yuan.trim()).movePointRight(2).toBigInteger()
					.toString();
		} else {
			return yuan + "00";
		}
	}

	/**
	 * Building each operand from Double.toString makes 0.1 times 0.2 return 0.02 rather than
	 * 0.020000000000000004.
	 */
	public Double multiply2(Number d1, Number d2) {
		BigDecimal bd1 = new BigDecimal(Double.toString(d1.doubleValue()));
		BigDecimal bd2 = new BigDecimal(Double.toString(d2.doubleValue()));
		return bd1.multiply(bd2).doubleValue();
	}

}
