package it.norvitra.lib.bigdecimal.text;

import it.norvitra.lib.bigdecimal.BigDecimal;
import it.norvitra.lib.bigdecimal.MathContext;

import java.io.Serializable;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * A number formatter similar to <code>DecimalFormat</code> of Java core,
 * but specifically tuned for use with <code>BigDecimal</code> class.
 * <p>
 * To use this class you can obtain a default formatter for the current
 * locale by calling the <code>BigDecimalFormat</code> constructor
 * without arguments. You can modify the formatting behavior of the
 * class by using the set methods that ordinarily have corresponding
 * getters to retrieve the current values.
 * <p>
 * Applying pattern strings is also supported. The syntax of the pattern
 * strings follows the one described in <code>DecimalFormat</code>, with
 * these differences:
 * <ul>
 * <li>The exponent is written as the exponent symbol ('<code>E</code>'),
 *     optionally followed by '<code>+</code>' to always show the exponent
 *     sign, followed by the pattern characters of the exponent digits.
 * <li>A padding specification is composed of a '<code>^</code>' character
 *     followed by the pad character; a quote used as pad character is
 *     written as two quotes. Only one padding specification is allowed.
 * <li>Digits other than zero in the number part define the smallest module
 *     to which formatted numbers are rounded.
 * </ul>
 */
public class BigDecimalFormat extends Format implements Cloneable, Serializable
{

    /**
     * Special character used to quote other special characters in pattern
     * strings.
     */
    public final static char QUOTE = '\'';

    /**
     * Special character symbolizing the percent sign in patterns; it sets
     * the multiplier to 100.
     */
    public final static char PERCENT_SIGN = '%';

    /**
     * Special character symbolizing the per mille sign in patterns; it sets
     * the multiplier to 1000. Using it together with the percent sign in the
     * same pattern throws an exception.
     */
    public final static char PER_MILLE_SIGN = 0x2030;

    /**
     * Special character symbolizing the currency sign in patterns.
     * A single occurrence is replaced by the currency symbol, a double
     * occurrence by the international currency symbol; its presence turns
     * the currency format on.
     */
    public final static char CURRENCY_SIGN = 0xA4;

    /**
     * Field position code denoting the prefix.
     */
    public final static int PREFIX_FIELD = 2;

    /**
     * Field position code of the sub-attribute of a FieldPosition that denotes
     * the integer part of a formatted mantissa.
     */
    public final static int INTEGER_FIELD = 4;

    /**
     * Field position code of the sub-attribute of a FieldPosition that denotes
     * the decimal separator.
     */
    public final static int DECIMAL_SEPARATOR_FIELD = 8;

    /**
     * Field position code of the sub-attribute of a FieldPosition that denotes
     * the fraction part of a formatted mantissa.
     */
    public final static int DECIMAL_FRACTION_FIELD = 16;

    /**
     * Field position code of the sub-attribute of a FieldPosition that denotes
     * the integer and decimal fraction parts ignoring padding.
     */
    public final static int BASE_NUMBER_FIELD = 0x200;

    /**
     * Field position code of the sub-attribute of a FieldPosition that denotes
     * the exponent symbol.
     */
    public final static int EXPONENT_SYMBOL_FIELD = 32;

    /**
     * Field position code of the sub-attribute of a FieldPosition that denotes
     * the sign of the exponent.
     */
    public final static int EXPONENT_SIGN_FIELD = 64;

    /**
     * Field position code of the sub-attribute of a FieldPosition that denotes
     * the numeric value of the exponent.
     */
    public final static int EXPONENT_VALUE_FIELD = 128;

    /**
     * Field position code of the sub-attribute of a FieldPosition that denotes
     * the overall exponent part.
     */
    public final static int EXPONENT_FIELD = 256;

    /**
     * Field position code of the sub-attribute of a FieldPosition that denotes
     * the overall numerical part ignoring prefix and suffix.
     */
    public final static int NUMBER_FIELD = 0x400;

    /**
     * Field position code of the sub-attribute of a FieldPosition that denotes
     * the suffix part.
     */
    public final static int SUFFIX_FIELD = 0x800;

    /**
     * Field position code of the sub-attribute of a FieldPosition that denotes
     * the padding.
     */
    public final static int PADDING_FIELD = 0x1000;

    /**
     * Padding position constant: padding is placed before the prefix.
     */
    public final static int PAD_BEFORE_PREFIX = PREFIX_FIELD;

    /**
     * Padding position constant: padding is placed after the prefix.
     */
    public final static int PAD_AFTER_PREFIX = PREFIX_FIELD + 1;

    /**
     * Padding position constant: padding is placed before the exponent.
     */
    public final static int PAD_BEFORE_EXPONENT = EXPONENT_FIELD;

    /**
     * Padding position constant: padding is placed before the suffix.
     */
    public final static int PAD_BEFORE_SUFFIX = SUFFIX_FIELD;

    /**
     * Padding position constant: padding is placed after the suffix.
     */
    public final static int PAD_AFTER_SUFFIX = SUFFIX_FIELD + 1;

    /**
     * Parsing strictness constant that specifies absence of specific strictness
     * for the parsing.
     */
    public final static int PARSE_LENIENT = 0;

    /**
     * Parsing strictness constant that turns on prefix matching requirement.
     */
    public final static int PARSE_MATCH_PREFIX = 1;

    /**
     * Parsing strictness constant that turns on suffix matching requirement.
     */
    public final static int PARSE_MATCH_SUFFIX = 2;

    /**
     * Parsing strictness constant that turns on prefix/suffix matching
     * requirement.
     */
    public final static int PARSE_MATCH_AFFIXES = 3;

    /**
     * Parsing strictness constant that accepts only the padding character
     * as padding, not spaces.
     */
    public final static int PARSE_MATCH_PADDING_CHAR = 4;

    /**
     * Parsing strictness constant that turns on the request to abide with the
     * padding position established.
     */
    public final static int PARSE_MATCH_PADDING_POS = 8;

    /**
     * Parsing strictness constant that turns on the request to abide with the
     * padding width.
     */
    public final static int PARSE_MATCH_PADDING_WIDTH = 16;

    /**
     * Parsing strictness constant that turns on the request of adherence
     * with the established plus and minus sign characters.
     */
    public final static int PARSE_MATCH_SIGN_CHARS = 32;

    /**
     * Parsing strictness constant that accepts only the decimal separator of
     * the symbols, instead of any of '<code>.</code>' and '<code>,</code>'.
     */
    public final static int PARSE_MATCH_SEPARATOR_CHARS = 64;

    /**
     * Parsing strictness constant that turns on the request of adherence
     * with the established exponent symbol.
     */
    public final static int PARSE_MATCH_EXPONENT_SYMBOL = 128;

    /**
     * Parsing strictness constant that turns on the request of adherence
     * with the established grouping.
     */
    public final static int PARSE_MATCH_GROUPING = 256;

    /**
     * Parsing strictness constant that combines all the other strictness
     * constants.
     */
    public final static int PARSE_STRICT = PARSE_MATCH_PREFIX +
                                           PARSE_MATCH_SUFFIX +
                                           PARSE_MATCH_PADDING_CHAR +
                                           PARSE_MATCH_PADDING_POS +
                                           PARSE_MATCH_PADDING_WIDTH +
                                           PARSE_MATCH_SIGN_CHARS +
                                           PARSE_MATCH_SEPARATOR_CHARS +
                                           PARSE_MATCH_EXPONENT_SYMBOL +
                                           PARSE_MATCH_GROUPING;

    /**
     * Field position used when the caller doesn't need one.
     */
    private static final FieldPosition fpSTUB = new FieldPosition(INTEGER_FIELD);

    /**
     * Frequently used multipliers.
     */
    private static final BigDecimal bd100 = BigDecimal.valueOf(100L),
                                    bd1000 = BigDecimal.valueOf(1000L);

    /**
     * <code>DecimalFormatSymbols</code> of this instance.
     *
     * @serial a reference to an instance of <code>DecimalFormatSymbols</code>
     */
    private DecimalFormatSymbols dfsSymbols;

    /**
     * String representing the exponent's symbol.
     *
     * @serial can be set by <code>setExponentSymbol(String)</code> .
     */
    private String sExponentSymbol = "E";

    /**
     * Character used for the sign of a positive exponent and accepted as
     * plus sign at parse-time.
     *
     * @serial possible values are any character.
     */
    private char cPlusSign = '+';

    /**
     * Whether overflows of the integer part or of the exponent of numbers
     * that are formatted should be signaled by throwing an exception.
     *
     * @serial this field is either <code>true</code> or
     * <code>false</code>.
     */
    private boolean swSignalOverflow = false;

    /**
     * Strings and matching patterns for the prefix/suffixes of positive
     * and negative numbers respectively.
     */
    private String sPositivePrefix;

    /** @see BigDecimalFormat#sPositivePrefix */
    private String sPositiveSuffix;

    /** @see BigDecimalFormat#sPositivePrefix */
    private String sNegativePrefix;

    /** @see BigDecimalFormat#sPositivePrefix */
    private String sNegativeSuffix;

    /** @see BigDecimalFormat#sPositivePrefix */
    private String sPositivePrefixPattern;

    /** @see BigDecimalFormat#sPositivePrefix */
    private String sPositiveSuffixPattern;

    /** @see BigDecimalFormat#sPositivePrefix */
    private String sNegativePrefixPattern;

    /** @see BigDecimalFormat#sPositivePrefix */
    private String sNegativeSuffixPattern;

    /**
     * Whether this number format uses the monetary decimal separator.
     *
     * @serial this field is either <code>true</code> or
     * <code>false</code>.
     */
    private boolean swCurrencyFormat;

    /**
     * Multiplier applied to numbers when formatting and removed when parsing.
     *
     * @serial this field is not null.
     */
    private BigDecimal bdMultiplier;

    /**
     * Greater than zero only if grouping is enabled, it specifies the
     * number of digits to show between two grouping separators.
     *
     * @serial this field is greater than or equal to zero.
     */
    private int iGroupingSize;

    /**
     * Upper bounds for the integer portion of a number.
     *
     * @serial this field is greater than or equal to
     * <code>minimumIntegerDigits</code>.
     */
    private int iMaximumIntegerDigits;

    /**
     * Lower bounds for the integer portion of a number.
     *
     * @serial this field is less than or equal to
     * <code>maximumIntegerDigits</code> and not negative.
     */
    private int iMinimumIntegerDigits;

    /**
     * Whether the decimal separator must be always shown.
     *
     * @serial this field is either <code>true</code> or
     * <code>false</code>.
     */
    private boolean swDecimalSeparatorAlwaysShown;

    /**
     * Whether parsing stops at the decimal separator.
     *
     * @serial this field is either <code>true</code> or
     * <code>false</code>.
     */
    private boolean swParseIntegerOnly = false;

    /**
     * Strictness requirements during parsing, shall be a constant defined in
     * this class or the OR combination of two or more of such constants.
     *
     * @serial this field must be a combination of the various PARSE_*
     *         constants.
     */
    private int iParsingStrictness = PARSE_LENIENT;

    /**
     * Upper bounds for the fractional portion of a number.
     *
     * @serial this field is greater than or equal to
     * <code>minimumDecimalPlaces</code>.
     */
    private int iMaximumDecimalPlaces;

    /**
     * Lower bounds for the fractional portion of a number.
     *
     * @serial this field is less than or equal to
     * <code>maximumDecimalPlaces</code> and not negative.
     */
    private int iMinimumDecimalPlaces;

    /**
     * Whether trailing zero digits are kept when formatting.
     *
     * @serial this field is either <code>true</code> or
     * <code>false</code>.
     */
    private boolean swRetainZeroTail;

    /**
     * Module to which formatted numbers are rounded.
     *
     * @serial this field is null or greater than zero.
     */
    private BigDecimal bdSmallestModule;

    /**
     * Full precision context holding the rounding mode.
     *
     * @serial this field is not null.
     */
    private MathContext mcFullPrecision = new MathContext(0);

    /**
     * Whether the decimal should be expressed using scientific notation.
     *
     * @serial this field is either <code>true</code> or
     * <code>false</code>.
     */
    private boolean swExponentialNotation;

    /**
     * Whether the exponent should always show its sign.
     *
     * @serial this field is either <code>true</code> or
     * <code>false</code>.
     */
    private boolean swExponentSignAlwaysShown;

    /**
     * Upper and lower bounds for the digits of the exponent.
     *
     * @serial this field is greater than or equal to
     * <code>minimumExponentDigits</code>.
     */
    private int iMaximumExponentDigits;

    /** @see BigDecimalFormat#iMaximumExponentDigits*/
    private int iMinimumExponentDigits;

    /**
     * Multiple to which the exponent is adjusted in scientific notation.
     *
     * @serial this field must be zero or greater.
     */
    private int iExponentIncrement;

    /**
     * Character used for leading/trailing zero padding instead of the zero
     * digit, or <code>-1</code> to use the zero digit.
     *
     * @serial possible values are -1 or any BMP character.
     */
    private int iZeroPaddingChar = -1;

    /**
     * Padding character used in padding numbers.
     *
     * @serial possible values are any BMP character.
     */
    private char cPaddingChar;

    /**
     * Width to reach by padding; zero disables padding, -1 means the width
     * is computed from the other settings.
     *
     * @serial greater than or equal to -1.
     */
    private int iPaddingWidth;

    /**
     * Position where padding is placed.
     *
     * @serial one of:
     * <code>PAD_BEFORE_PREFIX</code>, <code>PAD_AFTER_PREFIX</code>,
     * <code>PAD_BEFORE_EXPONENT</code>, <code>PAD_BEFORE_SUFFIX</code> or
     * <code>PAD_AFTER_SUFFIX</code>.
     */
    private int iPaddingPosition;

    /**
     * Pattern last applied.
     */
    private String pattern;

    /**
     * Constructs a default number format instance of type <code>BigDecimal</code>
     * for the default locale.
     */
    public BigDecimalFormat()
    {
        this(new java.text.DecimalFormat());
    }


    /**
     * Constructs a BigDecimalFormat instance analog to the given
     * <code>DecimalFormat</code>, taking its symbols, pattern and
     * integer-only parsing setting.
     *
     * @param source <code>DecimalFormat</code> instance from which to get
     * the pattern and symbols.
     * @see BigDecimalFormat#BigDecimalFormat(String, DecimalFormatSymbols)
     */
    public BigDecimalFormat(DecimalFormat source)
    {
        // Symbols must be set before the pattern is applied, since the affix patterns are
        // localized with them.
        dfsSymbols = source.getDecimalFormatSymbols();
        applyPattern(source.toPattern(), false);
        // Apart from the pattern and symbols, only the integer-only flag is copied from the
        // source.
        this.swParseIntegerOnly = source.isParseIntegerOnly();
    }


    /**
     * Constructs a BigDecimalFormat instance using the specified pattern for the
     * default locale.
     *
     * @param pattern a non-<code>null</code> string.
     * @throws {@link NullPointerException} if pattern is <code>null</code>.
     * @throws {@link IllegalArgumentException} if an invalid pattern is set.
     * @see BigDecimalFormat#applyPattern(String)
     */
    public BigDecimalFormat(String pattern)
    {
        this(pattern, Locale.getDefault());
    }


    /**
     * Constructs a BigDecimalFormat instance using the specified pattern for the
     * specified locale.
     *
     * @param pattern a non-<code>null</code> string and
     * @param locale a valid locale (required parameter) .
     *
     * @throws {@link NullPointerException} if pattern is <code>null</code>.
     * @throws {@link IllegalArgumentException} if an invalid pattern is set.
     * @see BigDecimalFormat#applyPattern(String)
     */
    public BigDecimalFormat(String pattern, Locale locale)
    {
        dfsSymbols = new DecimalFormatSymbols(locale);
        applyPattern(pattern, false);
    }


