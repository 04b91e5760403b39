/*
 * Turns a user-entered or stored number string into display text, and writes a normalized numeric
 * value back into the XML node. formatNode drives the flow: doFormat removes parentheses, currency
 * symbols, sign markers and commas to get a parseable string. The value is then parsed and scaled
 * for percentages, and the node text is set to a plain number. formatDouble(double,
 * DataFormatInfo) builds the shown string from the grouping, digit count, negative order and
 * positive order settings. The form's command, read from the owner document's "form" property,
 * decides which way a percentage is scaled.
 */
package com.pelletia.eform.service.util;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;

import java.math.BigDecimal;
import java.text.NumberFormat;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLNode;

public class NumberFormatUtil {
	// Negative orders used by formatDouble when a currency symbol is shown:
	// (0 "($1,111)")
	// (1 "-$1,111")
	// (2 "$-1,111")
	// (3 "$1,111-")
	// (4 "(1,111$)")
	// (5 "-1,111$")
	// (6 "1,111-$")
	// (7 "1,111$-")
	// (8 "-1,111 $")
	// (9 "-$ 1,111")
	// (10 "1,111 $-")
	// (11 "$ 1,111-")
	// (12 "$ -1,111")
	// (13 "1,111- $")
	// (14 "($ 1,111)")
	// (15 "(1,111 $)")
	public static String formatNode(XMLNode xmlNode, String str, DataFormatInfo format)
			throws EFormException {

		// Blank input yields empty text and leaves the node untouched.
		if (str.trim().length() <= 0) {
			return "";
		}

		boolean isBind = false;
		XMLDocument xmlDoc = (XMLDocument) xmlNode.getOwnerDocument();
		ServiceForm eform = (ServiceForm) xmlDoc.getProperty("form");
		// During an "Update_ValueChange" command the string is treated as freshly typed; this only
		// matters for percentages below.
		if (eform.getCommand().equals("Update_ValueChange")) {
			isBind = true;
		} else {
			isBind = false;
		}

		boolean isPercentage = false;
		if (format.getDataType() != null
				&& format.getDataType().equals("percentage")) {
			isPercentage = true;
		}

		// doFormat returns a signed string without commas, e.g. "($1,111)" with a "$" symbol
		// becomes "-1111"; a literal NaN is rejected here because Double.parseDouble would
		// otherwise accept it.
		String doubleStr = NumberFormatUtil.doFormat(str, format);
		if (doubleStr.equals("NaN")) {
			return "";
		}
		double doubleValue = 0.0;
		double doubleValue1 = 0.0;
		try {
			doubleValue = Double.parseDouble(doubleStr);
			// Both branches end with doubleValue as the percent figure and doubleValue1 as the
			// fraction: typed "25" gives 25 and 0.25, while stored "0.25" gives 0.25 and 25.
			if (isPercentage) {
				if (isBind) {
					doubleValue1 = doubleValue / 100;
				} else {
					doubleValue1 = doubleValue;
					doubleValue = doubleValue * 100;
				}
			}
		} catch (NumberFormatException e) {
			// Text that still does not parse is returned unchanged, and the node is not rewritten.
			return str;
		}

		doubleStr = null;
		// Percentages store the fraction with at least two decimals and no grouping. Other values
		// use toPlainString so that large doubles avoid exponent notation, e.g. 1.0E7 is stored as
		// 10000000. Infinities and NaN fall back to their Double spelling.
		if (isPercentage) {
			doubleStr = NumberFormatUtil
					.formatDouble(doubleValue1);
		} else {
			doubleStr = new StringBuffer(Double.isInfinite(doubleValue) || Double.isNaN(doubleValue)
					? String.valueOf(doubleValue)
					: BigDecimal.valueOf(doubleValue).toPlainString())
					.toString();
		}
		// With zero digits a non-percentage node text is the int cast of doubleValue, truncated
		// toward zero, e.g. 12.7 gives "12" and -3.9 gives "-3".
		if (!isPercentage && "0".equals(format.getNumDigits())) {
			int integerValue = (int) doubleValue;
			doubleStr = new StringBuffer(String.valueOf(integerValue))
					.toString();
		}
		// The node receives the normalized value, but the display string is built from
		// doubleValue, so a percentage shows as 25 with the configured decimals.
		XmlDocumentUtil.setXMLNodeTextContent(xmlNode, doubleStr);
		str = NumberFormatUtil.formatDouble(doubleValue, format);
		return str;
	}