    /**
     * Constructs a BigDecimalFormat instance using the specified pattern and symbols.
     *
     * @param pattern a non-<code>null</code> string and
     * @param symbols a valid symbol set (required parameter) .
     * @throws {@link NullPointerException} if pattern is <code>null</code>.
     * @throws {@link IllegalArgumentException} if an invalid pattern is set.
     * @see BigDecimalFormat#applyPattern(String)
     */
    public BigDecimalFormat(String pattern, DecimalFormatSymbols symbols)
    {
        // No affix pattern is set yet, so the setter's affix reapplication changes nothing. The
        // pattern applied next sets them.
        setDecimalFormatSymbols(symbols);
        applyPattern(pattern, false);
    }


    /**
     * Determines whether this instance is the same instance as the other
     * argument or else if the two instances have the same class and the
     * same formatting and parsing attributes.
     *
     * @param obj another object.
     *
     * @return <code>true</code> if the two objects are equal.
     */
    public boolean equals(Object obj)
    {
        if (obj == null)
            return false;

        if (this == obj)
            return true;

        if (getClass() != obj.getClass())
            return false;

        final BigDecimalFormat other = (BigDecimalFormat) obj;

        // Affixes set literally have a null pattern and are compared as text. Affixes from a
        // pattern are compared by pattern, since with equal symbols they expand to equal text.
        if ((this.dfsSymbols.equals(other.dfsSymbols)) &&
            (this.sExponentSymbol.equals(other.sExponentSymbol)) &&
            (this.swSignalOverflow == other.swSignalOverflow) &&
            ((this.sPositivePrefixPattern == other.sPositivePrefixPattern &&
              this.sPositivePrefix.equals(other.sPositivePrefix)) ||
             (this.sPositivePrefixPattern != null &&
              this.sPositivePrefixPattern.equals(other.sPositivePrefixPattern))) &&
            ((this.sPositiveSuffixPattern == other.sPositiveSuffixPattern &&
              this.sPositiveSuffix.equals(other.sPositiveSuffix)) ||
             (this.sPositiveSuffixPattern != null &&
              this.sPositiveSuffixPattern.equals(other.sPositiveSuffixPattern))) &&
            ((this.sNegativePrefixPattern == other.sNegativePrefixPattern &&
              this.sNegativePrefix.equals(other.sNegativePrefix)) ||
             (this.sNegativePrefixPattern != null &&
              this.sNegativePrefixPattern.equals(other.sNegativePrefixPattern))) &&
            ((this.sNegativeSuffixPattern == other.sNegativeSuffixPattern &&
              this.sNegativeSuffix.equals(other.sNegativeSuffix)) ||
             (this.sNegativeSuffixPattern != null &&
              this.sNegativeSuffixPattern.equals(other.sNegativeSuffixPattern))) &&
            (this.swCurrencyFormat == other.swCurrencyFormat) &&
            (this.bdMultiplier.equals(other.bdMultiplier)) &&
            (this.iGroupingSize == other.iGroupingSize) &&
            (this.iMaximumIntegerDigits == other.iMaximumIntegerDigits) &&
            (this.iMinimumIntegerDigits == other.iMinimumIntegerDigits) &&
            (this.swDecimalSeparatorAlwaysShown == other.swDecimalSeparatorAlwaysShown) &&
            (this.swParseIntegerOnly == other.swParseIntegerOnly) &&
            (this.iParsingStrictness == other.iParsingStrictness) &&
            (this.iMaximumDecimalPlaces == other.iMaximumDecimalPlaces) &&
            (this.iMinimumDecimalPlaces == other.iMinimumDecimalPlaces) &&
            ((this.bdSmallestModule == other.bdSmallestModule) ||
             (this.bdSmallestModule != null &&
              this.bdSmallestModule.equals(other.bdSmallestModule))) &&
            (this.mcFullPrecision.equals(other.mcFullPrecision)) &&
            (this.swExponentialNotation == other.swExponentialNotation) &&
            (this.swExponentSignAlwaysShown == other.swExponentSignAlwaysShown) &&
            (this.iMaximumExponentDigits == other.iMaximumExponentDigits) &&
            (this.iMinimumExponentDigits == other.iMinimumExponentDigits) &&
            (this.iExponentIncrement == other.iExponentIncrement) &&
            (this.iZeroPaddingChar == other.iZeroPaddingChar) &&
            (this.cPaddingChar == other.cPaddingChar) &&
            (this.iPaddingWidth == other.iPaddingWidth) &&
            (this.iPaddingPosition == other.iPaddingPosition)
           )
            return true;

        return false;
    }


    /**
     * Uses three of the fields that equals compares.
     */
    public int hashCode()
    {
        return (iMaximumIntegerDigits) * 37 +
               (iMaximumDecimalPlaces) * 31 +
               (sNegativePrefix.hashCode());
    }


    @Override
    public Object clone()
    {
        try
        {
            // The copy is shallow and shares the symbols object. This class never modifies that
            // object; it only replaces the reference.
            BigDecimalFormat copy = (BigDecimalFormat) super.clone();

            return copy;
        }
        catch (Exception e)
        {
            throw new InternalError(); // should never happen.
        }
    }


    /**
     * Formats the passed <code>Object</code> which can be: a <code>Short</code>,
     * an <code>Integer</code>, a <code>Long</code>, a <code>Float</code>, a
     * <code>Double</code>, a <code>BigInteger</code>, a
     * <code>java.math.BigDecimal</code>, an
     * <code>it.norvitra.lib.bigdecimal.BigDecimal</code> or any other
     * <code>Number</code>. Any other object produces an
     * <code>IllegalArgumentException</code>.
     *
     * @param obj an instance of an object of the types suitable to be formatted.
     * @param buffer stores the formatted representation of the object.
     * This parameter is required.
     * @param fieldPosition the field whose offsets are reported, or
     * <code>null</code>.
     * @throws {@link IllegalArgumentException} if obj cannot be formatted.
     * @return the buffer passed in.
     */
    public StringBuffer format(Object                  obj,
                               StringBuffer            buffer,
                               java.text.FieldPosition fieldPosition)
    {
        // A null position is replaced by the shared stub, whose indices every call overwrites and
        // nobody reads.
        if (fieldPosition == null)
            fieldPosition = fpSTUB;

        // This library's BigDecimal is tested before java.math.BigDecimal, which is a different
        // class handled below.
        if (obj instanceof BigDecimal)
            return format((BigDecimal) obj, buffer, fieldPosition);

        if ((obj instanceof Short) || (obj instanceof Integer) || (obj instanceof Long))
            return format(((Number) obj).longValue(), buffer, fieldPosition);

        if ((obj instanceof Double) || (obj instanceof Float))
            return format(((Number) obj).doubleValue(), buffer, fieldPosition);

        if (obj instanceof BigInteger)
            return format((BigInteger) obj, buffer, fieldPosition);

        if (obj instanceof java.math.BigDecimal)
            return format((java.math.BigDecimal) obj, buffer, fieldPosition);

        // Byte and any other Number type not listed above reach this branch and are read through
        // toString().
        if (obj instanceof Number)
            return format((Number) obj, buffer, fieldPosition);

        throw new IllegalArgumentException("Cannot format given Object as a Number: " + obj);
    }


    /**
     * Parses the string passed as first parameter starting from the
     * <code>ParsePosition</code> available as second parameter.
     *
     * @see BigDecimalFormat#parse(String)
     * @see BigDecimalFormat#parse(String, ParsePosition)
     */
    public Object parseObject(String text, ParsePosition pos)
    {
        return parse(text, pos);
    }


    /**
     * Simple utility method that formats a double with the default
     * format settings encapsulated by this instance.
     *
     * @param number a double-precision valid number.
     * @see BigDecimalFormat#format(double, StringBuffer, FieldPosition)
     */
    public String format(double number)
    {
        return format(number, new StringBuffer(), fpSTUB).toString();
    }


    /**
     * Simple utility method that formats a long with the default
     * format settings encapsulated by this instance.
     *
     * @param number a long-precision valid number.
     * @see BigDecimalFormat#format(long, StringBuffer, FieldPosition)
     */
    public String format(long number)
    {
        return format(number, new StringBuffer(), fpSTUB).toString();
    }


    /**
     * Simple utility method that formats a BigInteger with the default
     * format settings encapsulated by this instance.
     *
     * @param number a BigInteger valid number.
     * @see BigDecimalFormat#format(BigInteger, StringBuffer, FieldPosition)
     */
    public String format(BigInteger number)
    {
        return format(number, new StringBuffer(), fpSTUB).toString();
    }


    /**
     * Simple utility method that formats a java.math.BigDecimal with the default
     * format settings encapsulated by this instance.
     *
     * @param number a BigDecimal valid number.
     * @see BigDecimalFormat#format(java.math.BigDecimal, StringBuffer, FieldPosition)
     */
    public String format(java.math.BigDecimal number)
    {
        return format(number, new StringBuffer(), fpSTUB).toString();
    }


    /**
     * Simple utility method that formats a java.lang.Number with the default
     * format settings encapsulated by this instance.
     *
     * @param number a Number valid number.
     * @see BigDecimalFormat#format(Number, StringBuffer, FieldPosition)
     */
    public String format(Number number)
    {
        return format(number, new StringBuffer(), fpSTUB).toString();
    }


    /**
     * Simple utility method that formats a {@link BigDecimal} with the default
     * format settings encapsulated by this instance.
     *
     * @param number a BigDecimal valid number.
     * @see BigDecimalFormat#format(BigDecimal, StringBuffer, FieldPosition)
     */
    public final String format(BigDecimal number)
    {
        return format(number, new StringBuffer(), fpSTUB).toString();
    }


    /**
     * Formats a double value into the <code>buffer</code> which may contain
     * some data, and handles the <code>FieldPosition</code> therein.
     *
     * @param number to be formatted. This parameter is required.
     * @param buffer stores the formatted representation of the amount.
     * This parameter is required.
     * @param fieldPosition keep track of fields or a stub.
     * This parameter is required.
     * @return the buffer passed in.
     */
    public StringBuffer format(double                  number,
                               StringBuffer            buffer,
                               java.text.FieldPosition fieldPosition)
    {
        // Finite values are formatted as BigDecimal; only NaN and the infinities take the path
        // below.
        if (!Double.isNaN(number) && !Double.isInfinite(number))
            return format(BigDecimal.valueOf(number), buffer, fieldPosition);

        int begin = 0, end = 0;

        String number_str;
        String posPrefix, posSuffix;

        int    padSize;

        int field = fieldPosition.getField();

        if (Double.isNaN(number))
        {
            number_str = dfsSymbols.getNaN();

            // NaN is printed with no prefix/suffix.
            posPrefix = posSuffix = "";
        }
        else
        {
            number_str = dfsSymbols.getInfinity();

            if (number < 0)
            {
                posPrefix = sNegativePrefix;
                posSuffix = sNegativeSuffix;
            }
            else
            {
                posPrefix = sPositivePrefix;
                posSuffix = sPositiveSuffix;
            }
        }

        if (fieldPosition == null)
        {
            fieldPosition = fpSTUB;
        }

        // The NaN or infinity symbol is padded like a number, to the absolute padding width.
        padSize = Math.abs(getPaddingWidth()) -
                  number_str.length()         -
                  posPrefix.length()          -
                  posSuffix.length();

        if (iPaddingPosition == PAD_BEFORE_PREFIX)
        {
            pad(buffer, padSize, fieldPosition);
        }

        if (field == PREFIX_FIELD)
        {
            begin = buffer.length();
        }

        buffer.append(posPrefix);

        if (field == PREFIX_FIELD)
        {
            end = buffer.length();
        }

        if (iPaddingPosition == PAD_AFTER_PREFIX)
        {
            pad(buffer, padSize, fieldPosition);
        }

        if (field == NUMBER_FIELD)
        {
            begin = buffer.length();
        }

        buffer.append(number_str);

        // The infinity symbol has no integer, fraction or exponent parts. Those fields are
        // reported as empty ranges just after it.
        if (field == BASE_NUMBER_FIELD ||
            field == INTEGER_FIELD ||
            field == DECIMAL_SEPARATOR_FIELD ||
            field == DECIMAL_FRACTION_FIELD)
        {
            begin = buffer.length();
            end   = buffer.length();
        }

        if (iPaddingPosition == PAD_BEFORE_EXPONENT)
        {
            pad(buffer, padSize, fieldPosition);
        }

        if (field == EXPONENT_FIELD ||
            field == EXPONENT_SYMBOL_FIELD ||
            field == EXPONENT_SIGN_FIELD ||
            field == EXPONENT_VALUE_FIELD)
        {
            begin = buffer.length();
            end   = buffer.length();
        }

        if (field == NUMBER_FIELD)
        {
            end = buffer.length();
        }

        if (iPaddingPosition == PAD_BEFORE_SUFFIX)
        {
            pad(buffer, padSize, fieldPosition);
        }

        if (field == SUFFIX_FIELD)
        {
            begin = buffer.length();
        }

        buffer.append(posSuffix);

        if (field == SUFFIX_FIELD)
        {
            end = buffer.length();
        }

        if (iPaddingPosition == PAD_AFTER_SUFFIX)
        {
            pad(buffer, padSize, fieldPosition);
        }

        // pad() records the padding field itself.
        if (fieldPosition.getField() != PADDING_FIELD)
        {
            fieldPosition.setBeginIndex(begin);
            fieldPosition.setEndIndex(end);
        }

        return buffer;
    }


    /**
     * Formats a long value into the <code>buffer</code> which may contain
     * some data, and handles the <code>FieldPosition</code> therein.
     *
     * @param number to be formatted. This parameter is required.
     * @param buffer stores the formatted representation of the amount.
     * This parameter is required.
     * @param fieldPosition keep track of fields or a stub.
     * @return the buffer passed in.
     */
    public StringBuffer format(long                    number,
                               StringBuffer            buffer,
                               java.text.FieldPosition fieldPosition)
    {
        return format(BigDecimal.valueOf(number), buffer, fieldPosition);
    }


    /**
     * Formats a BigInteger value into the <code>buffer</code> which may contain
     * some data, and handles the <code>FieldPosition</code> therein.
     *
     * @param number to be formatted. This parameter is required.
     * @param buffer stores the formatted representation of the amount.
     * This parameter is required.
     * @param fieldPosition keep track of fields or a stub.
     * @return the buffer passed in.
     */
    public StringBuffer format(BigInteger              number,
                               StringBuffer            buffer,
                               java.text.FieldPosition fieldPosition)
    {
        return format(new BigDecimal(number), buffer, fieldPosition);
    }


    /**
     * Formats a java.math.BigDecimal value into the <code>buffer</code> which
     * may contain some data, and handles the <code>FieldPosition</code> therein.
     *
     * @param number to be formatted. This parameter is required.
     * @param buffer stores the formatted representation of the amount.
     * This parameter is required.
     * @param fieldPosition keep track of fields or a stub.
     * @return the buffer passed in.
     */
    public StringBuffer format(java.math.BigDecimal    number,
                               StringBuffer            buffer,
                               java.text.FieldPosition fieldPosition)
    {
        return format(new BigDecimal(number), buffer, fieldPosition);
    }


    /**
     * Formats a Number value, through its string representation, into the
     * <code>buffer</code> which may contain some data, and handles the
     * <code>FieldPosition</code> therein.
     *
     * @param number to be formatted. This parameter is required.
     * @param buffer stores the formatted representation of the amount.
     * This parameter is required.
     * @param fieldPosition keep track of fields or a stub.
     * @return the buffer passed in.
     */
    public StringBuffer format(Number                  number,
                               StringBuffer            buffer,
                               java.text.FieldPosition fieldPosition)
    {
        // The value is read from its toString() form by the BigDecimal string constructor.
        return format(new BigDecimal(number.toString()), buffer, fieldPosition);
    }