	/**
	 * Formats with the default locale at two to 999 fraction digits and no grouping, e.g. 0.5
	 * gives "0.50" and 0.125 gives "0.125".
	 */
	private static String formatDouble(double d) {
		NumberFormat nf = NumberFormat.getInstance();

		nf.setMaximumFractionDigits(999);
		nf.setMinimumFractionDigits(2);
		nf.setGroupingUsed(false);
		return nf.format(d);
	}

	/**
	 * Formats the absolute value, then wraps it in the sign and currency layout chosen by the
	 * negative and positive order codes.
	 */
	private static String formatDouble(double d, DataFormatInfo format) {
		NumberFormat nf = NumberFormat.getInstance();

		boolean negative = false;

		// Grouping is on unless the grouping setting is exactly "0"; a null setting also turns it
		// on.
		if (format.getGrouping() != null) {
			if (!format.getGrouping().equals("0"))
				nf.setGroupingUsed(true);
			else {
				nf.setGroupingUsed(false);
			}
		} else {
			nf.setGroupingUsed(true);
		}

		// An integer digit count fixes both the minimum and maximum fraction digits, so "2" turns
		// 3.1 into "3.10" and 3.456 into "3.46". "auto", null or a non-integer leaves
		// NumberFormat's own defaults.
		if ((format.getNumDigits() != null)
				&& (!format.getNumDigits().equals("auto"))) {
			try {
				int nu = Integer.parseInt(format.getNumDigits());
				nf.setMinimumFractionDigits(nu);
				nf.setMaximumFractionDigits(nu);
			} catch (NumberFormatException e) {
			}

		}

		// The sign is removed before formatting so that each layout below can place it itself.
		if (d < 0.0D) {
			d = -d;
			negative = true;
		}

		String rc = nf.format(d);

		String negativeOrder = null;

		// Without a negative order the code "2" is used; with no positive order, that prints "- "
		// before the number.
		if (format.getNegativeOrder() != null)
			negativeOrder = format.getNegativeOrder();
		else {
			negativeOrder = "2";
		}

		// With no positive order no currency symbol is added. Codes 0 to 4 give "(1,111)",
		// "-1,111", "- 1,111", "1,111-" and "1,111 -", and any other code gives a leading "-".
		if (format.getPositiveOrder() == null) {
			if (negativeOrder.equals("0"))
				if (negative)
					rc = new StringBuffer("(").append(rc).append(")")
							.toString();
				else;
			else if (negativeOrder.equals("1"))
				if (negative)
					rc = new StringBuffer("-").append(rc).toString();
				else;
			else if (negativeOrder.equals("2"))
				if (negative)
					rc = new StringBuffer("- ").append(rc).toString();
				else;
			else if (negativeOrder.equals("3"))
				if (negative)
					rc = new StringBuffer(String.valueOf(rc)).append("-")
							.toString();
				else;
			else if (negativeOrder.equals("4"))
				if (negative)
					rc = new StringBuffer(String.valueOf(rc)).append(" -")
							.toString();
				else;
			else if (negative)
				rc = new StringBuffer("-").append(rc).toString();
		} else {
			// With a positive order set, each block below runs only when both codes match its
			// pair, and follows the layout list at the top of the class. A pair not listed leaves
			// rc as the unsigned number without a symbol.
			String positiveOrder = format.getPositiveOrder();

			String currencySymbol = LocaleUtil.currencyFormat(format);

			// Positive order "0" puts the symbol right before the number, "1" right after it, "2"
			// before it with a space, and "3" after it with a space.
			if ((negativeOrder.equals("0")) && (positiveOrder.equals("0"))) {
				if (negative)
					rc = new StringBuffer("(").append(currencySymbol)
							.append(rc).append(")").toString();
				else {
					rc = new StringBuffer(String.valueOf(currencySymbol))
							.append(rc).toString();
				}
			}

			// For example, negative order "1" with positive order "0" and two digits turns -1234.5
			// into "-", then the symbol, then "1,234.50".
			if ((negativeOrder.equals("1")) && (positiveOrder.equals("0"))) {
				if (negative)
					rc = new StringBuffer("-").append(currencySymbol).append(rc)
							.toString();
				else {
					rc = new StringBuffer(String.valueOf(currencySymbol))
							.append(rc).toString();
				}
			}
			if ((negativeOrder.equals("2")) && (positiveOrder.equals("0"))) {
				if (negative)
					rc = new StringBuffer(String.valueOf(currencySymbol))
							.append("-").append(rc).toString();
				else {
					rc = new StringBuffer(String.valueOf(currencySymbol))
							.append(rc).toString();
				}
			}
			if ((negativeOrder.equals("3")) && (positiveOrder.equals("0"))) {
				if (negative)
					rc = new StringBuffer(String.valueOf(currencySymbol))
							.append(rc).append("-").toString();
				else {
					rc = new StringBuffer(String.valueOf(currencySymbol))
							.append(rc).toString();
				}
			}
			if ((negativeOrder.equals("4")) && (positiveOrder.equals("1"))) {
				if (negative)
					rc = new StringBuffer("(").append(rc).append(currencySymbol)
							.append(")").toString();
				else {
					rc = new StringBuffer(String.valueOf(rc))
							.append(currencySymbol).toString();
				}
			}
			if ((negativeOrder.equals("5")) && (positiveOrder.equals("1"))) {
				if (negative)
					rc = new StringBuffer("-").append(rc).append(currencySymbol)
							.toString();
				else {
					rc = new StringBuffer(String.valueOf(rc))
							.append(currencySymbol).toString();
				}
			}
			if ((negativeOrder.equals("6")) && (positiveOrder.equals("1"))) {
				if (negative)
					rc = new StringBuffer(String.valueOf(rc)).append("-")
							.append(currencySymbol).toString();
				else {
					rc = new StringBuffer(String.valueOf(rc))
							.append(currencySymbol).toString();
				}
			}
			if ((negativeOrder.equals("7")) && (positiveOrder.equals("1"))) {
				if (negative)
					rc = new StringBuffer(String.valueOf(rc))
							.append(currencySymbol).append("-").toString();
				else {
					rc = new StringBuffer(String.valueOf(rc))
							.append(currencySymbol).toString();
				}
			}
			if ((negativeOrder.equals("8")) && (positiveOrder.equals("3"))) {
				if (negative)
					rc = new StringBuffer("-").append(rc).append(" ")
							.append(currencySymbol).toString();
				else {
					rc = new StringBuffer(String.valueOf(rc)).append(" ")
							.append(currencySymbol).toString();
				}
			}
			if ((negativeOrder.equals("9")) && (positiveOrder.equals("2"))) {
				if (negative)
					rc = new StringBuffer("-").append(currencySymbol)
							.append(" ").append(rc).toString();
				else {
					rc = new StringBuffer(String.valueOf(currencySymbol))
							.append(" ").append(rc).toString();
				}
			}
			if ((negativeOrder.equals("10")) && (positiveOrder.equals("3"))) {
				if (negative)
					rc = new StringBuffer(String.valueOf(rc)).append(" ")
							.append(currencySymbol).append("-").toString();
				else {
					rc = new StringBuffer(String.valueOf(rc)).append(" ")
							.append(currencySymbol).toString();
				}
			}
			if ((negativeOrder.equals("11")) && (positiveOrder.equals("2"))) {
				if (negative)
					rc = new StringBuffer(String.valueOf(currencySymbol))
							.append(" ").append(rc).append("-").toString();
				else {
					rc = new StringBuffer(String.valueOf(currencySymbol))
							.append(" ").append(rc).toString();
				}
			}
			if ((negativeOrder.equals("12")) && (positiveOrder.equals("2"))) {
				if (negative)
					rc = new StringBuffer(String.valueOf(currencySymbol))
							.append(" ").append("-").append(rc).toString();
				else {
					rc = new StringBuffer(String.valueOf(currencySymbol))
							.append(" ").append(rc).toString();
				}
			}
			if ((negativeOrder.equals("13")) && (positiveOrder.equals("3"))) {
				if (negative)
					rc = new StringBuffer(String.valueOf(rc)).append("-")
							.append(" ").append(currencySymbol).toString();
				else {
					rc = new StringBuffer(String.valueOf(rc)).append(" ")
							.append(currencySymbol).toString();
				}
			}
			if ((negativeOrder.equals("14")) && (positiveOrder.equals("2"))) {
				if (negative)
					rc = new StringBuffer("(").append(currencySymbol)
							.append(" ").append(rc).append(")").toString();
				else {
					rc = new StringBuffer(String.valueOf(currencySymbol))
							.append(" ").append(rc).toString();
				}
			}
			if ((negativeOrder.equals("15")) && (positiveOrder.equals("3"))) {
				if (negative)
					rc = new StringBuffer("(").append(rc).append(" ")
							.append(currencySymbol).append(")").toString();
				else {
					rc = new StringBuffer(String.valueOf(rc)).append(" ")
							.append(currencySymbol).toString();
				}
			}

		}

		// d is non-negative here, so this applies to values below 1 when the flag is "1". The loop
		// deletes only the zero of each "0." match, e.g. "0.25" becomes ".25" and "(0.25)" becomes
		// "(.25)".
		if ((format.getIsPercentager() != null)
				&& (format.getIsPercentager().equals("1")) && (d < 1.0D)
				&& (d > -1.0D)) {
			StringBuffer sb = new StringBuffer(rc);
			int index = sb.indexOf("0.");
			while (index >= 0) {
				sb.deleteCharAt(index); // delete leading 0. for fraction.
				index = sb.indexOf("0.");
			}
			rc = sb.toString();
		}

		return rc;
	}