    /**
     * Formats a BigDecimal value into the <code>buffer</code> which may contain
     * some data, and handles the <code>FieldPosition</code> therein.
     *
     * @param number to be formatted. This parameter is required.
     * @param buffer stores the formatted representation of the amount.
     * This parameter is required.
     * @param fieldPosition keep track of fields or a stub; may be
     * <code>null</code>.
     * @return the buffer passed in.
     * @throws {@link FormatOverflowException} when overflows are signaled
     *         and the number doesn't fit the digit limits.
     */
    public StringBuffer format(BigDecimal              number,
                               StringBuffer            buffer,
                               java.text.FieldPosition fieldPosition)
    {
        if (fieldPosition == null)
            fieldPosition = fpSTUB;

        // paddingChar is the zero padding character (the zero digit unless set), not cPaddingChar,
        // which fills the padding width.
        final char zeroDigit  = dfsSymbols.getZeroDigit(),
                   paddingChar = (iZeroPaddingChar != -1 ? (char) iZeroPaddingChar : zeroDigit),
                   groupingSep = dfsSymbols.getGroupingSeparator(),
                   decimalSep  = (swCurrencyFormat ? dfsSymbols.getMonetaryDecimalSeparator() : dfsSymbols.getDecimalSeparator());

        // setMultiplier stores the shared bd100 and bd1000 instances for 100 and 1000, so identity
        // identifies them and the point is shifted instead of multiplying. Other multipliers are
        // applied at full precision.
        if (bdMultiplier != BigDecimal.ONE)
        {
            if (bdMultiplier == bd100 || bdMultiplier == bd1000)
            {
                number = number.movePointRight((bdMultiplier == bd100 ? 2 : 3));
            }
            else
            {
                number = number.multiply(bdMultiplier, mcFullPrecision);
            }
        }

        // Rounding to the smallest module divides to an integer count with the rounding mode, then
        // multiplies back. With a module of 0.05, 1.23 gives 24.6, which rounds to nearest as 25,
        // giving 1.25.
        if (bdSmallestModule != null)
        {
            number = number.divide(bdSmallestModule, 0 /*scale*/, getRoundingMode()).
            multiply(bdSmallestModule, mcFullPrecision);
        }

        // getExponentIncrement turns a zero increment into the maximum integer digits when that
        // exceeds the minimum, as for "##0.###E0".
        final int exponentIncrement = getExponentIncrement();

        if (swExponentialNotation)
        {
            int integerDigits;

            if (exponentIncrement != 0)
            {
                // The integer digits before the separator are the leading digit's exponent modulo
                // the increment, plus one. Java's remainder keeps the dividend's sign, hence the
                // correction. With an increment of 3, exponent 4 gives 2 digits and exponent -4
                // gives -1 + 3 + 1 = 3. Zero is treated as exponent 0.
                integerDigits = (number.signum() != 0 ? number.getExponent() : 0) % exponentIncrement;

                if (integerDigits < 0)
                    integerDigits += exponentIncrement;

                integerDigits++;
            }
            else
            {
                integerDigits = iMinimumIntegerDigits;
            }

            // The digits kept are the integer digits plus the maximum decimal places. For
            // "##0.###E0" and 12345 that is 2 + 3 = 5, so nothing is rounded and the output is
            // 12.345E3.
            int significants = iMaximumDecimalPlaces + integerDigits;

            if (number.getDigits() > significants)
            {
                number = number.plus(new MathContext(
                                             significants,
                                             1,
                                             false,
                                             getRoundingMode()));
            }
        }
        else
        {
            // Plain notation rounds only when the scale exceeds the maximum decimal places.
            // Shorter fractions are padded later from the minimum decimal places.
            if (number.scale() > iMaximumDecimalPlaces)
            {
                number = number.setScale(iMaximumDecimalPlaces, getRoundingMode());
            }
        }

        // Without retaining the zero tail, trailing zeros are dropped here. Required fraction
        // zeros are added back from the minimum decimal places.
        if (!swRetainZeroTail)
            number = number.normalize();

        // precision is the position of the decimal separator, -1 when it is not shown.
        int
        n               = number.getDigits()    ,
        prenumberLth    = 0                     ,
        postnumberLth   = 0                     ,
        localGroupSize  = 0                     ,
        exponent        = 0                     ,
        exponentDigits  = 0                     ,
        exponentLead    = 0                     ,
        exponentSym     = 0                     ,
        precision       = -1                    ,
        minintegerdigs  = iMinimumIntegerDigits ;

        final int sign = number.signum();

        // Zero has no digits to print. Its zero comes from the leading zeros or from the
        // single-zero rule below.
        if (sign == 0)
            n = 0;

        if (swExponentialNotation)
        {
            exponentSym = sExponentSymbol.length();

            if (exponentIncrement != 0)
            {
                if (sign != 0)
                {
                    // The exponent is read again from the rounded number, since rounding can carry
                    // into a new leading digit, as 9.999 does to 10.00.
                    exponent = number.getExponent();
                }

                // The exponent is lowered to a multiple of the increment, and the remainder plus
                // one (at least the minimum) becomes the integer digit count. For 12345 with an
                // increment of 3: exponent 4, remainder 1, printed exponent 3, two integer digits.
                minintegerdigs = exponent % exponentIncrement;

                if (minintegerdigs < 0)
                    minintegerdigs += exponentIncrement;

                exponent      -= minintegerdigs;
                minintegerdigs+= 1;

                if (minintegerdigs < iMinimumIntegerDigits)
                    minintegerdigs = iMinimumIntegerDigits;
            }
            else
            {
                if (sign != 0)
                {
                    // Without an increment, exactly the minimum integer digits precede the
                    // separator. With "00.0E0", 12345 is rounded to 3 significant digits and
                    // printed as 12.3E3.
                    exponent = number.getExponent() - (minintegerdigs - 1);
                }
            }
        }

        // postnumberLth is the power of ten of the last digit relative to the printed exponent.
        // Zero or more means that many zeros follow the digits before the separator: 1200
        // normalized has digits 12 and a value of 2. A negative value is the count of fraction
        // digits: 1.25 gives -2.
        postnumberLth = number.getExponent() - (number.getDigits() - 1) - exponent;

        if (postnumberLth >= 0)
        {
            if (minintegerdigs > n + postnumberLth)
                prenumberLth = (minintegerdigs - (n + postnumberLth));

            // For an integer value the separator follows all integer characters. It is shown only
            // if it must always be shown or fraction zeros are required.
            if (swDecimalSeparatorAlwaysShown || iMinimumDecimalPlaces > 0)
            {
                precision = prenumberLth + n + postnumberLth;
            }

            if (iGroupingSize > 0)
            {
                // The separators needed are (integer characters - 1) / grouping size: 1234567
                // gives 6 / 3 = 2.
                localGroupSize = (prenumberLth + n + postnumberLth - 1) / iGroupingSize;
            }

            postnumberLth += iMinimumDecimalPlaces;

            // A zero with no required integer or fraction digits would print nothing, so one zero
            // is forced.
            if (postnumberLth == 0 &&
                n == 0 && prenumberLth == 0)
            {
                postnumberLth++;
            }
        }
        else
        {
            // For a fraction, the integer part is the digit count minus the fraction digits,
            // padded to the minimum integer digits. 1234567.5 with "#,##0.00" has 8 digits, 7
            // integer digits, 2 grouping separators and one added fraction zero. That makes 12
            // characters, 1,234,567.50, with the separator at index 7 + 2 = 9.
            precision = n + postnumberLth;

            if (precision < minintegerdigs)
            {
                prenumberLth = minintegerdigs - precision;
                precision    = minintegerdigs;
            }

            if (iGroupingSize > 0)
                localGroupSize = ((precision - 1) / iGroupingSize);

            // Adding the minimum places to the negative count leaves the missing fraction zeros.
            // 1.5 with a minimum of 3 places needs 2 more; longer fractions need none, hence the
            // clamp.
            postnumberLth += iMinimumDecimalPlaces;

            if (postnumberLth < 0)
                postnumberLth = 0;
        }

        boolean isExponentNeg = false;

        String strExponent = "";
        if (swExponentialNotation)
        {
            if (isExponentNeg = exponent < 0)
                exponent = -exponent;

            // A zero exponent has no digits of its own. It is printed only when a minimum exponent
            // digit count asks for it.
            if (exponent != 0)
            {
                strExponent          = Integer.toString(exponent);
                exponentDigits       = strExponent.length();
            }

            exponentLead = iMinimumExponentDigits - exponentDigits;

            if (exponentLead < 0)
                exponentLead = 0;
        }

        // Overflow is checked before grouping separators are added to precision, so only digits
        // are counted. In plain notation, without signaling, integer digits beyond the maximum are
        // still written. The exponent is checked by its digit count.
        if (swSignalOverflow &&
            (((precision >= 0) ? precision : postnumberLth + n + prenumberLth) > getMaximumIntegerDigits() ||
             exponentDigits > iMaximumExponentDigits))
            throw new FormatOverflowException();

        // From here on precision is an index into chars, past the grouping separators.
        if (precision >= 0)
            precision += localGroupSize;

        // The exponent symbol and the sign slot are counted only when exponent characters are
        // written. The sign takes a slot when the exponent is negative or always shown.
        int totalLth    = prenumberLth + n + postnumberLth + localGroupSize + (precision >= 0 ? 1 : 0) +
                          exponentLead + exponentDigits +
                          (exponentDigits == 0 && exponentLead == 0 ? 0 :
                           exponentSym +
                           (swExponentSignAlwaysShown || isExponentNeg ? 1 : 0));

        // getPaddingWidth is negative when the width is computed from the settings, hence the
        // absolute value. Affix lengths follow the sign, and zero uses the positive affixes. A
        // padSize that is zero or less pads nothing.
        int padSize = Math.abs(getPaddingWidth()) - totalLth -
                      (sign >= 0 ? sPositivePrefix.length() + sPositiveSuffix.length() :
                                   sNegativePrefix.length() + sNegativeSuffix.length());

        // Padding before the exponent is written inside chars. The other positions are appended
        // around chars by pad().
        if (iPaddingPosition == PAD_BEFORE_EXPONENT)
        {
            if (padSize > 0)
                totalLth += padSize;
        }

        final char[] chars = new char[totalLth];

        int fieldBegin = -1, fieldEnd = -1;

        int fieldi = fieldPosition.getField();

        // Field indices set before the prefix is appended are relative to chars. They are shifted
        // by the buffer length further down.
        if (fieldi == NUMBER_FIELD)
        {
            fieldEnd = totalLth;
        }

        // the characters are filled from the end backwards
        if (exponentDigits <= 0 && exponentLead <= 0)
        {
            // Without exponent characters, the exponent fields are reported as an empty range at
            // the end of chars.
            if (fieldi == EXPONENT_FIELD ||
                fieldi == EXPONENT_SYMBOL_FIELD ||
                fieldi == EXPONENT_SIGN_FIELD ||
                fieldi == EXPONENT_VALUE_FIELD)
            {
                fieldEnd   = totalLth;
                fieldBegin = totalLth;
            }
        }
        else
        {
            if (fieldi == EXPONENT_VALUE_FIELD || fieldi == EXPONENT_FIELD)
                fieldEnd = totalLth;

            // A zero exponent with required digits prints one zero digit and pads the rest. With
            // two required digits and no zero padding character, 5 with "0.0E00" prints 5.0E00.
            if (exponentDigits == 0)
            {
                chars[--totalLth] = zeroDigit;
                --exponentLead;
            }

            while (exponentDigits-- > 0)
            {
                // Exponent digits are mapped from ASCII into the symbols' digit range, as are the
                // mantissa digits below.
                chars[--totalLth] = (char) (strExponent.charAt(exponentDigits) - '0' + zeroDigit);
            }

            // The exponent is padded to its minimum digits with the zero padding character.
            while (exponentLead-- > 0)
            {
                chars[--totalLth] = paddingChar;
            }

            if (fieldi == EXPONENT_VALUE_FIELD)
            {
                fieldBegin = totalLth;
            }
            else if (fieldi == EXPONENT_SIGN_FIELD)
            {
                fieldEnd = totalLth;
            }

            if (isExponentNeg)
            {
                chars[--totalLth] = dfsSymbols.getMinusSign();
            }
            else if (swExponentSignAlwaysShown)
            {
                chars[--totalLth] = getPlusSign();
            }

            if (fieldi == EXPONENT_SIGN_FIELD)
            {
                fieldBegin = totalLth;
            }
            else if (fieldi == EXPONENT_SYMBOL_FIELD)
            {
                fieldEnd   = totalLth;
            }

            totalLth -= exponentSym;
            sExponentSymbol.getChars(0, exponentSym, chars, totalLth);

            if (fieldi == EXPONENT_SYMBOL_FIELD || fieldi == EXPONENT_FIELD)
                fieldBegin = totalLth;
        }

        if (iPaddingPosition == PAD_BEFORE_EXPONENT)
        {
            if (fieldi == PADDING_FIELD)
                fieldEnd = totalLth;

            while (padSize-- > 0)
            {
                chars[--totalLth] = cPaddingChar;
            }

            if (fieldi == PADDING_FIELD)
                fieldBegin = totalLth;
        }

        if (fieldi == DECIMAL_FRACTION_FIELD || fieldi == BASE_NUMBER_FIELD)
        {
            fieldEnd = totalLth;
        }

        if (precision >= 0)
        {
            if (fieldi == DECIMAL_FRACTION_FIELD)
                fieldBegin = precision + 1;
            else if (fieldi == DECIMAL_SEPARATOR_FIELD)
            {
                fieldBegin = precision;
                fieldEnd   = precision + 1;
            }
            else if (fieldi == INTEGER_FIELD)
                fieldEnd = precision;
        }
        else
        {
            if (fieldi == DECIMAL_FRACTION_FIELD)
                fieldBegin = totalLth;
            else if (fieldi == DECIMAL_SEPARATOR_FIELD)
            {
                fieldBegin = totalLth;
                fieldEnd   = totalLth;
            }
            else if (fieldi == INTEGER_FIELD)
                fieldEnd = totalLth;
        }

        // A non-positive grouping size starts the counter at -1, which moves away from zero and
        // never inserts a separator.
        int groupSize =
            iGroupingSize <= 0 ? -1 : iGroupingSize;

        // The number is shifted so its last digit is in the units place. Its last n characters are
        // its digits, read from the end, so any characters before them are never used.
        char[] digits          = number.movePointLeft(number.getExponent() - (number.getDigits() - 1)).toCharArray();
        int    digs            = digits.length;

        // Characters are written right to left: trailing zeros first, then digits, then leading
        // zeros. The decimal separator is dropped in at index precision, and a grouping separator
        // after each full group of integer positions.
        while (totalLth-- > 0)
        {
            if (totalLth == precision)
            {
                chars[totalLth--] = decimalSep;
            }

            if (precision < 0 || totalLth < precision)
            {
                // The counter hits zero after a full group. It restarts at size - 1 because the
                // current position also receives a digit.
                if (groupSize-- == 0)
                {
                    groupSize = iGroupingSize - 1;

                    // In the leading-zero area, with a zero padding character set, grouping
                    // separators become that character too. So 12 with six minimum integer digits
                    // and '*' prints *****12 where the zero digit would give 000,012.
                    chars[totalLth--] = iZeroPaddingChar != -1 && postnumberLth <= 0 && n <= 0 ?
                        paddingChar : groupingSep;
                }
            }

            if (postnumberLth-- > 0)
            {
                // Zeros after the digits: fraction zeros up to the minimum decimal places use the
                // zero padding character, while integer zeros such as those of 1200 use the zero
                // digit.
                chars[totalLth] = (precision >= 0 && totalLth >= precision ?
                                   paddingChar : zeroDigit);
            }
            else if (n-- > 0)
            {
                digs--;
                chars[totalLth] = (char) (digits[digs] - '0' + zeroDigit);
            }
            else if (prenumberLth-- > 0)
            {
                // Of the leading zeros, the one just before a shown separator stays a zero digit
                // and the others use the zero padding character. So 0.5 with three minimum integer
                // digits and '*' prints **0.5. Without a separator they all use the zero padding
                // character.
                chars[totalLth] = (precision >= 0 && totalLth >= precision - 1 ?
                                   zeroDigit : paddingChar);
            }
        }

        if (fieldi == INTEGER_FIELD ||
            fieldi == NUMBER_FIELD ||
            fieldi == BASE_NUMBER_FIELD)
        {
            fieldBegin = 0;
        }

        if (iPaddingPosition == PAD_BEFORE_PREFIX)
        {
            pad(buffer, padSize, fieldPosition);
        }

        if (fieldi == PREFIX_FIELD)
        {
            fieldBegin = buffer.length();
        }

        buffer.append(sign >= 0 ? sPositivePrefix : sNegativePrefix);

        if (fieldi == PREFIX_FIELD)
        {
            fieldEnd = buffer.length();
        }

        if (iPaddingPosition == PAD_AFTER_PREFIX)
        {
            pad(buffer, padSize, fieldPosition);
        }

        // Prefix, suffix and outer padding positions were already recorded as buffer indices. All
        // others are relative to chars and get the current buffer length added.
        if (fieldi == PREFIX_FIELD ||
            fieldi == SUFFIX_FIELD ||
            (fieldi == PADDING_FIELD && iPaddingPosition != PAD_BEFORE_EXPONENT))
        {
            ;
        }
        else
        {
            int posPrefixLth = buffer.length();
            fieldBegin  += posPrefixLth;
            fieldEnd    += posPrefixLth;
        }

        buffer.append(chars);

        if (iPaddingPosition == PAD_BEFORE_SUFFIX)
        {
            pad(buffer, padSize, fieldPosition);
        }

        if (fieldi == SUFFIX_FIELD)
        {
            fieldBegin = buffer.length();
        }

        buffer.append(sign >= 0 ? sPositiveSuffix : sNegativeSuffix);

        if (fieldi == SUFFIX_FIELD)
        {
            fieldEnd = buffer.length();
        }

        if (iPaddingPosition == PAD_AFTER_SUFFIX)
        {
            pad(buffer, padSize, fieldPosition);
        }

        // pad() records the padding field itself, except when the padding sits inside chars.
        if (fieldPosition.getField() != PADDING_FIELD ||
            iPaddingPosition == PAD_BEFORE_EXPONENT)
        {
            fieldPosition.setBeginIndex(fieldBegin);
            fieldPosition.setEndIndex(fieldEnd);
        }

        return buffer;
    }