	/**
	 * Normalizes display text back to a parseable number. Parentheses, or a minus at only one end,
	 * mark it negative; the currency symbol is trimmed from either end both before and after the
	 * minus is handled; all commas are removed.
	 */
	private static String doFormat(String doubleString, DataFormatInfo format) {
		boolean negative = false;
		String currencySymbol = LocaleUtil.currencyFormat(format);

		doubleString = doubleString.trim();
		// With a "$" symbol, "(1,111 $)" loses the parentheses and then the symbol, giving "-1111"
		// after the sign and comma steps.
		if (doubleString.startsWith("(") && doubleString.endsWith(")")) {
			doubleString = doubleString.substring(1,
					doubleString.length() - 1);
			negative = true;
			doubleString = doubleString.trim();
			doubleString = trim(doubleString, currencySymbol);
		} else {
			doubleString = doubleString.trim();
			doubleString = trim(doubleString, currencySymbol);
			doubleString = doubleString.trim();

			// A minus at only one end counts as the sign: "$ -1,111" reaches here as "-1,111"
			// after the symbol trim, and "1,111- $" reaches here as "1,111-".
			if (doubleString.startsWith("-") && !doubleString.endsWith("-")) {
				doubleString = doubleString.substring(1,
						doubleString.length());
				negative = true;
			}
			if (!doubleString.startsWith("-") && doubleString.endsWith("-")) {
				doubleString = doubleString.substring(0,
						doubleString.length() - 1);
				negative = true;
			}
			doubleString = doubleString.trim();

			// The symbol is trimmed again for inputs such as "-$1,111", where it sits inside the
			// minus.
			doubleString = trim(doubleString, currencySymbol);
		}

		doubleString = doubleString.trim();

		if (negative) {
			doubleString = new StringBuffer("-").append(doubleString)
					.toString();
		}

		// Only commas are removed, so any other grouping character reaches Double.parseDouble
		// unchanged.
		doubleString = doubleString.replaceAll(",", "");

		return doubleString;
	}