    /**
     * Delegates to parse(String, ParsePosition) to construct a BigDecimal
     * out of a given string.
     *
     * @param text The string to be parsed into an object.
     * @throws {@link NullPointerException} if text is <code>null</code>.
     * @throws {@link ParseException} if the parse failed.
     * @return The extracted value.
     */
    public java.math.BigDecimal parse(String text) throws ParseException
    {
        ParsePosition pp = new ParsePosition(0);
        java.math.BigDecimal number = parse(text, pp);
        // Failures leave the index untouched and set only the error index, so an index still at 0
        // means nothing was read. The exception reports offset 0, not the error index.
        if (pp.getIndex() == 0)
            throw new ParseException("Unparseable number: \"" + text + "\"", 0);
        return number;
    }


    /**
     * Parses a string to produce a BigDecimal.
     *
     * @param text contains some data; not null.
     * @param pos the position where parsing starts; on success it is set
     *        after the parsed text, on failure its error index is set.
     *
     * @return a BigDecimal value, or <code>null</code> on failure.
     * @throws {@link IllegalArgumentException} if the index of
     *         <code>pos</code> is negative.
     */
    public java.math.BigDecimal parse(String text, ParsePosition pos)
    {
        int startPos = pos.getIndex();

        if (startPos < 0)
            throw new IllegalArgumentException(
                "ParsePosition index is negative : " + startPos);

        int Lth         = text.length(),
            keepPadding = Math.abs(getPaddingWidth()),
            // Do not look for padding beyond the end of the string.
            endPadding  = Math.min(keepPadding + startPos, Lth);

        boolean paddingDone = false;

        // Sign found so far: 0 is undecided, +1 or -1 is implied by an affix, and +2 or -2 comes
        // from an explicit sign character. The magnitude lets the suffix checks reject text that
        // carries both a sign character and a sign-bearing suffix.
        int onlySign = 0;

        final char zeroDigit    = dfsSymbols.getZeroDigit(),
                   nineDigit    = (char) (zeroDigit + 9);

        // may be replaced by the separator actually found in the text
        char       groupingSep  = dfsSymbols.getGroupingSeparator();

        final char decimalSep   = dfsSymbols.getDecimalSeparator(),
                   monDecimalSep= (swCurrencyFormat ?
                                   dfsSymbols.getMonetaryDecimalSeparator() : decimalSep),
                   minusSign    = dfsSymbols.getMinusSign();

        String expSymbol    = sExponentSymbol;

        final char paddingCh = (iZeroPaddingChar != -1 ? (char) iZeroPaddingChar : zeroDigit);

        final boolean useSeparatorsFromPattern =
            (iParsingStrictness & PARSE_MATCH_SEPARATOR_CHARS) != 0;

        final boolean matchPrefix =
            (iParsingStrictness & PARSE_MATCH_PREFIX) != 0;

        final boolean matchPaddingChar =
            (iParsingStrictness & PARSE_MATCH_PADDING_CHAR) != 0;

        final boolean matchSignChars =
            (iParsingStrictness & PARSE_MATCH_SIGN_CHARS) != 0;

        final boolean matchPaddingWidth =
            (iParsingStrictness & PARSE_MATCH_PADDING_WIDTH) != 0;

        // Width matching with a width of zero forces position matching with position -1. That
        // equals none of the PAD_* codes, so no padding is accepted anywhere.
        final boolean matchPaddingPos = ((iParsingStrictness & PARSE_MATCH_PADDING_POS) != 0) ||
                                        (matchPaddingWidth && keepPadding == 0);

        final int paddingPos = (matchPaddingWidth && keepPadding == 0 ? -1 :
                                iPaddingPosition);

        // The first digit after the start bounds the prefix search; a prefix found after it is
        // ignored.
        int posFirstDigit = indexOfDigit(text, startPos, zeroDigit);

        if (posFirstDigit < 0)
            return setErrorIndex(pos, startPos);

        int negPrefixPos = -1, posPrefixPos = -1, prefixNum = -1;
        int negSuffixPos = -1, posSuffixPos = -1, suffixNum = -1;

        int negPrefixLth = sNegativePrefix.length(),
            negSuffixLth = sNegativeSuffix.length(),
            posPrefixLth = sPositivePrefix.length(),
            posSuffixLth = sPositiveSuffix.length();

        if (negPrefixLth > 0)
        {
            if ((negPrefixPos = text.indexOf(sNegativePrefix, startPos)) > posFirstDigit ||
                negPrefixPos < 0)
                negPrefixPos = -1;
        }

        if (posPrefixLth > 0)
        {
            if ((posPrefixPos = text.indexOf(sPositivePrefix, startPos)) > posFirstDigit ||
                posPrefixPos < 0)
                posPrefixPos = -1;
        }

        // When both prefixes occur before the first digit, the earlier one wins. At the same index
        // the longer one wins, as "-$" does against "-". Equal lengths at the same index, as with
        // identical prefixes, keep both and leave the sign undecided for the suffix.
        if (posPrefixPos >= 0 && negPrefixPos >= 0)
        {
            if (posPrefixPos < negPrefixPos)
            {
                negPrefixPos = -1;
            }
            else if (negPrefixPos < posPrefixPos)
                posPrefixPos = -1;
            else if (posPrefixLth > negPrefixLth)
            {
                negPrefixPos = -1;
            }
            else if (negPrefixLth > posPrefixLth)
                posPrefixPos = -1;
        }

        if (negPrefixPos >= 0)
        {
            prefixNum = negPrefixPos;

            if (posPrefixPos < 0)
                onlySign = -1;
        }
        else if ((prefixNum = posPrefixPos) >= 0)
            onlySign = 1;

        // With prefix matching and no prefix found, the text fails if both prefixes are non-empty.
        // If only one is non-empty, its absence implies the other sign.
        if (matchPrefix && prefixNum < 0)
        {
            if (negPrefixLth > 0 && posPrefixLth > 0)
                return setErrorIndex(pos, startPos);

            if (negPrefixLth > 0)
            {
                onlySign = 1;
            }
            else if (posPrefixLth > 0)
                onlySign = -1;
        }

        // When padding must sit at its configured place and that place is not before the prefix, a
        // found prefix must start exactly at the parse position.
        if (matchPaddingPos && paddingPos != PAD_BEFORE_PREFIX)
        {
            if (prefixNum >= 0 && startPos != prefixNum)
            {
                return setErrorIndex(pos, startPos);
            }
        }
        else
        {
            // Before the prefix only the padding character is accepted, or a space unless
            // PARSE_MATCH_PADDING_CHAR is set. With width matching these must also lie within the
            // width.
            for (int paddingLth = startPos; paddingLth < prefixNum &&
                        (!matchPaddingWidth ||
                         paddingLth < endPadding); paddingLth++)
            {
                char currChar = text.charAt(paddingLth);

                if (currChar != cPaddingChar &&
                    (matchPaddingChar || currChar != ' '))
                {
                    return setErrorIndex(pos, paddingLth);
                }
                else
                    paddingDone = true;
            }
        }

        if (negPrefixPos >= 0)
        {
            startPos = negPrefixPos + negPrefixLth;
        }
        else if (posPrefixPos >= 0)
        {
            startPos = posPrefixPos + posPrefixLth;
        }

        // A prefix that itself contains a digit may cover the first digit found, so the search
        // restarts after it.
        if (posFirstDigit < startPos)
        {
            if ((posFirstDigit = indexOfDigit(text, startPos, zeroDigit)) < 0)
            {
                return setErrorIndex(pos, startPos);
            }
        }

        StringBuffer buffer = new StringBuffer();
        boolean paddingDoneBefore = false, separatorHit = false;

        // characters between the prefix and the first digit
        for (int i = startPos; i < posFirstDigit; i++)
        {
            char c = text.charAt(i);

            // This branch takes characters that cannot be padding here. With position matching,
            // padding is accepted here only after the prefix, or before it when no prefix was
            // found. Zero padding, one sign character and a separator right before the first digit
            // are allowed; anything else fails at its index.
            if ((matchPaddingPos && paddingPos != PAD_AFTER_PREFIX &&
                 (prefixNum >= 0 || paddingPos != PAD_BEFORE_PREFIX)) ||
                (c != cPaddingChar &&
                 (matchPaddingChar ||
                  c != ' ')))
            {
                if (c == paddingCh)
                {
                    paddingDoneBefore = true;
                    continue;
                }

                if (!matchPrefix &&
                    (c == minusSign || c == cPlusSign ||
                     (!matchSignChars && (c == '-' || c == '+'))))
                {
                    // A sign is taken only with prefix matching off, only once, and only before
                    // any zero padding; otherwise the character fails.
                    if (!paddingDoneBefore && onlySign == 0)
                    {
                        onlySign = getSign(c) * 2;
                        continue;
                    }
                }
                else if ((useSeparatorsFromPattern ?
                          c == (swCurrencyFormat ? monDecimalSep : decimalSep) :
                          (c == monDecimalSep || c == decimalSep || c == '.' || c == ',')) &&
                         i >= posFirstDigit - 1 && !swParseIntegerOnly)
                {
                    // The separator is accepted only as the character right before the first
                    // digit, so ".5" yields the buffer ".5". It is never accepted in integer-only
                    // mode.
                    separatorHit = true;
                    buffer.append('.');
                    continue;
                }
            }
            else if (!paddingDoneBefore &&
                     (!matchPaddingWidth || i < endPadding))
            {
                // Padding is accepted only before any zero padding and, with width matching,
                // within the width.
                paddingDone = true;
                continue;
            }

            return setErrorIndex(pos, i);
        }

        int posDotInNumber = -1, groupingLth = -1, untilGroup = 0;
        int lastGroupingAt = posFirstDigit;

        for (startPos = posFirstDigit; startPos < Lth; startPos++)
        {
            char c = text.charAt(startPos);

            // Digits in the symbols' zero-to-nine range, and any other Unicode decimal digit, are
            // normalized to ASCII for the string constructor.
            int digit = c - zeroDigit;
            if (digit < 0 || digit > 9)
            {
                digit = Character.digit(c, 10);
            }

            if (digit >= 0)
            {
                buffer.append((char) (digit + '0'));
                // Before a decimal separator, untilGroup counts the leading group's digits and
                // groupingLth counts the digits since the last grouping separator. groupingLth
                // stays -1 until a separator is met.
                if (!separatorHit)
                {
                    if (groupingLth >= 0)
                        groupingLth++;
                    else
                        untilGroup++;
                }
            }
            else if (separatorHit)
                break;
            else if (!useSeparatorsFromPattern && (c == '.' || c == ',') && groupingLth < 0)
            {
                // either a grouping or a decimal separator, decided later
                groupingSep     = c;
                // Adopting the character as groupingSep makes a repeat of it count as grouping.
                // The other of the two characters then falls to the decimal branch, so "1,234.56"
                // reads as 1234.56. The buffer position is kept in case the character turns out to
                // be decimal.
                posDotInNumber  = buffer.length();
                groupingLth     = 0;
                lastGroupingAt  = startPos;
            }
            else if (c == groupingSep)
            {
                // A second grouping separator settles the question: the first one was grouping
                // too.
                posDotInNumber = -1;

                // Adjacent separators are rejected where they are met. So is a group after the
                // first whose length differs from the grouping size.
                if (groupingLth == 0 ||
                    (groupingLth > 0 &&
                     groupingLth != iGroupingSize))
                {
                    return setErrorIndex(pos, startPos);
                }
                else
                {
                    groupingLth    = 0;
                    lastGroupingAt = startPos;
                }
            }
            else if (useSeparatorsFromPattern ?
                     c == (swCurrencyFormat ? monDecimalSep : decimalSep) :
                     (c == monDecimalSep || c == decimalSep || c == '.' || c == ','))
            {
                posDotInNumber  = -1;
                separatorHit    = true;

                if (swParseIntegerOnly)
                {
                    break;
                }
                else
                    buffer.append('.');
            }
            else
                break;
        }

        // A lone '.' or ',' met before any other grouping separator is resolved here. It is taken
        // as the decimal separator when it equals the symbols' decimal separator (or the monetary
        // one in currency format). It is also taken as decimal when it is not the symbols'
        // grouping separator and the digits around it do not form valid groups. With '.' as
        // decimal separator, "1.5" and "1.234" both read as decimals. With ',' as decimal and '.'
        // as grouping separator, "1.234" reads as 1234.
        if (posDotInNumber >= 0 &&
            (groupingSep == decimalSep || (swCurrencyFormat && groupingSep == monDecimalSep) ||
             (groupingSep != dfsSymbols.getGroupingSeparator() &&
              (untilGroup <= 0 || untilGroup > iGroupingSize ||
               groupingLth == 0 || groupingLth != iGroupingSize))))
        {
            buffer.insert(posDotInNumber, '.');

            separatorHit = true;

            if (swParseIntegerOnly)
            {
                // Integer-only mode keeps just the integer digits and moves the index back to the
                // separator. For "12.34" the buffer has length 5 with the point at 2, so the index
                // goes back 3 to the '.', and only 12 is kept.
                startPos -= (buffer.length() - posDotInNumber);
                buffer.setLength(posDotInNumber);
            }

            groupingLth = -1;
        }

        // With a grouping size of 3, "12,345" passes. "1234,567" fails at the separator because
        // the leading group is too long, and "1,23" fails at the end of the short last group.
        // Under PARSE_MATCH_GROUPING an ungrouped run longer than the grouping size also fails
        // where the first separator should be: "12345" fails two digits in.
        if (groupingLth > 0)
        {
            if (untilGroup <= 0 || untilGroup > iGroupingSize)
            {
                return setErrorIndex(pos, posFirstDigit + untilGroup);
            }
            else if (groupingLth != iGroupingSize)
            {
                return setErrorIndex(pos, lastGroupingAt + groupingLth);
            }
        }
        else if ((iParsingStrictness & PARSE_MATCH_GROUPING) != 0 &&
                 iGroupingSize > 0 && untilGroup > iGroupingSize)
            return setErrorIndex(pos, posFirstDigit + (untilGroup % iGroupingSize));

        // In integer-only mode, text after a decimal separator is not read, so neither an exponent
        // nor a suffix is examined.
        if (!swParseIntegerOnly || !separatorHit)
        {
            boolean hasExponent = false;

            if (swExponentialNotation)
            {
                int exponentNum = text.indexOf(expSymbol, startPos);

                // Unless PARSE_MATCH_EXPONENT_SYMBOL is set, 'E' and 'e' are accepted too, and the
                // earliest of the occurrences wins.
                if ((iParsingStrictness & PARSE_MATCH_EXPONENT_SYMBOL) == 0)
                {
                    String capital = "E";
                    int    tries   = 2;
                    int    ps2;

                    while (tries-- > 0)
                    {
                        if ((ps2 = text.indexOf(capital, startPos)) >= 0)
                        {
                            if (exponentNum < 0 || exponentNum > ps2)
                            {
                                expSymbol = capital;
                                exponentNum = ps2;
                            }
                        }
                        capital = "e";
                    }
                }

                int exponentLth = startPos;
                char currChar;

                // Zero padding, then ordinary padding where padding before the exponent is
                // allowed, may separate the mantissa from the symbol.
                while (exponentLth < exponentNum &&
                        text.charAt(exponentLth) == paddingCh)
                    exponentLth++;

                if ((!matchPaddingPos || paddingPos == PAD_BEFORE_EXPONENT))
                {
                    while (exponentLth < exponentNum && (!matchPaddingWidth ||
                                                         exponentLth < endPadding) &&
                           ((currChar = text.charAt(exponentLth)) == cPaddingChar ||
                            (!matchPaddingChar && currChar == ' ')))
                    {
                        exponentLth++;
                        paddingDone = true;
                    }
                }

                // With width matching, a symbol starting exactly at the end of the width lies
                // outside the number and is not taken as an exponent.
                if (matchPaddingWidth && paddingDone && exponentNum == endPadding)
                    exponentNum = -1;

                // The symbol counts only when it directly follows the skipped padding.
                if (exponentLth == exponentNum)
                {
                    exponentLth += expSymbol.length();
                    int expOnlySign = 0;

                    // The exponent sign may stand before or after the spaces and zero padding that
                    // follow the symbol, but only once.
                    if (exponentLth < Lth &&
                        ((currChar = text.charAt(exponentLth)) == minusSign ||
                         (currChar == cPlusSign) ||
                         (!matchSignChars && (currChar == '-' || currChar == '+'))))
                    {
                        exponentLth++;
                        expOnlySign = getSign(currChar);
                    }

                    // Spaces after the symbol are skipped only without position matching, and only
                    // when spaces count as padding.
                    if (!matchPaddingPos && (!matchPaddingChar || cPaddingChar == ' '))
                    {
                        while (exponentLth < Lth &&
                                (!matchPaddingWidth || exponentLth < endPadding) &&
                               text.charAt(exponentLth) == ' ')
                        {
                            exponentLth++;
                            paddingDone = true;
                        }
                    }

                    // Zero padding is skipped only when its character is not itself a digit, since
                    // a digit belongs to the exponent value.
                    if ((paddingCh < zeroDigit || paddingCh > nineDigit) &&
                        !Character.isDigit(paddingCh))
                    {
                        while (exponentLth < Lth && text.charAt(exponentLth) == paddingCh)
                            exponentLth++;
                    }

                    if (expOnlySign == 0 &&
                        exponentLth < Lth &&
                        ((currChar = text.charAt(exponentLth)) == minusSign ||
                         (currChar == cPlusSign) ||
                         (!matchSignChars && (currChar == '-' || currChar == '+'))))
                    {
                        exponentLth++;
                        expOnlySign = getSign(currChar);
                    }

                    // If no digit follows, hasExponent stays false and startPos is unchanged,
                    // leaving the symbol for the suffix search.
                    if (exponentLth < Lth &&
                        ((currChar = text.charAt(exponentLth)) >= zeroDigit &&
                         currChar <= nineDigit ||
                         Character.isDigit(currChar)))
                    {
                        hasExponent = true;
                        // The exponent is written with 'E' and a minus sign only; a plus sign is
                        // dropped.
                        buffer.append('E');

                        if (expOnlySign < 0)
                            buffer.append('-');

                        for (startPos = exponentLth; startPos < Lth; startPos++)
                        {
                            final char chX = text.charAt(startPos);

                            int expDigit = chX - zeroDigit;
                            if (expDigit < 0 || expDigit > 9)
                            {
                                expDigit = Character.digit(chX, 10);
                            }

                            if (expDigit < 0)
                                break;

                            buffer.append((char) (expDigit + '0'));
                        }
                    }
                }
            }

            // Suffixes are searched from the end of the number or exponent. Conflicts resolve as
            // for prefixes: the earlier one first, then the longer one.
            if (negSuffixLth > 0)
            {
                negSuffixPos = text.indexOf(sNegativeSuffix, startPos);
            }

            if (posSuffixLth > 0)
            {
                posSuffixPos = text.indexOf(sPositiveSuffix, startPos);
            }

            if (posSuffixPos >= 0 && negSuffixPos >= 0)
            {
                if (posSuffixPos < negSuffixPos)
                    negSuffixPos = -1;
                else if (negSuffixPos < posSuffixPos)
                {
                    posSuffixPos = -1;
                }
                else if (posSuffixLth > negSuffixLth)
                    negSuffixPos = -1;
                else if (negSuffixLth > posSuffixLth)
                    posSuffixPos = -1;
            }

            suffixNum = (negSuffixPos < 0 ? posSuffixPos : negSuffixPos);

            int paddingLth = startPos;

            // Zero padding may precede the suffix only when no exponent was read.
            if (!hasExponent)
                while (paddingLth < suffixNum && text.charAt(paddingLth) == paddingCh)
                    paddingLth++;

            if (!matchPaddingPos ||
                paddingPos == PAD_BEFORE_SUFFIX ||
                (!hasExponent && paddingPos == PAD_BEFORE_EXPONENT))
            {
                char currChar;
                while (paddingLth < suffixNum && (!matchPaddingWidth ||
                                                  paddingLth < endPadding) &&
                       ((currChar = text.charAt(paddingLth)) == cPaddingChar ||
                        (!matchPaddingChar && currChar == ' ')))
                {
                    paddingLth++;
                    paddingDone = true;
                }
            }

            if (matchPaddingWidth && paddingDone && suffixNum == endPadding)
                suffixNum = -1;

            // A suffix counts only if nothing but padding separates it from the number.
            if (paddingLth != suffixNum)
                negSuffixPos = posSuffixPos = suffixNum = -1;

            // A negative suffix agrees only with a -1 from a negative prefix. A positive prefix or
            // any explicit sign character conflicts with it and fails at the suffix. Positive
            // suffixes are handled the same way.
            if (negSuffixPos >= 0)
            {
                if (posSuffixPos < 0)
                {
                    if (onlySign == 0)
                        onlySign = -1;
                    else if (onlySign > 0 || onlySign < -1)
                        return setErrorIndex(pos, negSuffixPos);
                }
            }
            else if (posSuffixPos >= 0)
            {
                if (onlySign == 0)
                    onlySign = 1;
                else if (onlySign < 0 || onlySign > 1)
                    return setErrorIndex(pos, posSuffixPos);
            }

            if (negSuffixPos >= 0)
            {
                startPos = negSuffixPos + negSuffixLth;
            }
            else if (posSuffixPos >= 0)
            {
                startPos = posSuffixPos + posSuffixLth;
            }

            // Trailing padding is consumed only up to endPadding, the width end clipped to the
            // text. With a width of zero none is consumed.
            if (paddingPos == PAD_AFTER_SUFFIX ||
                (suffixNum < 0 &&
                 (paddingPos == PAD_BEFORE_SUFFIX ||
                  (!hasExponent && paddingPos == PAD_BEFORE_EXPONENT))))
            {
                char currChar;

                while (startPos < endPadding && (!matchPaddingWidth ||
                                                 startPos < endPadding) &&
                       ((currChar = text.charAt(startPos)) == cPaddingChar ||
                        (!matchPaddingChar && currChar == ' ')))
                {
                    startPos++;
                    paddingDone = true;
                }
            }
        }

        // With PARSE_MATCH_SUFFIX, a missing suffix fails when both suffixes are non-empty or when
        // the sign found calls for a non-empty one.
        if ((iParsingStrictness & PARSE_MATCH_SUFFIX) != 0 &&
            suffixNum < 0 &&
            (negSuffixLth > 0 && posSuffixLth > 0 ||
             onlySign < 0 && negSuffixLth > 0 ||
             onlySign > 0 && posSuffixLth > 0))
            return setErrorIndex(pos, startPos);

        // The consumed text must be at least the padding width, and may be longer only when no
        // padding was used. Text that is too short fails at its end.
        if (matchPaddingWidth)
        {
            int paddingLth = startPos - pos.getIndex();
            if (paddingDone && paddingLth > keepPadding ||
                (paddingLth < keepPadding))
                return setErrorIndex(pos,
                                     pos.getIndex() +
                                     Math.min(paddingLth, keepPadding));
        }

        // A missing non-empty positive prefix implies a negative number, and a missing non-empty
        // negative prefix implies a positive one. If both are non-empty and both missing, the text
        // fails. With "#,##0.00" the negative prefix is "-" and the positive one is empty, so "12"
        // reads as positive. The suffixes are checked the same way and must agree with the
        // prefixes.
        if (onlySign == 0)
        {
            if (posPrefixPos < 0 && negPrefixPos < 0 &&
                !sPositivePrefix.equals(sNegativePrefix))
            {
                if (posPrefixLth != 0)
                {
                    if (onlySign > 0)
                        return setErrorIndex(pos, posFirstDigit);

                    onlySign = -1;
                }

                if (negPrefixLth != 0)
                {
                    if (onlySign < 0)
                        return setErrorIndex(pos, posFirstDigit);

                    onlySign = 1;
                }
            }

            if (posSuffixPos < 0 && negSuffixPos < 0 &&
                !sPositiveSuffix.equals(sNegativeSuffix))
            {
                if (posSuffixLth != 0)
                {
                    if (onlySign > 0)
                        return setErrorIndex(pos, startPos);

                    onlySign = -1;
                }

                if (negSuffixLth != 0)
                {
                    if (onlySign < 0)
                        return setErrorIndex(pos, startPos);

                    onlySign = 1;
                }
            }
        }

        // Text whose sign is not decided by any sign character or affix is rejected.
        if (onlySign == 0)
            return setErrorIndex(pos, posFirstDigit);

        // The buffer is built in ASCII: an optional '-', digits with '.', then 'E', an optional
        // '-' and the exponent digits.
        if (onlySign < 0)
            buffer.insert(0, '-');

        BigDecimal bd;

        try
        {
            bd = new BigDecimal(buffer.toString());
        }
        catch (NumberFormatException nfe)
        {
            // A constructor failure is reported at the first digit.
            return setErrorIndex(pos, posFirstDigit);
        }

        // The multiplier is removed the way format applies it. The shared bd100 and bd1000
        // instances shift the point. Any other multiplier divides to as many significant digits as
        // the parsed value has, so "10" with a multiplier of 3 gives 3.3 when rounding to nearest.
        if (bdMultiplier != BigDecimal.ONE)
        {
            if (bdMultiplier == bd100 || bdMultiplier == bd1000)
            {
                bd = bd.movePointLeft((bdMultiplier == bd100 ? 2 : 3));
            }
            else
            {
                bd = bd.divide(bdMultiplier,
                               new MathContext(
                                   bd.getDigits(),
                                   1,
                                   false,
                                   getRoundingMode()));
            }
        }

        // The index moves only on success.
        pos.setIndex(startPos);

        return bd.toBigDecimal();
    }


    /** Applies a pattern written with the non-localized pattern characters. */
    public void applyPattern(String pattern)
    {
        applyPattern(pattern, false);
    }


    /** Applies a pattern written with the localized pattern characters. */
    public void applyLocalizedPattern(String pattern)
    {
        applyPattern(pattern, true);
    }


    /**
     * Returns a copy of the <code>java.text.DecimalFormatSymbols</code>
     * used by this instance.
     *
     * @return a copy of the decimal format symbols used by this instance,
     *         or <code>null</code> if the copy failed.
     * @see it.norvitra.lib.bigdecimal.text.BigDecimalFormat#setDecimalFormatSymbols(DecimalFormatSymbols)
     */
    public DecimalFormatSymbols getDecimalFormatSymbols()
    {
        try
        {
            // A copy is returned, so changes by the caller do not reach this instance.
            return (DecimalFormatSymbols) dfsSymbols.clone();
        }
        catch (Exception e)
        {
            return null;
        }
    }


    /**
     * Sets a copy of the given decimal format symbols and reapplies the
     * affix patterns with them.
     *
     * @param newSymbols <code>DecimalFormatSymbols</code> to use.
     * @see it.norvitra.lib.bigdecimal.text.BigDecimalFormat#getDecimalFormatSymbols()
     */
    public void setDecimalFormatSymbols(DecimalFormatSymbols newSymbols)
    {
        try
        {
            // A copy is stored, and the affixes that came from a pattern are re-localized with it.
            dfsSymbols = (DecimalFormatSymbols) newSymbols.clone();
            applyAffixPatterns();
        }
        catch (Exception e)
        {
        }
    }


    /**
     * This method returns the current String representing the exponent's symbol.
     *
     * @return the exponent's symbol currently used.
     * @see BigDecimalFormat#setExponentSymbol(String)
     */
    public String getExponentSymbol()
    {
        return sExponentSymbol;
    }


    /**
     * Sets the string representing the exponent's symbol.
     *
     * @param exponentSymbol the exponent's symbol.
     * @see BigDecimalFormat#getExponentSymbol()
     */
    public void setExponentSymbol(String exponentSymbol)
    {
        this.sExponentSymbol = exponentSymbol;
    }


    /**
     * Gets the plus sign character currently used.
     *
     * @return the plus sign character currently used.
     * @see BigDecimalFormat#setPlusSign(char)
     */
    public char getPlusSign()
    {
        return cPlusSign;
    }


    /**
     * Sets the plus sign character.
     *
     * @param plusSign the plus sign character to set.
     * @see BigDecimalFormat#getPlusSign()
     */
    public void setPlusSign(char plusSign)
    {
        this.cPlusSign = plusSign;
    }


    /**
     * This property determines whether an exception shall be thrown
     * when formatting numbers whose integer part or exponent exceed the
     * maximum number of digits allowed.
     *
     * @return whether a <code>FormatOverflowException</code> will be thrown
     * on overflow.
     * @see it.norvitra.lib.bigdecimal.text.BigDecimalFormat#setSignalOverflow(boolean)
     */
    public boolean getSignalOverflow()
    {
        return swSignalOverflow;
    }


    /**
     * Sets whether a <code>FormatOverflowException</code> will be thrown
     * when formatting numbers whose integer part or exponent exceed the
     * maximum number of digits allowed.
     *
     * @param signalOverflow <code>true</code> to signal overflows.
     *
     * @see it.norvitra.lib.bigdecimal.text.BigDecimalFormat#getSignalOverflow()
     */
    public void setSignalOverflow(boolean signalOverflow)
    {
        this.swSignalOverflow = signalOverflow;
    }


    /**
     * This method returns the prefix that is prepended to positive
     * (or zero) values when formatting them.
     *
     * @return the prefix that is prepended to positive values.
     * @see BigDecimalFormat#setPositivePrefix(String)
     */
    public String getPositivePrefix()
    {
        return sPositivePrefix;
    }