	/**
	 * Removes affix at most once from the start and once from the end, trimming after each removal.
	 */
	private static String trim(String text, String affix) {
		// Only one occurrence is removed at each end, so "$$5" with a "$" affix keeps one symbol
		// and gives "$5".
		if (text.startsWith(affix)) {
			text = text.substring(affix.length(), text.length());
			text = text.trim();
		}
		if (text.endsWith(affix)) {
			text = text.substring(0, text.length() - affix.length());
			text = text.trim();
		}
		return text;
	}

	/**
	 * Prints doFormat's result for each layout in the list at the top of the class plus two extra
	 * samples, passing a null format through to LocaleUtil.currencyFormat.
	 */
	public static void print(String[] arg) {
		System.out.println(doFormat("($1,111)", null));
		System.out.println(doFormat("-$1,111", null));
		System.out.println(doFormat("$-1,111", null));
		System.out.println(doFormat("$1,111-", null));
		System.out.println(doFormat("(1,111$)", null));
		System.out.println(doFormat("-1,111$", null));
		System.out.println(doFormat("1,111-$", null));
		System.out.println(doFormat("1,111$-", null));
		System.out.println(doFormat("-1,111 $", null));
		System.out.println(doFormat("-$ 1,111", null));
		System.out.println(doFormat("1,111 $-", null));
		System.out.println(doFormat("$ 1,111-", null));
		System.out.println(doFormat("$ -1,111", null));
		System.out.println(doFormat("1,111- $", null));
		System.out.println(doFormat("($ 1,111)", null));
		System.out.println(doFormat("(1,111 $)", null));
		System.out.println(doFormat("$-1,111$", null));
		System.out.println(doFormat("-1", null));
	}
}