    /**
     * This method sets the prefix that is prepended to positive
     * (or zero) values when formatting them.
     *
     * @param newValue the literal prefix.
     * @see BigDecimalFormat#getPositivePrefix()
     */
    public void setPositivePrefix(String newValue)
    {
        // Setting a literal affix drops its pattern, so later symbol changes no longer rewrite it.
        sPositivePrefixPattern = null;
        sPositivePrefix        = newValue;
    }


    /**
     * This returns the suffix that is appended to positive (or zero) values
     * when formatting them.
     *
     * @return the suffix appended to positive values.
     * @see BigDecimalFormat#setPositiveSuffix(String)
     */
    public String getPositiveSuffix()
    {
        return sPositiveSuffix;
    }


    /**
     * Sets the suffix that is appended to positive (or zero) values
     * when formatting them.
     *
     * @param newValue the literal suffix.
     * @see BigDecimalFormat#getPositiveSuffix()
     */
    public void setPositiveSuffix(String newValue)
    {
        sPositiveSuffixPattern = null;
        sPositiveSuffix        = newValue;
    }


    /**
     * Returns the prefix that is prepended to negative values
     * when formatting them.
     *
     * @return the prefix that is prepended to negative values.
     * @see BigDecimalFormat#setNegativePrefix(String)
     */
    public String getNegativePrefix()
    {
        return sNegativePrefix;
    }


    /**
     * Sets the prefix that is prepended to negative values
     * when formatting them.
     *
     * @param newValue the literal prefix.
     * @see BigDecimalFormat#getNegativePrefix()
     */
    public void setNegativePrefix(String newValue)
    {
        sNegativePrefixPattern = null;
        sNegativePrefix        = newValue;
    }


    /**
     * Returns the suffix that is appended to negative values
     * when formatting them.
     *
     * @return the suffix appended to negative values.
     * @see BigDecimalFormat#setNegativeSuffix(String)
     */
    public String getNegativeSuffix()
    {
        return sNegativeSuffix;
    }


    /**
     * Sets the suffix that is appended to negative values
     * when formatting them.
     *
     * @param newValue the literal suffix.
     * @see BigDecimalFormat#getNegativeSuffix()
     */
    public void setNegativeSuffix(String newValue)
    {
        sNegativeSuffixPattern = null;
        sNegativeSuffix        = newValue;
    }


    /**
     * Returns whether the currency format is in use, that is whether the
     * monetary decimal separator is used.
     *
     * @return <code>true</code> if the currency format is in use.
     * @see BigDecimalFormat#setCurrencyFormat(boolean)
     */
    public boolean getCurrencyFormat()
    {
        return swCurrencyFormat;
    }


    /**
     * Sets whether the currency format is in use, that is whether the
     * monetary decimal separator is used.
     *
     * @param currencyFormat <code>true</code> to use the currency format.
     * @see BigDecimalFormat#getCurrencyFormat()
     */
    public void setCurrencyFormat(boolean currencyFormat)
    {
        this.swCurrencyFormat = currencyFormat;
    }


    /**
     * Gets the multiplier applied to numbers when formatting and removed
     * when parsing.
     *
     * @return the multiplier.
     * @see BigDecimalFormat#setMultiplier(int)
     */
    public int getMultiplier()
    {
        return (bdMultiplier.intValue());
    }


    /**
     * Sets the multiplier applied to numbers when formatting and removed
     * when parsing.
     *
     * @param multiplier a value greater than zero.
     * @throws {@link IllegalArgumentException} if multiplier is not positive.
     * @see BigDecimalFormat#getMultiplier()
     */
    public void setMultiplier(int multiplier)
    {
        if (multiplier <= 0)
            throw new IllegalArgumentException("Multiplier must be > 0 : " + multiplier);

        // The shared instances are stored so that format and parse recognize 100 and 1000 by
        // identity and shift the point.
        if (multiplier == 100)
        {
            bdMultiplier = bd100;
        }
        else if (multiplier == 1000)
        {
            bdMultiplier = bd1000;
        }
        else
            bdMultiplier = BigDecimal.valueOf(multiplier);
    }


    /**
     * Gets the number of digits put between subsequent grouping separators.
     *
     * @return the grouping size, zero if grouping is disabled.
     * @see BigDecimalFormat#setGroupingSize(int)
     */
    public int getGroupingSize()
    {
        return iGroupingSize;
    }


    /**
     * Sets the number of digits put between subsequent grouping separators.
     *
     * @param size integer value: 0 <= size, zero disables grouping.
     * @throws {@link IllegalArgumentException} if <code>size</code>
     *         is less than zero.
     * @see BigDecimalFormat#getGroupingSize()
     */
    public void setGroupingSize(int size)
    {
        if (size < 0)
            throw new IllegalArgumentException(
                "Grouping size  must be >= 0 : " + size);

        iGroupingSize = size;
    }


    /**
     * Gets the maximum number of integer digits.
     *
     * @return the maximum number of the integer digits.
     * @see BigDecimalFormat#setMaximumIntegerDigits(int)
     */
    public int getMaximumIntegerDigits()
    {
        return iMaximumIntegerDigits;
    }


    /**
     * Sets the maximum number of integer digits, lowering the minimum if
     * needed.
     *
     * @param digits integer value: digits >= 0.
     * @throws {@link IllegalArgumentException} if digits is negative.
     * @see BigDecimalFormat#getMaximumIntegerDigits()
     */
    public void setMaximumIntegerDigits(int digits)
    {
        if (digits < 0)
            throw new
            IllegalArgumentException(
                "Maximum integer digits must be >= 0 : " +
                digits);

        this.iMaximumIntegerDigits = digits;

        // The minimum and maximum setters adjust each other to keep minimum <= maximum. The call
        // nests at most once, since the values are then equal.
        if (iMaximumIntegerDigits < getMinimumIntegerDigits())
            setMinimumIntegerDigits(iMaximumIntegerDigits);
    }


    /**
     * Gets the minimum number of integer digits.
     *
     * @return the minimum number of integer digits.
     * @see BigDecimalFormat#setMinimumIntegerDigits(int)
     */
    public int getMinimumIntegerDigits()
    {
        return iMinimumIntegerDigits;
    }


    /**
     * Sets the minimum number of integer digits, raising the maximum if
     * needed. Numbers with fewer integer digits are padded with zeroes.
     *
     * @param digits integer value: digits >= 0
     * @throws {@link IllegalArgumentException} if digits is negative.
     * @see BigDecimalFormat#getMinimumIntegerDigits()
     */
    public void setMinimumIntegerDigits(int digits)
    {
        if (digits < 0)
            throw new IllegalArgumentException("Minimum integer digits must be >= 0 : " + digits);

        this.iMinimumIntegerDigits = digits;

        if (iMinimumIntegerDigits > getMaximumIntegerDigits())
            setMaximumIntegerDigits(iMinimumIntegerDigits);
    }


    /**
     * <em>true</em> if the decimal separator is shown in integers as well,
     * such an integer would be represented by "#,##0." instead of "#,##0",
     * for example.
     *
     * @return whether it always shows the decimal point.
     * @see BigDecimalFormat#setDecimalSeparatorAlwaysShown(boolean)
     */
    public boolean getDecimalSeparatorAlwaysShown()
    {
        return swDecimalSeparatorAlwaysShown;
    }


    /**
     * <em>true</em> if the decimal separator is shown in integers as well,
     * such an integer would be represented by "#,##0." instead of "#,##0",
     * for example.
     *
     * @param decimalSeparatorAlwaysShown whether it always shows the decimal point
     * @see BigDecimalFormat#getDecimalSeparatorAlwaysShown()
     */
    public void setDecimalSeparatorAlwaysShown(boolean decimalSeparatorAlwaysShown)
    {
        this.swDecimalSeparatorAlwaysShown = decimalSeparatorAlwaysShown;
    }


    /**
     * Gets whether parsing stops at the decimal separator, so that only
     * the integer part is parsed.
     *
     * @return whether only integers are parsed.
     * @see BigDecimalFormat#setParseIntegerOnly(boolean)
     */
    public boolean getParseIntegerOnly()
    {
        return swParseIntegerOnly;
    }


    /**
     * Sets whether it is possible to parse decimal numbers or just integers.
     * @see BigDecimalFormat#getParseIntegerOnly()
     */
    public void setParseIntegerOnly(boolean parseIntegerOnly)
    {
        this.swParseIntegerOnly = parseIntegerOnly;
    }


    /**
     * Gets the maximum number of decimal places; formatted numbers with more
     * decimal places are rounded with the rounding mode.
     *
     * @return the maximum number of decimal places.
     * @see BigDecimalFormat#setMaximumDecimalPlaces(int)
     */
    public int getMaximumDecimalPlaces()
    {
        return iMaximumDecimalPlaces;
    }


    /**
     * Sets the maximum number of decimal places, lowering the minimum if
     * needed.
     *
     * @param places integer value: places >= 0.
     * @throws {@link IllegalArgumentException} if places is negative.
     * @see BigDecimalFormat#getMaximumDecimalPlaces()
     */
    public void setMaximumDecimalPlaces(int places)
    {
        if (places < 0)
            throw new IllegalArgumentException("Maximum decimal places must be >= 0 : " + places);

        this.iMaximumDecimalPlaces = places;

        if (iMaximumDecimalPlaces < getMinimumDecimalPlaces())
            setMinimumDecimalPlaces(iMaximumDecimalPlaces);
    }


    /**
     * Gets the lower limit on decimal digits. At format time, a decimal number
     * that has lower digit count than this limit will be padded out with zeros.
     *
     * @return the minimum number of decimal digits that is actually set.
     * @see BigDecimalFormat#setMinimumDecimalPlaces(int)
     */
    public int getMinimumDecimalPlaces()
    {
        return iMinimumDecimalPlaces;
    }


    /**
     * Sets the minimum number of decimal places, raising the maximum if
     * needed.
     *
     * @param places integer value: places >= 0.
     * @throws {@link IllegalArgumentException} if places is negative.
     * @see BigDecimalFormat#getMinimumDecimalPlaces()
     */
    public void setMinimumDecimalPlaces(int places)
    {
        if (places < 0)
            throw new IllegalArgumentException("Minimum decimal places must be >= 0 : " + places);

        this.iMinimumDecimalPlaces = places;

        // The maximum is raised to the new minimum; this nests at most once.
        if (places > getMaximumDecimalPlaces())
            setMaximumDecimalPlaces(this.iMinimumDecimalPlaces);
    }


    /**
     * Tells whether trailing zero digits of the number are kept when
     * formatting, instead of being removed by normalization.
     *
     * @return whether trailing zeroes are retained.
     * @see BigDecimalFormat#setRetainZeroTail(boolean)
     */
    public boolean getRetainZeroTail()
    {
        return swRetainZeroTail;
    }


    /**
     * Sets whether trailing zero digits of the number are kept when
     * formatting.
     *
     * @param retainZeroTail <code>true</code> to keep trailing zeroes.
     * @see BigDecimalFormat#getRetainZeroTail()
     */
    public void setRetainZeroTail(boolean retainZeroTail)
    {
        this.swRetainZeroTail = retainZeroTail;
    }


    /**
     * Gets the module to which formatted numbers are rounded, that is
     * the number is turned into an integer multiple of it.
     *
     * @return the module, or <code>null</code> if no rounding to a module
     *         takes place.
     * @see BigDecimalFormat#setSmallestModule(BigDecimal)
     */
    public BigDecimal getSmallestModule()
    {
        return bdSmallestModule;
    }


    /**
     * Sets the module to which formatted numbers are rounded, using the
     * rounding mode. For example with a module of 1, 1234.454 is formatted
     * as 1234.
     *
     * @param module <code>null</code> or a positive value.
     * @throws {@link IllegalArgumentException} if module is not positive.
     * @see BigDecimalFormat#getSmallestModule()
     */
    public void setSmallestModule(BigDecimal module)
    {
        // Null turns off rounding to a module.
        if (module != null && module.signum() <= 0)
            throw new IllegalArgumentException(
                "Smallest module must be null or > 0 : " + module);

        this.bdSmallestModule = module;
    }


    /**
     * Returns the rounding mode used by the operations of this class.
     *
     * @return the rounding mode encoded with an integer
     *
     * @see it.norvitra.lib.bigdecimal.MathContext
     * @see BigDecimalFormat#setRoundingMode(int)
     */
    public int getRoundingMode()
    {
        return mcFullPrecision.getRoundingMode();
    }


    /**
     * Sets the rounding mode for all the operations performed by this
     * class.
     *
     * @param newMode is a rounding mode encoded as an integer.
     * @see MathContext
     * @see BigDecimalFormat#getRoundingMode()
     */
    public void setRoundingMode(int newMode)
    {
        // Precision 0 keeps the context at full precision; only the rounding mode changes.
        this.mcFullPrecision = new MathContext(0,
                                                     1,
                                                     false,
                                                     newMode);
    }


    /**
     * Returns whether numbers are formatted in scientific notation.
     *
     * @return whether an exponent is appended to the number.
     *
     * @see BigDecimalFormat#setExponentialNotation(boolean)
     */
    public boolean getExponentialNotation()
    {
        return swExponentialNotation;
    }


    /**
     * Sets whether numbers are formatted in scientific notation.
     *
     * @param exponentialNotation <code>true</code> if the exponent should
     * be shown.
     *
     * @see BigDecimalFormat#getExponentialNotation()
     */
    public void setExponentialNotation(boolean exponentialNotation)
    {
        this.swExponentialNotation = exponentialNotation;
    }


    /**
     * Returns the maximum number of exponent digits.
     *
     * @return the maximum number of digits of the exponent.
     * @see BigDecimalFormat#setMaximumExponentDigits(int)
     */
    public int getMaximumExponentDigits()
    {
        return iMaximumExponentDigits;
    }


    /**
     * Sets the maximum number of exponent digits, lowering the minimum if
     * needed.
     *
     * @param digits integer value: digits >= 0.
     * @throws {@link java.lang.IllegalArgumentException} if digits is negative.
     * @see BigDecimalFormat#getMaximumExponentDigits()
     */
    public void setMaximumExponentDigits(int digits)
    {
        if (digits < 0)
            throw new
            IllegalArgumentException("Maximum exponent digits must be >= 0 : " + digits);

        this.iMaximumExponentDigits = digits;

        if (iMaximumExponentDigits < getMinimumExponentDigits())
            setMinimumExponentDigits(iMaximumExponentDigits);
    }


    /**
     * Returns the minimum number of exponent digits.
     *
     * @return the minimum number of digits of the exponent.
     * @see BigDecimalFormat#setMinimumExponentDigits(int)
     */
    public int getMinimumExponentDigits()
    {
        return this.iMinimumExponentDigits;
    }


    /**
     * Sets the minimum number of exponent digits, raising the maximum if
     * needed. Shorter exponents are padded on the left.
     *
     * @param digits integer value: digits >= 0.
     * @throws {@link java.lang.IllegalArgumentException} if digits is negative.
     * @see BigDecimalFormat#getMinimumExponentDigits()
     */
    public void setMinimumExponentDigits(int digits)
    {
        if (digits < 0)
            throw new
            IllegalArgumentException("Minimum exponent digits must be >= 0 : " + digits);

        this.iMinimumExponentDigits = digits;

        if (iMinimumExponentDigits > getMaximumExponentDigits())
            setMaximumExponentDigits(iMinimumExponentDigits);
    }


    /**
     * Retrieves the exponent increment, the multiple to which the exponent
     * is adjusted in scientific notation. When it was set to zero, the
     * maximum number of integer digits is returned if it is greater than
     * the minimum, otherwise zero.
     *
     * @return the exponent increment in effect.
     * @see BigDecimalFormat#setExponentIncrement(int)
     */
    public int getExponentIncrement()
    {
        // With a zero increment and a maximum above the minimum, the maximum integer digits serve
        // as the increment: "##0.##E0" has maximum 3 and minimum 1.
        if (this.iExponentIncrement == 0)
            return (iMaximumIntegerDigits <= iMinimumIntegerDigits ?
                    0 : iMaximumIntegerDigits);

        return iExponentIncrement;
    }


    /**
     * Sets the exponent increment, the multiple to which the exponent
     * is adjusted in scientific notation.
     *
     * @param increment integer value: increment >= 0.
     * @throws {@link java.lang.IllegalArgumentException} if increment is negative.
     * @see BigDecimalFormat#getExponentIncrement()
     */
    public void setExponentIncrement(int increment)
    {
        if (increment < 0)
            throw new
            IllegalArgumentException("Exponent increment must be >= 0 : " + increment);

        this.iExponentIncrement = increment;

        if (iMinimumExponentDigits > getMaximumExponentDigits())
            setMaximumExponentDigits(iMinimumExponentDigits);
    }


    /**
     * Returns whether the exponent sign is shown for positive exponents too.
     * Example: <code>9E9</code> versus <code>9E+9</code>.
     *
     * @return <code>true</code> if the plus sign is shown for positive
     * exponents.
     * @see BigDecimalFormat#setExponentSignAlwaysShown(boolean)
     */
    public boolean getExponentSignAlwaysShown()
    {
        return this.swExponentSignAlwaysShown;
    }


    /**
     * Sets whether the exponent sign is shown for positive exponents too.
     *
     * @param exponentSignAlwaysShown <code>true</code> to show the plus sign
     * for positive exponents.
     * @see BigDecimalFormat#getExponentSignAlwaysShown()
     */
    public void setExponentSignAlwaysShown(boolean exponentSignAlwaysShown)
    {
        this.swExponentSignAlwaysShown = exponentSignAlwaysShown;
    }


    /**
     * Returns the character used for zero padding instead of the zero digit,
     * or <code>-1</code> if the zero digit is used.
     *
     * @return the zero padding character or <code>-1</code>.
     * @see BigDecimalFormat#setZeroPaddingChar(int)
     */
    public int getZeroPaddingChar()
    {
        return iZeroPaddingChar;
    }


    /**
     * Sets the character used for zero padding instead of the zero digit.
     *
     * @param zeroPadding the padding character, or <code>-1</code> to use
     * the zero digit.
     * @throws {@link IllegalArgumentException} if the value is neither -1
     *         nor a character of the BMP.
     * @see BigDecimalFormat#getZeroPaddingChar()
     */
    public void setZeroPaddingChar(int zeroPadding)
    {
        // Accepts -1 or any char value from 0 to 0xFFFF.
        if (zeroPadding != -1 && (zeroPadding < 0 ||
                                       zeroPadding > 0xFFFF))
            throw new IllegalArgumentException("Invalid zero padding character : " +
                                               zeroPadding);

        iZeroPaddingChar = zeroPadding;
    }


    /**
     * Return the padding character currently used to extend numbers
     * to the padding width.
     *
     * @return the padding character currently used on formatting.
     * @see BigDecimalFormat#setPaddingChar(char)
     */
    public char getPaddingChar()
    {
        return cPaddingChar;
    }


    /**
     * Sets the padding character for number padding.
     *
     * @param paddingChar the padding character.
     * @see BigDecimalFormat#getPaddingChar()
     */
    public void setPaddingChar(char paddingChar)
    {
        this.cPaddingChar = paddingChar;
    }


    /**
     * Returns the width to reach by padding. When the width was set to -1,
     * the negated maximal width of a formatted number is returned.
     *
     * @return the padding width.
     * @see BigDecimalFormat#setPaddingWidth(int)
     */
    public int getPaddingWidth()
    {
        if (iPaddingWidth == -1)
        {
            // For "^*#,##0.00" the width is 9: 4 integer digits, 2 decimals, 1 for the '-' of the
            // negative prefix, 1 grouping separator and 1 decimal separator. So 5 prints as
            // *****5.00.
            int width =
                iMaximumIntegerDigits +
                iMaximumDecimalPlaces +
                Math.max(sPositivePrefix.length() + sPositiveSuffix.length(),
                         sNegativePrefix.length() + sNegativeSuffix.length());

            if (iGroupingSize > 0)
                width += ((iMaximumIntegerDigits - 1) / iGroupingSize);

            if (swDecimalSeparatorAlwaysShown || iMaximumDecimalPlaces > 0)
                width++;

            if (swExponentialNotation)
            {
                // The exponent reserves its symbol, one sign character and the maximum exponent
                // digits.
                width += (sExponentSymbol.length() +
                          1 +
                          iMaximumExponentDigits);
            }

            // The width is returned negated so callers can tell it was computed; they use its
            // absolute value.
            return -width;
        }

        return iPaddingWidth;
    }


    /**
     * Sets the padding width used during format operations.
     *
     * @param newWidth the desired padding width, zero to disable padding
     * or -1 to compute it from the other settings.
     * @throws {@link IllegalArgumentException} if the width is less than -1.
     * @see BigDecimalFormat#getPaddingWidth()
     */
    public void setPaddingWidth(int newWidth)
    {
        if (newWidth < -1)
            throw new IllegalArgumentException("Illegal padding width : " + newWidth);

        this.iPaddingWidth = newWidth;
    }


    /**
     * Gets the position where padding is done when formatting.
     *
     * @return the position on which the padding is placed
     * inside the formatted number.
     * @see BigDecimalFormat#setPaddingPosition(int)
     */
    public int getPaddingPosition()
    {
        return iPaddingPosition;
    }


    /**
     * Sets the position of the padding for formatting purposes.
     *
     * @param newPos one of <code>PAD_BEFORE_PREFIX</code>,
     * <code>PAD_AFTER_PREFIX</code>, <code>PAD_BEFORE_EXPONENT</code>,
     * <code>PAD_BEFORE_SUFFIX</code> or <code>PAD_AFTER_SUFFIX</code>.
     *
     * @throws {@link IllegalArgumentException} if an invalid position is set.
     * @see BigDecimalFormat#getPaddingPosition()
     */
    public void setPaddingPosition(int newPos)
    {
        switch (newPos)
        {
            case PAD_BEFORE_PREFIX:
            case PAD_AFTER_PREFIX:
            case PAD_BEFORE_EXPONENT:
            case PAD_BEFORE_SUFFIX:
            case PAD_AFTER_SUFFIX:
                break;

            default:
                throw new IllegalArgumentException("Illegal padding position : " + newPos);
        }

        this.iPaddingPosition = newPos;
    }


    /**
     * Returns the parsing strictness currently set.
     *
     * @return the parsing strictness currently set.
     * @see BigDecimalFormat#setParsingStrictness(int)
     */
    public int getParsingStrictness()
    {
        return (this.iParsingStrictness);
    }


    /**
     * Sets the strictness of the parsing of strings.
     *
     * @param strictness an OR combination of the <code>PARSE_*</code>
     *   constants.
     *
     * @throws {@link IllegalArgumentException} if the value is less than
     *         <code>PARSE_LENIENT</code> or more than <code>PARSE_STRICT</code>.
     * @see BigDecimalFormat#getParsingStrictness()
     */
    public void setParsingStrictness(int strictness)
    {
        // Every value from 0 to 511 is a combination of the nine flags, so a range check suffices.
        if (strictness < PARSE_LENIENT ||
            strictness > PARSE_STRICT)
            throw new
            IllegalArgumentException(
                "Parsing strictness less than PARSE_LENIENT or more than PARSE_STRICT");

        iParsingStrictness = strictness;
    }


    /**
     * Appends the padding character to the buffer <code>size</code> times,
     * reporting the extents of the padding to the <code>FieldPosition</code>
     * when it asks for the padding field.
     *
     * @param buffer where to append the padding character.
     * @param size requested number of padding characters, if not positive
     *        nothing is appended.
     * @param pos the <code>FieldPosition</code> in use; non-<code>null</code>.
     */
    private void pad(StringBuffer buffer, int size, FieldPosition pos)
    {
        // The padding field is reported here, as an empty range when size is not positive.
        if (pos.getField() == PADDING_FIELD)
        {
            pos.setBeginIndex(buffer.length());
        }

        while (size-- > 0)
            buffer.append(cPaddingChar);

        if (pos.getField() == PADDING_FIELD)
            pos.setEndIndex(buffer.length());
    }


    /**
     * Gets the index of the first digit character
     * in a string at or after the <code>fromWhere</code> position.
     *
     * @param zeroDigit character expected as zero digit; the characters from
     *        <code>zeroDigit</code> to <code>zeroDigit + 9</code> and any
     *        Unicode digit are taken into account.
     *
     * @return the index of the first digit, or <code>-1</code> if there is
     * no digit.
     */
    private int indexOfDigit(String       stringParsed,
                             int          fromWhere,
                             final char   zeroDigit)
    {
        final char nineDigit = (char) (zeroDigit + 9);
        char currentChar;
        int  Lth             = stringParsed.length();

        // Characters from zeroDigit to zeroDigit + 9 count as digits, and so does any Unicode
        // decimal digit.
        for (int pos = fromWhere; pos < Lth; pos++)
            if ((currentChar = stringParsed.charAt(pos)) >= zeroDigit &&
                currentChar <= nineDigit ||
                (Character.isDigit(currentChar)))
                return pos;

        return -1; // no digits.
    }


    /**
     * Returns the sign represented by a character: the plus sign of this
     * instance or '<code>+</code>' give +1, the minus sign of the symbols or
     * '<code>-</code>' give -1.
     *
     * @param signChar character possibly representing a sign.
     *
     * @return <code>+1</code> or <code>-1</code> in case the character
     * stands for a sign, otherwise <code>0</code>.
     */
    private int getSign(char signChar)
    {
        // The configured plus sign is tested first, so if it equals the minus sign the character
        // reads as +1.
        if (signChar == cPlusSign)
            return 1;
        if (signChar == dfsSymbols.getMinusSign())
            return -1;
        if (signChar == '-')
            return -1;
        if (signChar == '+')
            return 1;

        return 0;
    }


    /**
     * Splits a pattern into its positive and negative subpatterns and
     * applies them.
     *
     * @param pattern a string representing the pattern (always required).
     * @param referenceLocalAffixes <code>true</code> if the pattern is written
     * with the localized pattern characters of the symbols.
     */
    private void applyPattern(String  pattern,
                              boolean referenceLocalAffixes)
    {
        this.pattern = pattern;

        // Localized patterns split on the symbols' pattern separator.
        char patternSeparator = ';';

        if (referenceLocalAffixes)
            patternSeparator = dfsSymbols.getPatternSeparator();

        boolean hasAffixes = false;
        int     patternLth = pattern.length();

        String
        prefix  = pattern,
        suffix  = null;

        // A quote toggles quoted text, so a doubled quote leaves the state unchanged, and a
        // separator inside quotes is text. A second unquoted separator fails.
        for (int i = 0; i < patternLth; i++)
        {
            char c = pattern.charAt(i);
            if (c == QUOTE)
            {
                hasAffixes = !hasAffixes;
            }
            else if (!hasAffixes && c == patternSeparator)
            {
                if (suffix != null)
                    throw new
                    IllegalArgumentException(
                        "Unquoted special character '" + c + "' in \"" + pattern + '"');

                prefix = pattern.substring(0, i);
                suffix = pattern.substring(i + 1);
            }
        }

        if (hasAffixes)
            throw new
            IllegalArgumentException(
                "Unmatched quote in \"" + pattern + '"');

        // The part before the separator is the positive subpattern and the rest, if any, the
        // negative one.
        applySubpatterns(prefix, suffix, referenceLocalAffixes);
    }


    /**
     * Applies the positive subpattern <code>prefix</code>, taking the negative
     * affixes from the negative subpattern <code>suffix</code> if any.
     * When called with a <code>null</code> positive subpattern it only parses
     * the negative one and returns its prefix and suffix.
     */
    private String[] applySubpatterns(String  prefix,
                                      String  suffix,
                                      boolean referenceLocalAffixes)
    {
        String[] fixes = null;
        String    pattern;

        if (prefix != null)
        {
            if (suffix != null)
            {
                // The negative subpattern is parsed first, by a call with a null positive part.
                // Only its affixes are used, but it must still contain digits or this throws.
                fixes = applySubpatterns(null, suffix, referenceLocalAffixes);
            }
            pattern = prefix;
        }
        else
            pattern = suffix;

        char

        zeroDigit       = '0'   ,
        groupingSep     = ','   ,
        decimalSep      = '.'   ,
        percentChar     = '%'   ,
        perMillChar     = '\u2030'   ,
        digitChar       = '#'   ,
        minusSignChar   = '-'   ,
        plusSignChar    = '+'   ;

        String expSymbol = "E";

        // introduces the padding character
        char padSpecifier = '^';

        if (referenceLocalAffixes)
        {
            zeroDigit  = dfsSymbols.getZeroDigit();
            groupingSep= dfsSymbols.getGroupingSeparator();
            decimalSep = dfsSymbols.getDecimalSeparator();
            percentChar= dfsSymbols.getPercent();
            perMillChar= dfsSymbols.getPerMill();
            digitChar  = dfsSymbols.getDigit();
            minusSignChar = dfsSymbols.getMinusSign();
            plusSignChar  = getPlusSign();
            expSymbol  = getExponentSymbol();
        }

        final char
        nineDigit   = (char) (zeroDigit + 9)    ;

        String prefixText     = "";
        String suffixText     = "";
        boolean groupingDiscovered = false, exponentSignShown = false, useExponent = false,
                currencyFormat = false, decimalSeparatorShown = false;
        int    integerOptionalDigits  = 0;
        int    integerZeroDigits      = 0;
        int    fractionOptionalDigits = 0;
        int    fractionZeroDigits     = 0;
        int    exponentOptionalDigits = 0;
        int    exponentZeroDigits     = 0;
        int    exponentIncrement      = 0;
        int    padPosition            = -1;
        char   padChar                = '\0';
        int    groupCount             = 0;
        int    multiplier             = 1;
        BigDecimal smallestModule     = null;
        boolean inQuote = false;
        StringBuffer buffer     = new StringBuffer();
        // The field codes double as parsing phases: prefix, integer, fraction, exponent symbol,
        // exponent, suffix. A phase change steps i back to re-read the current character.
        int          patternPhase = PREFIX_FIELD;

        int patternLth = pattern.length();

        for (int i = 0; i < patternLth; i++)
        {
            char currChar = pattern.charAt(i);

            switch (patternPhase)
            {
            case INTEGER_FIELD:
            {
                // Each grouping separator restarts the count, so only the last group sets the
                // size: "#,##,###" gives 3.
                if (currChar == groupingSep)
                {
                    groupingDiscovered = true;
                    groupCount         = 0;
                }
                else if (currChar == decimalSep)
                {
                    // The module text gets '.' only after an integer digit was kept. A module with
                    // only fraction digits is built below with its zeros restored.
                    if (buffer.length() > 0)
                        buffer.append('.');

                    patternPhase = DECIMAL_FRACTION_FIELD;
                }
                else
                {
                    if (currChar == digitChar)
                    {
                        // A '#' may not follow a required '0' in the integer part.
                        if (integerZeroDigits > 0)
                            throw new
                            IllegalArgumentException("Unexpected digit in pattern \"" + pattern + '"');

                        integerOptionalDigits++;
                    }
                    else
                    {
                        // Any other character ends the integer part.
                        if (currChar < zeroDigit || currChar > nineDigit)
                        {
                            patternPhase = EXPONENT_SYMBOL_FIELD;
                            i--;
                            continue;
                        }

                        // non-zero digits define the smallest module
                        if (buffer.length() > 0 || currChar > zeroDigit)
                            buffer.append(currChar);

                        integerZeroDigits++;
                    }

                    if (groupingDiscovered)
                        groupCount++;
                }

                break;
            }

            case DECIMAL_FRACTION_FIELD:
            {
                if (currChar == digitChar)
                {
                    fractionOptionalDigits++;
                }
                else if (currChar >= zeroDigit && currChar <= nineDigit)
                {
                    // A '0' may not follow '#' in the fraction.
                    if (fractionOptionalDigits > 0)
                        throw new
                        IllegalArgumentException("Unexpected digit in pattern \"" + pattern + '"');

                    // For "#,##0.05" the module text is ".05", with the zeros before the first
                    // non-zero digit restored from the count. "1.50" gives "1.50".
                    if (buffer.length() > 0 || currChar > zeroDigit)
                    {
                        if (buffer.length() <= 0)
                        {
                            buffer.append('.');

                            int zeroes = fractionZeroDigits;
                            while (zeroes-- > 0)
                                buffer.append('0');
                        }

                        buffer.append(currChar);
                    }

                    fractionZeroDigits++;
                }
                else
                {
                    // A separator with no fraction digits, as in "#.", is always shown.
                    if (fractionOptionalDigits == 0 && fractionZeroDigits == 0)
                        decimalSeparatorShown = true;

                    patternPhase = EXPONENT_SYMBOL_FIELD;
                    i--;
                }

                break;
            }

            case EXPONENT_SYMBOL_FIELD:
            {
                // The module is kept only for the positive subpattern.
                if (buffer.length() > 0)
                {
                    if (prefix != null)
                        smallestModule = new BigDecimal(buffer.toString());

                    buffer.setLength(0);
                }

                // A padding specifier right after the number pads before the exponent, or before
                // the suffix if no exponent follows.
                if (currChar == padSpecifier)
                {
                    if (padPosition >= 0)
                        throw new
                        IllegalArgumentException("Multiple padding specifiers in pattern \"" +
                                                 pattern + '"');

                    if (++i >= patternLth)
                        throw new
                        IllegalArgumentException("Invalid padding specifier: no padding character in pattern \""
                                                 + pattern + '"');

                    padChar = pattern.charAt(i);

                    // A quote as padding character must be written doubled.
                    if (padChar == QUOTE && (++i >= patternLth || pattern.charAt(i) != QUOTE))
                        throw new
                        IllegalArgumentException(
                            "Invalid padding specifier (single quote) in pattern \"" +
                            pattern + '"');

                    padPosition = PAD_BEFORE_EXPONENT;
                    i++;
                }

                // The symbol counts only when something follows it; at the end of the pattern it
                // is suffix text.
                if (pattern.startsWith(expSymbol, i) && i + expSymbol.length() < patternLth)
                {
                    useExponent  = true;
                    patternPhase = EXPONENT_FIELD;
                    i += expSymbol.length();
                }
                else
                {
                    patternPhase = SUFFIX_FIELD;

                    if (padPosition == PAD_BEFORE_EXPONENT)
                        padPosition = PAD_BEFORE_SUFFIX;
                }

                i--;
                break;
            }

            case EXPONENT_FIELD:
            {
                // A '+' is accepted once, before any exponent digit, and not as the last
                // character.
                if (currChar == plusSignChar && exponentZeroDigits == 0 &&
                    exponentOptionalDigits == 0 && i + 1 < patternLth &&
                    !exponentSignShown)
                    exponentSignShown = true;
                else if (currChar == digitChar)
                {
                    exponentOptionalDigits++;
                }
                else if (currChar >= zeroDigit && currChar <= nineDigit)
                {
                    if (exponentOptionalDigits > 0)
                        throw new
                        IllegalArgumentException("Unexpected digit in pattern \"" + pattern + '"');

                    // Exponent digits other than leading zeros form the exponent increment: "E3"
                    // sets 3, "E00" leaves it 0.
                    if (buffer.length() > 0 || currChar > zeroDigit)
                        buffer.append(currChar);

                    exponentZeroDigits++;
                }
                else
                {
                    if (exponentZeroDigits == 0 && exponentOptionalDigits == 0)
                    {
                        // no exponent digits: the symbol belongs to the suffix
                        if (exponentSignShown)
                        {
                            i--;
                            exponentSignShown = false;
                        }

                        i -= expSymbol.length();

                        useExponent = false;

                        // The symbol is given back to the suffix, and a padding specifier before
                        // it now pads before the suffix.
                        if (padPosition == PAD_BEFORE_EXPONENT)
                            padPosition = PAD_BEFORE_SUFFIX;
                    }
                    else if (buffer.length() > 0)
                    {
                        exponentIncrement = Integer.parseInt(buffer.toString());
                        buffer.setLength(0);
                    }

                    i--;
                    patternPhase = SUFFIX_FIELD;
                }

                break;
            }

            case PREFIX_FIELD:
            case SUFFIX_FIELD:
            {
                if (currChar == QUOTE)
                {
                    if (i + 1 >= patternLth ||
                        pattern.charAt(i + 1) != QUOTE)
                    {
                        // A single quote toggles quoted text and is not kept in the affix.
                        inQuote = !inQuote;
                        continue;
                    }

                    // a doubled quote stands for a literal quote
                    buffer.append(QUOTE);
                    // Both quotes stay in the affix pattern, where applyAffixPatterns reads them
                    // back as one quote.
                    i++;
                }
                else if (!inQuote)
                {
                    // Percent and per mille set the multiplier and are stored as a quote plus the
                    // non-localized sign, for applyAffixPatterns to localize.
                    if (currChar == percentChar || currChar == perMillChar)
                    {
                        int previousMultiplier = multiplier;

                        if (currChar == percentChar)
                        {
                            multiplier = 100;
                            currChar   = PERCENT_SIGN;
                        }
                        else
                        {
                            multiplier = 1000;
                            currChar   = PER_MILLE_SIGN;
                        }

                        // Mixing percent and per mille fails; repeating the same one is allowed.
                        if (previousMultiplier != 1 && multiplier != previousMultiplier)
                            throw new
                            IllegalArgumentException(
                                "Contradicting percent/permille characters in pattern \"" + pattern + '"');

                        buffer.append(QUOTE);
                    }
                    else if (currChar == CURRENCY_SIGN)
                    {
                        // Currency signs are stored as a quote plus one or two signs, and they
                        // turn on the currency format.
                        buffer.append(QUOTE);

                        if (i + 1 < patternLth &&
                            pattern.charAt(i + 1) == CURRENCY_SIGN)
                        {
                            buffer.append(CURRENCY_SIGN);
                            i++;
                        }

                        currencyFormat = true;
                    }
                    else
                    {
                        char nextChar;

                        // A digit, a '#', or a decimal separator followed by a digit or '#' ends
                        // the prefix.
                        if (patternPhase == PREFIX_FIELD &&
                            (currChar == digitChar ||
                             (currChar == decimalSep &&
                              i + 1 < pattern.length() &&
                              ((nextChar = pattern.charAt(i + 1)) == digitChar ||
                               (nextChar >= zeroDigit && nextChar <= nineDigit))) ||
                             (currChar >= zeroDigit &&
                              currChar <= nineDigit)))
                        {
                            prefixText   = buffer.toString();

                            buffer.setLength(0);

                            patternPhase = INTEGER_FIELD;
                            i--;
                            continue;
                        }

                        if (currChar == padSpecifier)
                        {
                            if (padPosition >= 0)
                                throw new
                                IllegalArgumentException(
                                    "Multiple padding specifiers in pattern \"" + pattern + '"');

                            if (++i >= patternLth)
                                throw new
                                IllegalArgumentException(
                                    "Invalid padding specifier: no padding character in pattern \"" +
                                    pattern + '"');

                            padChar = pattern.charAt(i);

                            if (padChar == QUOTE && (++i >= patternLth || pattern.charAt(i) != QUOTE))
                                throw new
                                IllegalArgumentException(
                                    "Invalid padding specifier (single quote) in pattern \"" +
                                    pattern + '"');

                            // before the affix if nothing precedes it, after it otherwise
                            padPosition = (buffer.length() != 0 ? 1 : 0) + patternPhase;

                            continue;
                        }

                        // PAD_AFTER_PREFIX and PAD_AFTER_SUFFIX are the only odd position codes,
                        // being an even field code plus one. Once padding follows affix text, any
                        // further plain character of that affix fails.
                        if (padPosition >= 0 && (padPosition & 1) != 0 &&
                            padPosition - 1 == patternPhase)
                        {
                            throw new
                            IllegalArgumentException("Invalid padding specifier: invalid padding position in pattern \""
                                                     + pattern + '"');
                        }
                    }
                }

                buffer.append(currChar);
                break;
            }
            }
        }

        // A pattern ending right after the decimal separator always shows it.
        if (patternPhase == DECIMAL_FRACTION_FIELD && fractionOptionalDigits == 0 &&
            fractionZeroDigits == 0)
        {
            decimalSeparatorShown = true;
        }

        if (fractionOptionalDigits == 0 && fractionZeroDigits == 0 &&
            integerOptionalDigits == 0 && integerZeroDigits == 0)
        {
            throw new
            IllegalArgumentException("Incomplete pattern: no digits.");
        }

        if (patternPhase == INTEGER_FIELD ||
            patternPhase == DECIMAL_FRACTION_FIELD ||
            patternPhase == EXPONENT_SYMBOL_FIELD)
        {
            if (buffer.length() > 0)
            {
                if (prefix != null)
                {
                    smallestModule = new BigDecimal(buffer.toString());
                }

                buffer.setLength(0);
            }
        }
        else if (patternPhase == EXPONENT_FIELD)
        {
            if (buffer.length() > 0)
            {
                exponentIncrement = Integer.parseInt(buffer.toString());
                buffer.setLength(0);
            }
        }
        else if (patternPhase == SUFFIX_FIELD)
        {
            suffixText = buffer.toString();
        }

        // With only '#' digits and a fraction part or a shown separator, one '#' becomes required:
        // the integer one if there is any. So "#.##" needs one integer digit and ".##" one
        // fraction digit, while a plain "#" requires none.
        if (integerZeroDigits + fractionZeroDigits == 0 &&
            integerOptionalDigits + fractionOptionalDigits > 0 &&
            (fractionOptionalDigits > 0 || decimalSeparatorShown))
        {
            if (integerOptionalDigits == 0)
            {
                fractionZeroDigits = 1;
                fractionOptionalDigits--;
            }
            else
            {
                integerZeroDigits = 1;
                integerOptionalDigits--;
            }
        }

        // A grouping separator with no digits after it, as in "#,", fails.
        if (groupingDiscovered && groupCount <= 0)
        {
            throw new
            IllegalArgumentException(
                "Grouping separator with no digits following");
        }

        if (prefix == null)
        {
            return new String[]
            {
                prefixText, suffixText
            };
        }

        // Without an exponent the flag has no effect on output.
        setExponentSignAlwaysShown(useExponent ? exponentSignShown : true);

        setExponentialNotation(useExponent);
        setCurrencyFormat(currencyFormat);
        setDecimalSeparatorAlwaysShown(decimalSeparatorShown);

        setMaximumIntegerDigits(integerZeroDigits + integerOptionalDigits);
        setMinimumIntegerDigits(integerZeroDigits);
        setMaximumDecimalPlaces(fractionZeroDigits + fractionOptionalDigits);
        setMinimumDecimalPlaces(fractionZeroDigits);
        setMaximumExponentDigits(exponentZeroDigits + exponentOptionalDigits);
        setMinimumExponentDigits(exponentZeroDigits);
        setExponentIncrement(exponentIncrement);
        // A padding specifier sets width -1, which getPaddingWidth computes from the digit counts
        // and affixes.
        if (padPosition >= 0)
        {
            setPaddingWidth(-1);
            setPaddingPosition(padPosition);
            setPaddingChar(padChar);
        }
        else
        {
            setPaddingWidth(0);
            setPaddingPosition(PAD_BEFORE_PREFIX);
            setPaddingChar(' ');
        }
        setGroupingSize(groupCount);
        setMultiplier(multiplier);

        setSmallestModule(smallestModule);
        // Affixes without a quote are literal and go through the setters, which clear the pattern.
        // Affixes with a quote keep their pattern and are localized by applyAffixPatterns, again
        // whenever the symbols change.
        if (prefixText.indexOf(QUOTE) < 0)
            setPositivePrefix(prefixText);
        else
            sPositivePrefixPattern = prefixText;
        if (suffixText.indexOf(QUOTE) < 0)
            setPositiveSuffix(suffixText);
        else
            sPositiveSuffixPattern = suffixText;

        // without distinct negative affixes, the negative prefix is the minus sign followed by the positive prefix.
        if (fixes != null &&
            (!fixes[0].equals(prefixText) || !fixes[1].equals(suffixText)))
        {
            // Negative affixes equal to the positive ones, as in "0.0;0.0", count as absent.
            prefixText = fixes[0];
            suffixText = fixes[1];
        }
        else
        {
            // The minus sign is added as literal text, and the negative suffix stays the positive
            // one.
            prefixText = minusSignChar + prefixText;
        }

        if (prefixText.indexOf(QUOTE) < 0)
            setNegativePrefix(prefixText);
        else
            sNegativePrefixPattern = prefixText;
        if (suffixText.indexOf(QUOTE) < 0)
            setNegativeSuffix(suffixText);
        else
            sNegativeSuffixPattern = suffixText;

        applyAffixPatterns();

        return null;
    }


    /**
     * Rebuilds each affix that has a pattern with the current symbols. Affixes set literally have
     * a null pattern and stay as they are.
     */
    private void applyAffixPatterns()
    {
        StringBuffer buf = new StringBuffer();
        if (sPositivePrefixPattern != null)
            sPositivePrefix = applyAffixPatterns(sPositivePrefixPattern, buf);
        if (sPositiveSuffixPattern != null)
            sPositiveSuffix = applyAffixPatterns(sPositiveSuffixPattern, buf);
        if (sNegativePrefixPattern != null)
            sNegativePrefix = applyAffixPatterns(sNegativePrefixPattern, buf);
        if (sNegativeSuffixPattern != null)
            sNegativeSuffix = applyAffixPatterns(sNegativeSuffixPattern, buf);
    }


    /**
     * A quote introduces a code: a quote for a literal quote, one or two currency signs, percent,
     * per mille or '-'. Other characters are copied, and an unknown code throws. The scratch
     * buffer is reset before use.
     */
    private String applyAffixPatterns(String affixPattern, StringBuffer buf)
    {
        char   c;
        int    i   = 0;
        int    len = affixPattern.length();

        buf.setLength(0);

        for (; i < len;)
        {
            c = affixPattern.charAt(i++);
            if (c == QUOTE)
            {
                c = affixPattern.charAt(i++);
                switch (c)
                {
                case QUOTE: break;
                case CURRENCY_SIGN:
                    if (i < len &&
                        affixPattern.charAt(i) == CURRENCY_SIGN)
                    {
                        i++;
                        buf.append(dfsSymbols.getInternationalCurrencySymbol());
                    }
                    else
                    {
                        buf.append(dfsSymbols.getCurrencySymbol());
                    }

                    continue;
                case PERCENT_SIGN: c = dfsSymbols.getPercent(); break;
                case PER_MILLE_SIGN: c = dfsSymbols.getPerMill(); break;
                case '-': c = dfsSymbols.getMinusSign(); break;
                default: throw new IllegalArgumentException(
                        "Invalid affix pattern: " + affixPattern);
                }
            }

            buf.append(c);
        }

        return buf.toString();
    }


    /**
     * Assigns the error index to parse and returns <code>null</code>.
     *
     * @param pos a non-<code>null</code> <code>ParsePosition</code> object.
     * @param index the index where an error is detected during the parse.
     *
     * @return always <code>null</code>.
     */
    private java.math.BigDecimal setErrorIndex(ParsePosition pos, int index)
    {
        // The parse index is left unchanged.
        pos.setErrorIndex(index);
        return (null);
    }


    /**
     * Returns the pattern last applied.
     *
     * @return the pattern last applied.
     */
    public String getPattern()
    {
        return pattern;
    }
}
