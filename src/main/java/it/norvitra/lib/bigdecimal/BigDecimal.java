package it.norvitra.lib.bigdecimal;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.math.BigInteger;

/**
 * A decimal number of arbitrary precision.
 * <p>
 * The coefficient is kept in words of seven decimal digits, most
 * significant first, and the value is
 * <code>sign * coefficient * 10**exponent</code>.
 * </p>
 * <p>
 * A simple use of <code>BigDecimal</code> is shown below. It
 * adds two numbers (from strings):
 * <pre>
 *   BigDecimal a, b, sum;
 *   a = new BigDecimal("0.001");
 *   b = new BigDecimal("-123456");
 *   sum = a.add(b);
 * </pre>
 */
public class BigDecimal extends Number implements Serializable, Comparable {
    protected static final int iRADIX = 100;
    /**
     * Powers of ten from <code>10**0</code> to <code>10**9</code>.
     */
    private static int[] POW10 = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};
    /**
     * Predefined {@link BigDecimal} constants: <code>0</code>.
     */
    public static final BigDecimal ZERO = new BigDecimal((short)0);
    /**
     * Predefined {@link BigDecimal} constants: <code>1</code>.
     */
    public static final BigDecimal ONE = new BigDecimal((short)1);
    /**
     * Predefined {@link BigDecimal} constants: <code>2</code>.
     */
    public static final BigDecimal TWO = new BigDecimal((short)2);
    /**
     * Predefined {@link BigDecimal} constants: <code>10</code>.
     */
    public static final BigDecimal TEN = new BigDecimal((short)10);
    /*--Rounding modes
     * @see java.math.BigDecimal
     */
    /**
     * Round away from zero.
     * Always increments the digit prior to a non-zero
     * discarded fraction.
     * Note that this rounding mode never decreases the
     * magnitude of the calculated value.
     */
    public static final int      ROUND_UP = 0;
    /**
     * Round towards zero.
     * Never increments the digit prior to a discarded fraction
     * (i.e., truncates).
     * Note that this rounding mode never increases the
     * magnitude of the calculated value.
     */
    public static final int    ROUND_DOWN = 1;
    /**
     * Round towards +infinity.
     * If the {@link BigDecimal} is positive, behaves as for
     * {@link #ROUND_UP}. Otherwise, behaves as for
     * {@link #ROUND_DOWN}.
     * Note that this rounding mode never decreases the
     * calculated value.
     */
    public static final int ROUND_CEILING = 2;
    /**
     * Round towards -infinity.
     * If the {@link BigDecimal} is positive, behave as for
     * {@link #ROUND_DOWN}. Otherwise, behaves as for
     * {@link #ROUND_UP}.
     * Note that this rounding mode never increases the
     * calculated value.
     */
    public static final int    ROUND_FLOOR = 3;
    /**
     * Round towards "nearest neighbor" unless both neighbors are
     * equidistant, in which case round up.
     * Behaves as for {@link #ROUND_UP} if the discarded
     * fraction is >= 0.5; otherwise, behaves as for
     * {@link #ROUND_DOWN}.
     */
    public static final int ROUND_HALF_UP = 4;
    /**
     * Round towards "nearest neighbor" unless both neighbors are
     * equidistant, in which case round down.
     * Behaves as for {@link #ROUND_UP} if the discarded
     * fraction is > 0.5; otherwise, behaves as for
     * {@link #ROUND_DOWN}.
     */
    public static final int ROUND_HALF_DOWN = 5;
    /**
     * Round towards the "nearest neighbor" unless both neighbors
     * are equidistant, in which case, round towards the even neighbor.
     * Behaves as for {@link #ROUND_HALF_UP} if the digit to the
     * left of the discarded fraction is odd; behaves as for
     * {@link #ROUND_HALF_DOWN} if it's even.
     */
    public static final int ROUND_HALF_EVEN = 6;
    /**
     * Assert that the requested operation has an exact result,
     * hence no rounding is required.
     * If this rounding mode is specified on an operation that
     * yields an inexact result, an exception is thrown.
     */
    public static final int ROUND_UNNECESSARY = 7;
    // default context of the methods without a MathContext argument
    private static final MathContext PLAIN = MathContext.plain(4);
    private int     iTkn;     // sign: -1 = negative, 0 = 0, 1 = positive
    private int     iNot;     // notation, one of: 0=plain, 1=sci, 2=engineering
    private int[]   aiWrd;    // [0] = digits in the leading word, then words of 7 digits
    private int     iM10;     // the power of 10
    /**
     * Leaves aiWrd null and iTkn and iM10 at 0. Callers set aiWrd before the object is used.
     */
    private BigDecimal() {iNot = 0;}
    /**
     * Constructs <code>BigDecimal</code> from existing BigDecimal.
     * @param bigdecimal An existing BigDecimal
     */
    public BigDecimal(final BigDecimal bigdecimal) {
        iTkn = bigdecimal.iTkn;
        iM10 = bigdecimal.iM10;
        iNot = bigdecimal.iNot;
        // The word array is shared, not copied. Code that changes words in place checks an
        // ownership flag first; see round() and grow(int[], int, boolean).
        aiWrd = bigdecimal.aiWrd;
    }
    /**
     * Builds only the static constants. It does not touch ZERO, which is still unset while ZERO
     * itself is built, and it needs POW10, which is declared above them.
     */
    private BigDecimal(final short value) {
        this();
        int n = value;
        if (value < 0) {iTkn = -1; n = -n;}
        else iTkn = n != 0 ? 1 : 0;
        // abs(n) is the digit-count helper, so 10 gives {2, 10} and 0 gives {1, 0}.
        aiWrd = new int[] {abs(n), n};
    }
    /**
     * Constructs <code>BigDecimal</code> from <code>int</code>.
     * @param value <code>int</code>
     */
    public BigDecimal(final int value) {
        this();
        if (value == 0) {
            iTkn = 0;
            aiWrd = ZERO.aiWrd;
            return;
        }
        int n = value;
        if (n > 0) {
            // Works on the negative value, because Integer.MIN_VALUE has no positive counterpart.
            iTkn = 1; n = - n;
        } else {
            iTkn = - 1;
        }
        if (n > - 10000000) {
            aiWrd = new int[] {abs(n), - n};
        } else {
            // For example, 123456789 gives n -123456789, high 12 and low word 3456789.
            // Integer.MIN_VALUE gives {3, 214, 7483648}.
            final int high = - (n / 10000000);
            aiWrd = new int[] {abs(high), high, - (n + high * 10000000)};
        }
    }
    /**
     * Constructs <code>BigDecimal</code> from <code>long</code>.
     * @param value <code>long</code>
     */
    public BigDecimal(final long value) {
        this();
        if (value == 0) {
            iTkn = 0;
            aiWrd = ZERO.aiWrd;
            return;
        }
        long n = value;
        if (n > 0) {
            iTkn = 1; n = - n;
        } else {
            iTkn = - 1;
        }
        // Up to 7 digits take one word and up to 14 take two; the rest, at most 19 digits, take
        // three.
        if (n > - 10000000) {
            aiWrd = new int[] {abs((int)n), (int)(- n)};
        } else if (n > - 100000000000000L) {
            final int high = - (int)(n / 10000000L);
            aiWrd = new int[] {abs(high), high, (int)(- (n + high * 10000000L))};
        } else {
            final int top = - (int)(n / 100000000000000L);
            // Removes the top word's part so that mid and the low word come from the last 14
            // digits.
            n += top * 100000000000000L;
            final int mid = - (int)(n / 10000000L);
            aiWrd = new int[] {abs(top), top, mid, (int)(- (n + mid * 10000000L))};
        }
    }
    /**
     * Constructs <code>BigDecimal</code> from <code>double</code>.
     * The conversion is exact.
     * @param d <code>double</code>
     * @throws NumberFormatException if <code>d</code> is infinite or NaN.
     */
    public BigDecimal(double d) {
        this();
        if (Double.isNaN(d) || Double.isInfinite(d)) throw new NumberFormatException("Infinite or NaN");
        // Extract the exponent and fraction bits
        final long bits = Double.doubleToLongBits(d);
        iTkn = bits < 0 ? -1 : 1;
        // IEEE 754 fields: normal numbers get the implicit 53rd bit, and subnormals are shifted
        // left by one so the shared bias below fits them too. The mask drops the sign and exponent
        // bits.
        int exp = (int)(bits >>> 52) & 0x7ff;
        long mantissa = (exp != 0) ? (bits | 0x10000000000000L) : (bits << 1);
        mantissa &= 0x1fffffffffffffL;
        // Both +0.0 and -0.0 end here as zero with sign 0.
        if (mantissa == 0) {
            aiWrd = ZERO.aiWrd;
            iTkn = 0;
            return;
        }
        // The bias 1023 plus the 52 fraction bits.
        exp -= 1075;
        // At this point, m * 2**exp == d exactly (sign is not included in m).
        // Normalize to remove trailing zeros
        while ((mantissa & 1) == 0) {
            // Fewer factors of two keep the power and the division below small; 0.5 reduces to 1 *
            // 2**-1.
            mantissa >>>= 1;
            exp ++;
        }
        BigDecimal result = valueOf(iTkn * mantissa);
        if (exp >= 0) {
            result = result.multiply(TWO.pow(exp));
        } else {
            // Dividing by 2**k needs exactly k decimals, since 2**-k is 5**k * 10**-k, so scale
            // -exp gives the exact value. For example, 1 / 2 at scale 1 is 0.5.
            result = result.divideAndRemainder(TWO.pow( - exp), PLAIN, - exp, false, false)[0];
        }
        // iTkn was set from the sign bit above and is kept.
        aiWrd = result.aiWrd;
        iM10 = result.iM10;
    }
    /**
     * Constructs <code>BigDecimal</code> from existing
     * java.math.BigDecimal.
     * @param bigdecimal java.math.BigDecimal.
     */
    public BigDecimal(final java.math.BigDecimal bigdecimal) {
        this(bigdecimal.toString());
    }
    /**
     * Constructs <code>BigDecimal</code> from
     * <code>java.math.BigInteger</code>.
     * @param biginteger java.math.BigInteger.
     */
    public BigDecimal(final BigInteger biginteger) {
        this(biginteger.toString(10));
    }
    /**
     * Constructs <code>BigDecimal</code> from unscaledValue and
     * scale. Unscaled value is <code>java.math.BigInteger</code>.
     * @param unscaledValue unscaled value.
     * @param scale scale.
     */
    public BigDecimal(final BigInteger unscaledValue, final int scale) {
        // The digit string has no exponent, so iM10 is 0 until the scale replaces it. A negative
        // scale is rejected after parsing.
        this(unscaledValue.toString(10));
        if (scale < 0) throw new NumberFormatException("Negative scale: " + scale);
        iM10 = - scale;
    }
    /**
     * <p>
     * Constructs <code>BigDecimal</code> from a string.
     * The decimal point is '.'.<br>
     * any parsing problem will raise
     * {@link NumberFormatException NumberFormatException}.
     * </p>
     * @param s the {@link String}.
     */
    public BigDecimal(final String s) {this(s.toCharArray(), 0, s.length(), '.');}
    /**
     * <p>
     * Constructs <code>BigDecimal</code> from a string.
     * User can provide the decimal point.<br>
     * any parsing problem will raise
     * {@link NumberFormatException NumberFormatException}.
     * </p>
     * @param s the {@link String}.
     * @param point the decimal point.
     */
    public BigDecimal(final String s, final char point) {this(s.toCharArray(), 0, s.length(), point);}
    /**
     * <p>
     * Constructs <code>BigDecimal</code> from byte
     * array. The decimal point is '.'.<br>
     * any parsing problem will raise
     * {@link NumberFormatException NumberFormatException}.
     * </p>
     * @param bytes Byte array
     */
    public BigDecimal(final byte[] bytes) {this(bytes, 0, bytes.length, '.');}
    /**
     * <p>
     * Constructs <code>BigDecimal</code> from byte
     * array.  User can provide the decimal point.<br>
     * any parsing problem will raise
     * {@link NumberFormatException NumberFormatException}.
     * </p>
     * @param bytes Byte array
     * @param point the decimal point.
     */
    public BigDecimal(final byte[] bytes, final char point) {this(bytes, 0, bytes.length, point);}
    /**
     * <p>
     * Constructs <code>BigDecimal</code> from byte
     * array. The decimal point is '.'.<br>
     * any parsing problem will raise
     * {@link NumberFormatException NumberFormatException}.
     * </p>
     * @param bytes Byte array
     * @param offset position from start of array
     * @param length length of number in byte array
     */
    public BigDecimal(final byte[] bytes, final int offset, final int length) {this(bytes, offset, length, '.');}
    /**
     * <p>
     * Constructs <code>BigDecimal</code> from byte
     * array.  User can provide the decimal point.<br>
     * any parsing problem will raise
     * {@link NumberFormatException NumberFormatException}.
     * </p>
     * <p>
     * An exponent introduced by 'e' or 'E' selects scientific
     * notation; the adjusted exponent is limited to 9 digits.
     * </p>
     * @param bytes Byte array
     * @param offset position from start of array
     * @param length length of number in byte array
     * @param point the decimal point.
     */
    public BigDecimal(final byte[] bytes, int offset, final int length, final char point) {
        this();
        parse: {
            final int end = offset + length;
            // Bad bounds and empty input fall through to the single NumberFormatException at the
            // end, like every other failure here.
            if ((bytes.length < end) || (offset < 0) || (length <= 0)) {
                break parse;
            }
            iTkn = 1;
            switch (bytes[offset]) {
            case '-':
                iTkn = -1;
                // fall through
            case '+':
                if (++offset >= end) {
                    break parse; // '+' or '-' alone
                }
                break;
            default:
                break;
            }
            boolean hadExp = false;
            int last = end;          // end of the mantissa
            int pos = end - 1;
            // 11 characters: 'E', a sign and up to 9 exponent digits.
            final int maxExp = 2 + abs(999999999);
            // scan backwards for an exponent, stopping at the decimal point
            scan: while (true) {
                mantissa: {
                    // The scan starts at the second-last character. Neither the last nor the first
                    // character can be taken as the 'E', and characters further than maxExp from
                    // the end are not examined.
                    if ((--pos > offset) && ((end - pos) <= maxExp)) {
                        byte ch = bytes[pos];
                        if ((ch == 'e') || (ch == 'E')) { // found an exponent
                            last = pos;
                            pos ++;              // skip the E
                            ch = bytes[pos];
                            final boolean negExp;
                            if ((negExp = (ch == '-')) || (ch == '+')) {
                                if (++pos >= end) {
                                    break parse; // no digits after sign
                                }
                                ch = bytes[pos];
                            }
                            // More than 9 exponent digits are rejected, which keeps iM10 within
                            // int.
                            if ((end - pos) > (maxExp - 2)) {
                                break parse; // too long
                            }
                            while (true) {
                                final int d = ch - '0';
                                if ((d < 0) || (d > 9)) {
                                    break parse;
                                }
                                iM10 = (iM10 * 10) + d;
                                if (iM10 > 999999999) {
                                    break parse;
                                }
                                if (++pos >= end) {
                                    if (negExp) {
                                        iM10 = - iM10;
                                    }
                                    hadExp = true;
                                    break mantissa;
                                }
                                ch = bytes[pos];
                            }
                        }
                        // Any other character except the point continues the backward scan.
                        // Reaching the point or the scan limit ends it with no exponent.
                        if (ch != (byte) point) {
                            continue scan;
                        }
                    }
                }
                // digits counts the mantissa characters, the point included until it is found.
                // last becomes the index of the final mantissa character.
                int digits = last - offset;
                last --;
                int dot = -1;
                int leading = 0;
                // skip leading zeros and the point among them
                for (int idx = offset; idx < last; idx ++) {
                    // idx stops before last, so the final character is never skipped; "000" still
                    // keeps one zero digit.
                    final byte ch = bytes[idx];
                    // A point among the leading zeros lowers iM10 by the number of characters
                    // after it, e.g. 0.05 gives -2.
                    if (ch == (byte) point) {
                        dot = idx - offset;
                        digits --;
                        iM10 += dot - (digits + leading);
                    } else {
                        if (ch != '0') {
                            break;
                        }
                        digits --;
                    }
                    leading ++;
                }
                // No point among the leading zeros, so the rest is searched for it.
                if (dot < 0) {
                    int idx = offset + leading;
                    while (idx <= last) {
                        if (bytes[idx] != (byte) point) {
                            idx ++;
                            continue;
                        }
                        if ((dot = idx - offset - leading) == 0) { // leading point
                            // Reached only for a point in the final position right after the
                            // zeros, as in "0.", so one zero is taken back as the digit.
                            leading --;
                            digits ++;
                            dot ++;
                        }
                        if (idx == last) {
                            last --;
                        }
                        digits --;
                        // Lowers the exponent by the count of digits after the point. For example,
                        // 12.5 gives dot 2, digits 3 and iM10 -1.
                        iM10 += dot - digits;
                        // A lone point leaves no digit and is rejected.
                        if (digits + leading <= 0) {
                            break parse;
                        }
                        break;
                    }
                } else {
                    // dot becomes relative to the first kept digit. It is negative when the point
                    // came before those digits, so the copy loop never meets it.
                    dot -= leading;
                    if (digits + leading - 1 <= 0) { // no digits
                        break parse;
                    }
                }
                int src = leading + offset;
                // Word packing: 10 digits give 2 words, with 3 digits in the leading one.
                final int wordCount = (digits + 6) / 7;
                aiWrd = new int[1 + wordCount];
                int inWord = digits - wordCount * 7;
                if (inWord <= 0) {
                    inWord += 7;
                }
                aiWrd[0] = inWord;
                int count = 0;
                int word = 0;
                int acc = 0;
                while (count < digits) {
                    // dot counts the digits before the point, so the point is skipped once that
                    // many digits have been copied.
                    if (count == dot) {
                        src ++;
                    }
                    final int d = bytes[src] - '0';
                    if ((d < 0) || (d > 9)) {
                        break parse; // bad digit
                    }
                    acc += d;
                    if (--inWord <= 0) { // word complete
                        inWord = 7;
                        aiWrd[++word] = acc;
                        acc = 0;
                    } else {
                        acc *= 10;
                    }
                    count ++;
                    src ++;
                }
                // Leading zeros were skipped, so a zero first word means the whole coefficient is
                // zero; a minus sign is dropped with it.
                if (aiWrd[1] == 0) {
                    iTkn = 0;                        // is zero
                    if (iM10 > 0) {
                        iM10 = 0;
                    }
                    // An all-zero mantissa written with an exponent keeps neither the exponent nor
                    // the scale.
                    if (hadExp) {
                        aiWrd = ZERO.aiWrd;
                        iM10 = 0;
                    }
                } else if (hadExp) {
                    // The adjusted exponent, not the raw one, must stay within 9 digits. For
                    // example, 123E999999998 has adjusted exponent 1000000000 and fails.
                    final int adjusted = iM10 + getDigits() - 1;
                    if ((adjusted > 999999999) || (adjusted < -999999999)) {
                        break parse;
                    }
                    // Input written with an exponent is kept in scientific notation.
                    iNot = 1;
                }
                return;
            }
        }
        throw new NumberFormatException("Not a number: " + new String(bytes));
    }
    /**
     * <p>
     * Constructs <code>BigDecimal</code> from char
     * array. The decimal point is '.'.<br>
     * any parsing problem will raise
     * {@link NumberFormatException NumberFormatException}.
     * </p>
     * @param chars Char array
     */
    public BigDecimal(final char[] chars) {this(chars, 0, chars.length, '.');}
    /**
     * <p>
     * Constructs <code>BigDecimal</code> from char
     * array. User can provide the decimal point.<br>
     * any parsing problem will raise
     * {@link NumberFormatException NumberFormatException}.
     * </p>
     * @param chars Char array
     * @param point the decimal point.
     */
    public BigDecimal(final char[] chars, final char point) {this(chars, 0, chars.length, point);}
    /**
     * <p>
     * Constructs <code>BigDecimal</code> from char
     * array. The decimal point is '.'.<br>
     * any parsing problem will raise
     * {@link NumberFormatException NumberFormatException}.
     * </p>
     * @param chars Char array
     * @param offset position from start of array
     * @param length length of number in char array
     */
    public BigDecimal(final char[] chars, final int offset, final int length) {this(chars, offset, length, '.');}
    /**
     * <p>
     * Constructs <code>BigDecimal</code> from char
     * array.  User can provide the decimal point.<br>
     * any parsing problem will raise
     * {@link NumberFormatException NumberFormatException}.
     * </p>
     * <p>
     * Unicode decimal digits are accepted. An exponent introduced
     * by 'e' or 'E' selects scientific notation; the adjusted
     * exponent is limited to 9 digits.
     * </p>
     * @param chars Char array
     * @param offset position from start of array
     * @param length length of number in char array
     * @param point the decimal point.
     */
    public BigDecimal(final char[] chars, int offset, final int length, final char point) {
        // Same steps as the byte[] constructor; the digit tests also accept other Unicode decimal
        // digits through Character.digit.
        this();
        parse: {
            final int end = offset + length;
            if ((chars.length < end) || (offset < 0) || (length <= 0)) {
                break parse;
            }
            iTkn = 1;
            switch (chars[offset]) {
            case '-':
                iTkn = -1;
                // fall through
            case '+':
                if (++offset >= end) {
                    break parse; // '+' or '-' alone
                }
                break;
            default:
                break;
            }
            boolean hadExp = false;
            int last = end;          // end of the mantissa
            int pos = end - 1;
            final int maxExp = 2 + abs(999999999);
            // scan backwards for an exponent, stopping at the decimal point
            scan: while (true) {
                mantissa: {
                    if ((--pos > offset) && ((end - pos) <= maxExp)) {
                        char ch = chars[pos];
                        if ((ch == 'e') || (ch == 'E')) { // found an exponent
                            last = pos;
                            pos ++;              // skip the E
                            ch = chars[pos];
                            final boolean negExp;
                            if ((negExp = (ch == '-')) || (ch == '+')) {
                                if (++pos >= end) {
                                    break parse; // no digits after sign
                                }
                                ch = chars[pos];
                            }
                            if ((end - pos) > (maxExp - 2)) {
                                break parse; // too long
                            }
                            while (true) {
                                int d;
                                // Characters above '9' may still be Unicode decimal digits;
                                // characters below '0' never are.
                                if (((d = ch - '0') < 0) || ((d > 9) && ((d = Character.digit(ch, 10)) < 0))) {
                                    break parse;
                                }
                                iM10 = (iM10 * 10) + d;
                                if (iM10 > 999999999) {
                                    break parse;
                                }
                                if (++pos >= end) {
                                    if (negExp) {
                                        iM10 = - iM10;
                                    }
                                    hadExp = true;
                                    break mantissa;
                                }
                                ch = chars[pos];
                            }
                        }
                        if (ch != point) {
                            continue scan;
                        }
                    }
                }
                int digits = last - offset;
                last --;
                int dot = -1;
                int leading = 0;
                // skip leading zeros and the point among them
                for (int idx = offset; idx < last; idx ++) {
                    final char ch = chars[idx];
                    if (ch == point) {
                        dot = idx - offset;
                        digits --;
                        iM10 += dot - (digits + leading);
                    } else {
                        // Unicode zeros are skipped like '0'. Any other character up to '9' ends
                        // the run of zeros.
                        if ((ch != '0') && ((ch <= '9') || (Character.digit(ch, 10) != 0))) {
                            break;
                        }
                        digits --;
                    }
                    leading ++;
                }
                if (dot < 0) {
                    int idx = offset + leading;
                    while (idx <= last) {
                        if (chars[idx] != point) {
                            idx ++;
                            continue;
                        }
                        if ((dot = idx - offset - leading) == 0) { // leading point
                            leading --;
                            digits ++;
                            dot ++;
                        }
                        if (idx == last) {
                            last --;
                        }
                        digits --;
                        iM10 += dot - digits;
                        if (digits + leading <= 0) {
                            break parse;
                        }
                        break;
                    }
                } else {
                    dot -= leading;
                    if (digits + leading - 1 <= 0) { // no digits
                        break parse;
                    }
                }
                int src = leading + offset;
                final int wordCount = (digits + 6) / 7;
                aiWrd = new int[1 + wordCount];
                int inWord = digits - wordCount * 7;
                if (inWord <= 0) {
                    inWord += 7;
                }
                aiWrd[0] = inWord;
                int count = 0;
                int word = 0;
                int acc = 0;
                while (count < digits) {
                    if (count == dot) {
                        src ++;
                    }
                    final char ch = chars[src];
                    int d;
                    if (((d = ch - '0') < 0) || ((d > 9) && ((d = Character.digit(ch, 10)) < 0))) {
                        break parse; // bad digit
                    }
                    acc += d;
                    if (--inWord <= 0) { // word complete
                        inWord = 7;
                        aiWrd[++word] = acc;
                        acc = 0;
                    } else {
                        acc *= 10;
                    }
                    count ++;
                    src ++;
                }
                if (aiWrd[1] == 0) {
                    iTkn = 0;                        // is zero
                    if (iM10 > 0) {
                        iM10 = 0;
                    }
                    if (hadExp) {
                        aiWrd = ZERO.aiWrd;
                        iM10 = 0;
                    }
                } else if (hadExp) {
                    final int adjusted = iM10 + getDigits() - 1;
                    if ((adjusted > 999999999) || (adjusted < -999999999)) {
                        break parse;
                    }
                    iNot = 1;
                }
                return;
            }
        }
        throw new NumberFormatException("Not a number: " + new String(chars));
    }
    /**
     * Returns a {@link BigDecimal} whose value is the absolute value of
     * this {@link BigDecimal}, using the default context.
     * @return The absolute value.
     */
    public BigDecimal abs() {return abs(PLAIN);}
    /**
     * Returns a {@link BigDecimal} whose value is the absolute value of
     * this {@link BigDecimal}.
     * The context will be applied,
     * controls the maximum precision of the result.
     * @param mathcontext the context to use.
     * @return The absolute value.
     */
    public BigDecimal abs(final MathContext mathcontext) {
        return (iTkn >= 0) ? plus(mathcontext) : negate(mathcontext);
    }
    // number of decimal digits in the absolute value
    static int abs(int value) {
        // Returns the number of decimal digits, not the absolute value: 4567 gives 4 and 0 gives
        // 1.
        if (value < 0) {
            value = - value;
        }
        int j = POW10.length;
        while ((--j) > 0 && value < POW10[j]);
        return j + 1;
    }
    /**
     * Returns a {@link BigDecimal} whose value is
     * <code>(this+</code><i>augend</i><code>)</code>,
     * using the default context.
     * @param bigdecimal {@link BigDecimal} to be added.
     * @return <code>this + bigdecimal</code>
     * @see   #add(BigDecimal, MathContext)
     */
    public BigDecimal add(final BigDecimal bigdecimal) {return add(bigdecimal, PLAIN);}
    /**
     * Returns a {@link BigDecimal} whose value is
     * <code>(this+</code><i>augend</i><code>)</code>.
     * @param bigdecimal {@link BigDecimal} to be added.
     * @param mathcontext the context to use.
     * @return <code>this + bigdecimal</code>
     */
    public BigDecimal add(BigDecimal bigdecimal, final MathContext mathcontext) {
// shortcut addition with zero
        if (mathcontext.form != 0) {
            // With form 0 a zero operand still takes part, so its exponent can widen the result's
            // scale.
            if (iTkn == 0) {
                return bigdecimal.plus(mathcontext);
            }
            if (bigdecimal.iTkn == 0) {
                return plus(mathcontext);
            }
        }
        boolean lhscarry = false, rhscarry = false;
        BigDecimal lhs = this;
        int padding;
        // Operands longer than the context digits are first rounded on copies. The flags then say
        // whether each word array is privately owned.
        if ((padding = mathcontext.digits) > 0) {
            if (getDigits() > padding) {
                lhs = new BigDecimal(this);
                lhscarry = lhs.round(mathcontext, false);
            }
            if (bigdecimal.getDigits() > padding) {
                bigdecimal = new BigDecimal(bigdecimal);
                rhscarry = bigdecimal.round(mathcontext, false);
            }
        }
        final BigDecimal res = new BigDecimal();
        int lhsdigits,
            rhsdigits;
        if (lhs.iM10 == bigdecimal.iM10) {
            res.iM10 = lhs.iM10;
            lhsdigits = lhs.getDigits();
            rhsdigits = bigdecimal.getDigits();
        } else {
            final BigDecimal high;     // operand with the larger exponent
            final BigDecimal low;
            boolean highcarry;
            if (lhs.iM10 > bigdecimal.iM10) {
                high = lhs;
                low = bigdecimal;
                highcarry = lhscarry;
            } else {
                low = lhs;
                high = bigdecimal;
                highcarry = rhscarry;
            }
            int highdigits = high.getDigits();
            int lowdigits = low.getDigits();
            // span is the number of digits from the top of the larger-exponent operand down to the
            // smaller exponent. For example, 123 and 1E-10 give 3 + 0 + 10 = 13.
            int span = highdigits + high.iM10 - low.iM10;
            // With padding 5, that example has 13 - 1 = 12 > 5, so the result is 123 padded to
            // 12300 with exponent -2.
            if ((padding > 0) && ((span - lowdigits) > padding)) {
                // the smaller operand cannot affect the result
                res.iM10 = high.iM10;
                res.iTkn = high.iTkn;
                if ((padding -= highdigits) > 0) {
                    res.aiWrd = grow(high.aiWrd, padding, highcarry);
                    highcarry = true;
                    res.iM10 -= padding;
                } else {
                    res.aiWrd = high.aiWrd;
                }
                return res.format(mathcontext, false, highcarry);
            }
            res.iM10 = low.iM10;
            // Keeps at most padding + 1 aligned digits, one guard digit beyond the context. Lower
            // digits of the smaller-exponent operand are dropped by raising the result exponent.
            if ((padding > 0) && (span > (padding + 1))) {
                final int drop = span - padding - 1;
                span = padding + 1;
                lowdigits -= drop;
                res.iM10 += drop;
            }
            if (span > highdigits) {
                highdigits = span;
            }
            if (lhs.iM10 >= bigdecimal.iM10) {
                lhsdigits = highdigits;
                rhsdigits = lowdigits;
            } else {
                rhsdigits = highdigits;
                lhsdigits = lowdigits;
            }
        }
// determine sign -- prefer +ve -0+0=+0
        res.iTkn = (lhs.iTkn != 0) ? lhs.iTkn : 1;
        int[] lhswords = lhs.aiWrd;
        int[] rhswords = bigdecimal.aiWrd;
        int op;
        if ((lhs.iTkn < 0) == (bigdecimal.iTkn < 0)) { // sign same, or zero
            final int lhspad;
            // Addition commutes. The operand whose width exceeds its words by more goes to the
            // right, where add() can shift it by scaling op rather than copying.
            if (((lhspad = lhsdigits - ((lhswords.length - 1) * 7)) > 0) && (lhspad > (rhsdigits - ((rhswords.length - 1) * 7)))) {
                final int[] tmp = lhswords;
                lhswords = rhswords;
                rhswords = tmp;
                final int digittmp = lhsdigits;
                lhsdigits = rhsdigits;
                rhsdigits = digittmp;
                final boolean booltmp = lhscarry;
                lhscarry = rhscarry;
                rhscarry = booltmp;
            }
            op = 1;
        } else {
// signs differ; find the operand with the larger magnitude
            op = -1;
            int lhshigh = 0, rhshigh = 0;
            // Equal widths: the words are walked from the top to find the larger magnitude. When
            // the leading words hold different digit counts, mult and div realign the other
            // operand's words to the same digit boundaries.
            if (lhsdigits == rhsdigits) {
                final int difference = lhswords[0] - rhswords[0];
                final int mult, div;                 // scaling factors
                if (difference != 0) {
                    // For example, leading words of 3 and 1 digits give difference 2, mult 100 and
                    // div 100000.
                    mult = POW10[difference <= 0 ? -difference : difference];
                    div = 10000000 / mult;
                } else {
                    mult = 1;
                    div = 1;
                }
                int target = 1;
                final int lastlhs = lhswords.length - 1;
                final int lastrhs = rhswords.length - 1;
                while (lhshigh == rhshigh) {
                    if ((target > lastlhs) && (target > lastrhs)) {
                        // Equal magnitudes: a non-plain form returns ZERO at once. Plain form goes
                        // on, so the zero keeps the aligned exponent.
                        if (mathcontext.form != 0) {
                            return ZERO;
                        }
                        break;
                    }
                    if (difference == 0) {
                        lhshigh = (target <= lastlhs) ? lhswords[target] : 0;
                        rhshigh = (target <= lastrhs) ? rhswords[target] : 0;
                    } else if (difference > 0) {
                        lhshigh = (target <= lastlhs) ? lhswords[target] : 0;
                        rhshigh = (target <= lastrhs) ? (rhswords[target] % div) * mult + ((target != lastrhs) ? rhswords[target + 1] / div : 0) : 0;
                    } else {
                        lhshigh = (target <= lastlhs) ? (lhswords[target] % div) * mult + ((target != lastlhs) ? lhswords[target + 1] / div : 0) : 0;
                        rhshigh = (target <= lastrhs) ? rhswords[target] : 0;
                    }
                    target ++;
                }
            }
            // Swap when the right operand is larger: it is wider and non-zero, the left one is
            // wider but zero, or the word walk found it larger. The result then takes the right
            // operand's sign.
            if (((lhsdigits < rhsdigits) && (rhswords[1] != 0)) || ((lhsdigits > rhsdigits) && (lhswords[1] == 0)) || (lhshigh < rhshigh)) {
                final int[] tmp = lhswords;
                lhswords = rhswords;
                rhswords = tmp;
                final int digittmp = lhsdigits;
                lhsdigits = rhsdigits;
                rhsdigits = digittmp;
                res.iTkn = - res.iTkn;
                final boolean booltmp = lhscarry;
                lhscarry = rhscarry;
                rhscarry = booltmp;
            }
        }
        // Digit widths are passed negated, which tells add() to align the operands to those
        // widths.
        final int[] acc = res.aiWrd = add(lhswords, -lhsdigits, lhscarry, false, rhswords, -rhsdigits, rhscarry, op);
        // Ownership flag for format(): a fresh array is owned, and a reused operand array keeps
        // that operand's flag.
        return res.format(mathcontext, false, (acc != lhswords) ? ((acc != rhswords) ? true : rhscarry) : lhscarry);
    }
    /*
     * Adds op * rhswords to lhswords. Non-negative lengths are word
     * counts; negative lengths are digit counts to align the operands to.
     * An operand flagged as copied may be reused for the result.
     */
    private static int[] add(int[] lhswords, int lhslen, boolean lhscarry, final boolean inplace, int[] rhswords, int rhslen, boolean rhscarry, int op) {
        int lead;   // digits in the leading word of the result
        // Word-count mode: the result's leading-word digit count comes from the longer operand, or
        // from the larger leading word on a tie.
        if ((lhslen >= 0) && (rhslen >= 0)) {
            if ((lhslen >= rhslen) && ((lhslen != rhslen) || (lhswords[0] >= rhswords[0]))) {
                lead = lhswords[0];
            } else {
                lead = rhswords[0];
            }
        } else {
            // Alignment mode: lhslen and rhslen become virtual word counts. Positions past an
            // array's end stand for implied zero words at the low end.
            lhslen = - lhslen;
            rhslen = - rhslen;
            lead = (lhslen <= rhslen) ? rhslen : lhslen;
            int pad;
            int rem;
            // pad is the width minus the stored digits. A part that is not a whole word is applied
            // by grow(); whole words only extend the virtual length. For example, pad 9 grows by 2
            // digits and adds 1 virtual word.
            if ((rem = (pad = lhslen - getDigits(lhswords)) % 7) != 0) {
                if ((rem < 0) && (!lhscarry) && (lhslen < rhslen)) {
                    lhswords = grow(lhswords, pad, lhscarry);
                    lhslen = lhswords.length;
                } else {
                    lhswords = grow(lhswords, rem, lhscarry);
                    lhslen = lhswords.length + (pad / 7);
                }
                lhscarry = true;
            } else {
                lhslen = lhswords.length + (pad / 7);
            }
            if ((rem = (pad = rhslen - getDigits(rhswords)) % 7) < 0) {
                if ((rem < 0) && !rhscarry && (rhslen <= lhslen)) {
                    rhswords = grow(rhswords, pad, rhscarry);
                    rhslen = rhswords.length;
                } else {
                    rhswords = grow(rhswords, rem, rhscarry);
                    rhslen = rhswords.length + (pad / 7);
                }
                rhscarry = true;
            } else {
                // A positive part-word shift of the right operand is done by scaling op instead.
                // For example, rem 2 makes op 100, and the carry loop spreads the excess into
                // higher words.
                op *= POW10[rem];
                rhslen = rhswords.length + (pad / 7);
            }
        }
        final int lhswordslen = lhswords.length, rhswordslen = rhswords.length;
        int acclen = lhslen;
        if (rhslen > acclen) {
            acclen = rhslen;    // pick longer
        }
        // The result may overwrite an owned operand array when that array has the right length
        // (or, in place, enough room). Otherwise a new array is used.
        int[] acc = lhscarry && ((inplace && (acclen <= lhswordslen)) || (acclen == lhswordslen)) ? lhswords : (rhscarry && (acclen == rhswordslen)) ? rhswords : new int[acclen];
        long sum = 0L;
        final long mult = op;
        int k = acclen;
        int gap;
        // Where rhs has only implied zero words, the result's low words are taken straight from
        // lhs, with zeros where lhs is implied too.
        if ((gap = rhslen - rhswordslen) > 0) { // rhs ends before the lhs: copy the lhs tail
            int zeros;
            if ((acc == lhswords) && !inplace && ((zeros = lhslen - lhswordslen) > 0)) {
                if (zeros > gap) {
                    zeros = gap;
                }
                rhslen -= zeros;
                lhslen -= zeros;
                gap -= zeros;
                while (zeros-- > 0) {
                    acc[--k] = 0;
                }
            }
            int copy = gap;
            if (gap > 0) {
                if (copy >= lhswordslen) {
                    copy = lhswordslen - 1;
                }
                if (copy >= lhslen) {
                    copy = lhslen - 1;
                }
                lhslen -= copy;
                k -= copy;
                if ((acc != lhswords) || (lhslen != k)) {
                    System.arraycopy(lhswords, lhslen, acc, k, copy);
                }
                rhslen -= gap;
                gap -= copy;
                lhslen -= gap;
                while (gap-- > 0) {
                    acc[--k] = 0;
                }
            }
        }
// add loop, from the least significant word
        while (--k > 0) {
            // Positions at or past an array's length are implied zero words. Index 0 is the
            // digit-count slot and is never summed.
            if ((--lhslen > 0) && (lhslen < lhswordslen)) {
                sum += (long) lhswords[lhslen];
            }
            int word;
            if ((--rhslen > 0) && (rhslen < rhswordslen) && ((word = rhswords[rhslen]) != 0)) {
                sum += word * mult;
            }
            // A non-negative sum splits into a word and a carry. A negative sum falls through to
            // the borrow below, which takes the word as (sum + 10**14) % 10**7 and floors the
            // carry. For example, sum -3 leaves 9999997 and carry -1; this holds while sum >
            // -10**14.
            if (sum >= 0L) {
                if (sum < 10000000L) {
                    acc[k] = (int) sum;
                    sum = 0L;
                    continue;
                }
                acc[k] = (int) (sum % 10000000L);
                sum /= 10000000L;
                continue;
            }
            // borrow
            sum = sum / 10000000L - (((acc[k] = (int) ((sum + 100000000000000L) % 10000000L)) != 0) ? 1L : 0L);
        }
        // A carry out of the top word needs one more word. The old words move down by one and the
        // carry becomes the new leading word.
        if (sum != 0L) { // carry out: one more word
            acclen ++;
            final int[] old = acc;
            acc = lhscarry && ((inplace && (acclen <= lhswordslen)) || (acclen == lhswordslen)) ? lhswords : (rhscarry && (acclen == rhswordslen)) ? rhswords : new int[acclen];
            System.arraycopy(old, 1, acc, 2, acclen - 2);
            lead = abs(acc[1] = (int) sum);
        }
        // lead is a digit width. Its remainder by 7 is the leading word's digit count, with 0
        // meaning a full word of 7.
        if ((lead %= 7) == 0) {
            lead = 7;
        }
        // If high digits cancelled, acc[0] keeps the wider count from lead. format() later resets
        // it from the first non-zero word.
        if ((acc[0] = abs(acc[1])) < lead) {
            acc[0] = lead;
        }
        return acc;
    }
    /**
     * @return {@link BigDecimal} value as a <code>byte</code>.
     * @throws ArithmeticException if there is a non-zero fractional part
     * or the value does not fit.
     */
    public byte byteValueExact() throws ArithmeticException {
// get it as an int and range check
        final int i = intValueExact();
        if ((i > 127) || (i < -128)) {
            throw new ArithmeticException("Conversion overflow: " +  toString());
        }
        return (byte)i;
    }
    /**
     * Compares this {@link BigDecimal} with <code>obj</code> using the default context.
     * @param obj to compare.
     * @return <code>-1</code> if <code>this</code> less than <code>obj</code>,
     * <code> 0</code> if <code>this</code> equals(==) <code>obj</code>,
     * <code>+1</code> if <code>this</code> greater then <code>obj</code>.
     */
    @Override
    public int compareTo(final Object obj) {return compareTo((BigDecimal)obj, PLAIN);}
    /**
     * Compares this {@link BigDecimal} with <code>BigDecimal</code> using the default context.
     * @param bigdecimal {@link BigDecimal} to compare.
     * @return <code>-1</code> if <code>this</code> less than <code>obj</code>,
     * <code> 0</code> if <code>this</code> equals(==) <code>obj</code>,
     * <code>+1</code> if <code>this</code> greater then <code>obj</code>.
     */
    public int compareTo(final BigDecimal bigdecimal) {return compareTo(bigdecimal, PLAIN);}
    /**
     * Compares this {@link BigDecimal} with <code>BigDecimal</code>.
     * Falls back on {@link #subtract(BigDecimal, MathContext) subtract}.
     * @param bigdecimal {@link BigDecimal} to compare.
     * @param mathcontext applied to inner operations.
     * @return <code>-1</code> if <code>this</code> less than <code>obj</code>,
     * <code> 0</code> if <code>this</code> equals(==) <code>obj</code>,
     * <code>+1</code> if <code>this</code> greater then <code>obj</code>.
     */
    public int compareTo(final BigDecimal bigdecimal, final MathContext mathcontext) {
        // These checks throw when the context would lose digits but never change the operands,
        // since mode 8 returns before rounding.
        if (mathcontext.lostDigits) {
            // mode 8 only checks for lost digits
            round(mathcontext.digits, 8, false, true);
            bigdecimal.round(mathcontext.digits, 8, false, true);
        }
// shortcut sign differences
        if (iTkn < bigdecimal.iTkn) {
            return  -  1;
        }
        if (iTkn > bigdecimal.iTkn) {
            return 1;
        }
        // With equal exponents, the longer coefficient is the larger magnitude, because
        // coefficients carry no leading zero digits.
        if (iM10 == bigdecimal.iM10) {
            final int lhsdigits = getDigits();
            final int rhsdigits = bigdecimal.getDigits();
            if (lhsdigits < rhsdigits) {
                return  -  iTkn;
            }
            if (lhsdigits > rhsdigits) {
                return iTkn;
            }
            // Past the context digits the words are not compared directly. The sign of the
            // difference, rounded by the context, decides.
            if ((mathcontext.digits == 0) || (lhsdigits <= mathcontext.digits)) {
// same length, so compare the words
                final int[] lhswords = this.aiWrd;
                final int[] rhswords = bigdecimal.aiWrd;
                final int count = lhswords.length;
                for (int idx = 1; idx < count; idx ++) {
                    if (lhswords[idx] < rhswords[idx]) {
                        return  - iTkn;
                    }
                    if (lhswords[idx] > rhswords[idx]) {
                        return iTkn;
                    }
                }
                return 0;
            }
        }
        return subtract(bigdecimal, mathcontext).iTkn;
    }
    /**
     * Returns a new {@link BigDecimal} whose value is <code>this/bigdecimal</code>,
     * using the default context.
     * @param bigdecimal Contains divisor.
     * @return New value.
     */
    public BigDecimal divide(final BigDecimal bigdecimal) {return divideAndRemainder(bigdecimal, PLAIN, -1, false, false)[0];}
    /**
     * Returns a {@link BigDecimal} whose value is <code>this/bigdecimal</code>,
     * with the scale of <code>this</code>.
     * @param bigdecimal Contains divisor.
     * @param roundingMode the rounding mode.
     * @return New value.
     */
    public BigDecimal divide(final BigDecimal bigdecimal, final int roundingMode) {return divideAndRemainder(bigdecimal, MathContext.plain(roundingMode), -1, false, false)[0];}
    /**
     * Returns a {@link BigDecimal} whose value is <code>this/bigdecimal</code>,
     * with the given scale.
     * @param bigdecimal Contains divisor.
     * @param resultscale The <code>scale</code> of result.
     * @param roundingMode the rounding mode.
     * @return New value.
     * @throws ArithmeticException if <code>resultscale</code> is negative.
     */
    public BigDecimal divide(final BigDecimal bigdecimal, final int resultscale, final int roundingMode) {
        if (resultscale < 0) {
            throw new ArithmeticException("Negative scale: " + resultscale);
        }
        return divideAndRemainder(bigdecimal, MathContext.plain(roundingMode), resultscale, false, false)[0];
    }
    /**
     * Returns a new {@link BigDecimal} whose value is <code>this/bigdecimal</code>,
     * using settings from mathcontext.
     * @param bigdecimal Contains divisor.
     * @param mathcontext You can set digits, roundingMode, form.
     * @return New value.
     */
    public BigDecimal divide(final BigDecimal bigdecimal, final MathContext mathcontext) {return divideAndRemainder(bigdecimal, mathcontext, -1, false, false)[0];}
    /**
     * Performs an integer division and a remainder operation.
     * @param bigdecimal Contains divisor.
     * @return result[0] is the integer quotient, and the result[1] is the remainder.
     */
    public BigDecimal[] divideAndRemainder(final BigDecimal bigdecimal) {return divideAndRemainder(bigdecimal, PLAIN, 0, true, true);}
    /**
     * Performs an integer division and a remainder operation.
     * @param bigdecimal Contains divisor.
     * @param mathcontext the context to use.
     * @return result[0] is the integer quotient, and the result[1] is the remainder.
     */
    public BigDecimal[] divideAndRemainder(final BigDecimal bigdecimal, final MathContext mathcontext) {return divideAndRemainder(bigdecimal, mathcontext, 0, true, true);}

    /*
     * Core division.
     *  scale -- scale of the result, or -1 to use the scale of this
     *  intDivide -- compute the integer quotient
     *  wantRemainder -- compute the remainder (last element of the result)
     */
    private BigDecimal[] divideAndRemainder(BigDecimal bigdecimal, final MathContext mathcontext, int scale, final boolean intDivide, final boolean wantRemainder) {
        if (bigdecimal.iTkn == 0) {
            throw new ArithmeticException("Divide by 0");
        }
        // There are two slots only when both quotient and remainder are wanted. A remainder-only
        // call returns the remainder in slot 0.
        final BigDecimal[] ret = new BigDecimal[intDivide && wantRemainder ? 2 : 1];
// shortcut 0/x
        if (iTkn == 0) {
            // A zero dividend with a non-plain form gives plain ZERO. Otherwise the result keeps
            // the dividend's exponent or takes the requested scale.
            if (mathcontext.form != 0) {
                ret[0] = ZERO;
            } else if (scale == -1) {
                ret[0] = this;
            } else {
                ret[0] = setScale(scale);
            }
            if (ret.length == 2) {
                ret[1] = ret[0]; // same answer
            }
            return ret;
        }
        boolean lhscarry = false, rhscarry = false;
        BigDecimal lhs = this;
        int lhsdigits = getDigits();
        int rhsdigits = bigdecimal.getDigits();
        int precision;
        if ((precision = mathcontext.digits) > 0) {
            if (lhsdigits > precision) {
                lhs = new BigDecimal(this);
                lhscarry = lhs.round(mathcontext, false);
                lhsdigits = precision;
            }
            if (rhsdigits > precision) {
                bigdecimal = new BigDecimal(bigdecimal);
                rhscarry = bigdecimal.round(mathcontext, false);
                rhsdigits = precision;
            }
        } else {
            if (scale == -1) {
                scale = scale();
            }
            // Without context digits, this computes enough digits to reach the requested scale:
            // the dividend's top position, minus the divisor's adjusted exponent, plus scale. For
            // example, 1 / 3 at scale 2 gives 1 + 0 + 2 - 0 = 3.
            precision = lhsdigits + iM10 + scale - (rhsdigits + bigdecimal.iM10 - 1);
            if (precision < lhsdigits) {
                precision = lhsdigits;
            }
            if (precision < rhsdigits) {
                precision = rhsdigits;
            }
        }
        int exp = lhs.iM10 + lhsdigits - (bigdecimal.iM10 + rhsdigits);
        // The dividend's top digit sits below the divisor's, e.g. 5 / 70 gives exp -1. The integer
        // quotient is then 0 and the remainder is the dividend.
        if ((exp < 0) && (intDivide || wantRemainder)) { // |this| < |divisor|
            if (wantRemainder) {
                ret[ret.length - 1] = new BigDecimal(lhs).format(mathcontext, false, lhscarry);
            }
            if (intDivide) {
                ret[0] = ZERO;
            }
            return ret;
        }
        // Working width of the padded dividend is 2 * precision + 1 digits, e.g. 19 for precision
        // 9.
        final int worklen = 2 * precision + 1;
        int align = 0;
        final int stop;   // lowest exponent to compute
        if (!intDivide && !wantRemainder) {
            // A plain division stops one digit below the requested scale so that this digit can
            // drive rounding; scale 2 stops at exponent -3. Integer.MIN_VALUE means no scale
            // limit, and integer division stops at the units digit.
            stop = (scale >= 0) ? ( - scale - 1) : Integer.MIN_VALUE;
        } else {
            stop = 0;
        }
        // align makes the distance from exp down to stop a multiple of 7, so the last quotient
        // word ends exactly at stop. Java's % keeps the dividend's sign, hence the + 7.
        if ((stop < exp) && (stop != Integer.MIN_VALUE) && ((align = (stop - exp) % 7) < 0)) {
            align += 7;
        }
        // The padded dividend becomes the running remainder.
        int[] rem = grow(lhs.aiWrd, worklen - lhsdigits, lhscarry);
        int remlen = rem.length;
        exp += align;
        int divlen = (worklen + align + 13) / 7;
        align = (worklen - rhsdigits + align) % 7;
        final int[] divisor = (align != 0) ? grow(bigdecimal.aiWrd, align, rhscarry) : bigdecimal.aiWrd;
        // leading words of the divisor, rounded up, for estimating quotient words
        final long divtop = divisor[1] * 10000000L + ((divisor.length <= 2) ? 0L : divisor[2] + ((divisor.length <= 3) ? 0 : 1));
        // The same rounding up for a one-word head. It is used when the remainder is one word
        // longer than the divisor window.
        final int divhead = divisor[1] + ((divisor.length <= 2) ? 0 : 1);
        final BigDecimal res = new BigDecimal();
        ret[0] = res;
        res.iTkn = lhs.iTkn * bigdecimal.iTkn;
        final int[] quot;
        // Slot 0 plus room for precision + 1 digits at any offset within a word; precision 9 gives
        // 4 entries.
        res.aiWrd = quot = new int[(precision + 21) / 7];
        int qi = 1;          // current result word
        while (true) {
            int qword = 0;
            divide: while (true) {
                finish: {
                    shorter: {
                        if (remlen >= divlen) {
                            final long remtop = rem[1] * 10000000L + ((remlen <= 2) ? 0L : rem[2]);
                            int guess;
                            // Equal lengths with a divisor head at least as large. The words are
                            // compared first, because the guess would be 0 and the remainder may
                            // already be below the divisor.
                            if (remlen == divlen) {
                                if (divtop >= remtop) {
                                    int idx = 1;
                                    int cmp = 0;
                                    while (cmp == 0) {
                                        if (idx >= remlen) { // remainder equals the divisor
                                            quot[qi++] = qword + ((idx <= 1) ? 0 : 1);
                                            rem[1] = 0;
                                            break finish;
                                        }
                                        cmp = rem[idx] - ((idx >= divisor.length) ? 0 : divisor[idx]);
                                        if (cmp < 0) {
                                            break shorter;
                                        }
                                        idx ++;
                                    }
                                }
                                guess = (int) (remtop / divtop);
                            } else {
                                // The remainder is one word longer here, so its top two words are
                                // divided by the divisor's top word only.
                                guess = (int) (remtop / divhead);
                            }
                            // A guess of 0 still means the remainder is at least the divisor at
                            // this position. At least one subtraction is made, so the loop always
                            // progresses.
                            if (guess == 0) {
                                guess = 1;
                            }
                            qword += guess;
                            boolean extended = false;
                            // When the divisor has words below the current window, both lengths
                            // grow by one so add() subtracts the whole divisor. They shrink back
                            // afterwards.
                            if (divlen < divisor.length) {
                                extended = true;
                                remlen ++;
                                divlen ++;
                            }
                            // Subtracts guess * divisor from rem. Passing true as the owned and
                            // in-place flags lets add() write into rem itself.
                            rem = add(rem, remlen, true, true, divisor, divlen, false, -guess);
                            // drop leading zero words
                            int first;
                            // Removes leading zero words so rem[1] is significant for the next
                            // estimate. A fully zero remainder keeps one word, with remlen 2.
                            for (first = 1; (remlen != 1) && (rem[first] == 0); first ++, remlen --) {}
                            if (remlen == 1) {
                                remlen = 2;
                            } else if (first != 1) {
                                System.arraycopy(rem, first, rem, 1, remlen - 1);
                            }
                            // Slot 0 must match the new leading word, because add() and
                            // getDigits(rem) read it.
                            rem[0] = abs(rem[1]);
                            if (extended) {
                                remlen --;
                                divlen --;
                            }
                            continue divide;
                        }
                    }
                    // remainder is smaller than the divisor at this position
                    if ((qi != 1) || (qword != 0)) {
                        quot[qi++] = qword;
                        // Stops once quot is full or the division came out exact.
                        if ((qi >= quot.length) || (rem[1] == 0)) {
                            break finish;
                        }
                    }
                    // Moves the divisor window down one word, so the next quotient word is worth
                    // 10**7 less.
                    if (exp > stop) {
                        divlen --;
                        exp -= 7;
                        break divide;
                    }
                }
                // Nothing stored means a zero quotient. Treating quot[1] as its one word keeps the
                // digit count at 1.
                if (qi == 1) {
                    qi = 2;
                }
                int qdigits;
                quot[0] = qdigits = abs(quot[1]);
                if (qi > 2) {
                    qdigits += (qi - 2) * 7;
                }
                if (!intDivide && !wantRemainder) {
                    // mark an inexact result so that rounding sees the residue
                    int last;
                    // The last quotient digit lies below what rounding keeps. A non-zero residue
                    // turns a final 0 into 1, or 5 into 6, so rounding sees the discarded part as
                    // inexact; a ROUND_HALF_DOWN tie with a residue then rounds up.
                    if ((rem[1] != 0) && ((last = quot[qi - 1]) % 5 == 0)) {
                        quot[qi - 1] = last + 1;
                    }
                } else {
                    // An integer quotient must fit in precision digits. A longer one throws
                    // instead of being rounded.
                    if ((qdigits + exp) > precision) {
                        throw new ArithmeticException("Integer overflow");
                    }
                    if (wantRemainder) {
                        // A zero integer quotient leaves the dividend itself as the remainder.
                        if (quot[1] == 0) {
                            ret[ret.length - 1] = new BigDecimal(lhs).format(mathcontext, false, lhscarry);
                        } else if (rem[1] == 0) {
                            ret[ret.length - 1] = ZERO;
                        } else {
                            // A remainder-only call has a one-element result, so res itself is
                            // reused for the remainder.
                            final BigDecimal remres = intDivide ? new BigDecimal() : res;
                            remres.iTkn = lhs.iTkn;
                            final int remexp = exp + lhs.iM10 + lhsdigits - worklen;
                            // Words past remlen are left over from shifting rem up. strip starts
                            // at their digit count, so they are always cut off.
                            final int unused = (rem.length - remlen) * 7;
                            int maxstrip = getDigits(rem) - 1;
                            int strip;
                            // Trailing zeros are stripped only down to the smaller operand
                            // exponent. For example, 10.50 % 3 keeps two decimals, as 1.50.
                            if ((strip = ((lhs.iM10 >= bigdecimal.iM10) ? bigdecimal.iM10 : lhs.iM10) - remexp + unused) < maxstrip) {
                                maxstrip = strip;
                                if (maxstrip < 0) {
                                    maxstrip = 0;
                                }
                            }
                            // strip trailing zeros
                            for (strip = unused; (--remlen > 1) && (rem[remlen] == 0) && (strip < maxstrip); strip += 7) {}
                            int word = rem[remlen];
                            for (; (strip < maxstrip) && (word != 0) && (word % 10 == 0); strip ++, word /= 10) {}
                            if (strip > maxstrip) {
                                strip = maxstrip;
                            }
                            remres.aiWrd = (strip != 0) ? grow(rem, -strip) : rem;
                            remres.iM10 = remexp + strip - unused;
                            ret[ret.length - 1] = remres.format(mathcontext, false, true);
                        }
                        if (!intDivide) {
                            return ret;
                        }
                    }
                }
                if (scale >= 0) {
                    // Scaled result: round to exactly scale decimals. When rounding carries into a
                    // new digit, the exponent is one too high and a zero is padded back, as in
                    // setScale.
                    res.iM10 = exp - (precision + 1 - qdigits);
                    final int extra = getDigits(quot) - (precision + 1);
                    res.round(res.iM10 + precision + 1 + scale, mathcontext.roundingMode, true, false);
                    res.iM10 -= extra;
                    if (res.iM10 != ( - scale)) { // need a pad zero
                        res.aiWrd = grow(res.aiWrd, 1);
                        res.iM10 --;
                    }
                } else {
                    // Reached only with context digits, because a zero digits setting replaced a
                    // scale of -1 by scale() above.
                    if (rem[1] == 0) { // exact: drop trailing zeros
                        int zeros = 0;
                        for (int word = quot[qi - 1]; (word != 0) && (word % 10 == 0); word /= 10) {
                            zeros ++;
                        }
                        qdigits -= zeros;
                        exp += zeros;
                    }
                    res.iM10 = exp;
                    // A full precision + 1 digit quotient is rounded to the context digits. A
                    // shorter one is exact and only resized.
                    if (qdigits == (precision + 1)) {
                        res.iM10 += qdigits - getDigits(quot);
                        res.round(mathcontext.digits, mathcontext.roundingMode, true, false);
                    } else {
                        if (quot[1] == 0) {
                            ret[0] = ZERO;
                            return ret;
                        }
                        res.aiWrd = grow(quot, qdigits - getDigits(quot));
                    }
                }
                ret[0] = res.format(mathcontext, true, true);
                return ret;
            }
        }
    }
    /**
     * Returns a new {@link BigDecimal} whose value is the integer part
     * of <code>this/bigdecimal</code>, using the default context.
     * <pre>
     * <strong>USES</strong>
     *   a = new BigDecimal(10);
     *   b = new BigDecimal(3);
     *   div = a.divideInteger(b);
     * </pre>
     * @param bigdecimal Contains divisor.
     * @return New value.
     */
    public BigDecimal divideInteger(final BigDecimal bigdecimal) {return  divideAndRemainder(bigdecimal, PLAIN, 0, true, false)[0];}
    /**
     * Returns a new {@link BigDecimal} whose value is the integer part
     * of <code>this/bigdecimal</code>, using mathcontext settings.
     * @param bigdecimal Contains divisor.
     * @param mathcontext You can set digits, roundingMode, form.
     * @return New value.
     */
    public BigDecimal divideInteger(final BigDecimal bigdecimal, final MathContext mathcontext) {return  divideAndRemainder(bigdecimal, mathcontext, 0, true, false)[0];}
    /**
     * Returns <code>double</code> value of this {@link BigDecimal}.
     * @return <code>double</code> value of this {@link BigDecimal}.
     */
    @Override
    public double doubleValue() {return Double.valueOf(toString());}
    /**
     * Compares this {@link BigDecimal} with <code>obj</code>.
     * The values and their displayed forms must be the same.
     * @param obj to compare.
     * @return <code>true</code> if same else <code>false</code>.
     **/
    @Override
    public boolean equals(final Object obj) {
// shortcut
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BigDecimal)) {
            return false;
        }
        final BigDecimal bigdecimal = (BigDecimal)obj;
        if (iTkn != bigdecimal.iTkn) {
            return false;
        }
        int lhspad = 0, rhspad = 0;
        final int lhsdigits = getDigits(), rhsdigits = bigdecimal.getDigits();
        // Values whose top digits sit at different positions are never equal. 1.0 and 1.00 both
        // pass this test and differ later.
        if ((lhsdigits + iM10) != (rhsdigits + bigdecimal.iM10)) {
            return false;
        }
        // Neither side is scientific. The displayed integer digits and exponents are compared,
        // padding plain positive exponents and engineering integer parts with zeros, so 12E+1 in
        // plain form equals 120 but 1.0 does not equal 1.00.
        if ((iNot != 1) && (bigdecimal.iNot != 1)) {
// plain or engineering: compare displayed exponents and integer digits
            int lhsexp;
            int lhsint;
            if (iNot == 0) {
                lhsexp = 0;
                lhsint = lhsdigits + iM10;
                if (iM10 > 0) {
                    lhspad = iM10;
                }
            } else {
                lhsexp = iM10 + lhsdigits - 1;
                lhsint = mod3(lhsexp);
                lhsexp -= lhsint;
                if (lhsdigits <= ++lhsint) {
                    lhspad = lhsint - lhsdigits;
                }
            }
            if (bigdecimal.iNot == 0) {
                if (lhsexp != 0) {
                    return false;
                }
                if (lhsint != (rhsdigits + bigdecimal.iM10)) {
                    return false;
                }
                if (bigdecimal.iM10 > 0) {
                    rhspad = bigdecimal.iM10;
                }
            } else {
                final int rhsexp = bigdecimal.iM10 + rhsdigits - 1;
                int rhsint = mod3(rhsexp);
                if (lhsexp != (rhsexp - rhsint)) {
                    return false;
                }
                if (lhsint != ++rhsint) {
                    return false;
                }
                if (rhsdigits <= rhsint) {
                    rhspad = rhsint - rhsdigits;
                }
            }
            if ((lhsdigits + lhspad) != (rhsdigits + rhspad)) {
                return false;
            }
        } else {
            if (iM10 != bigdecimal.iM10) {
                return false;                // sci-notation has to be exact
            }
            if (iNot != bigdecimal.iNot) {
                // Plain and scientific forms only match at adjusted exponent 0, where both show no
                // exponent.
                if ((iNot != 2) && (bigdecimal.iNot != 2)) { // either plain
                    if (iNot == 0) {
                        if ((bigdecimal.iM10 + rhsdigits) != 1) {
                            return false;
                        }
                    } else if ((iM10 + lhsdigits) != 1) {
                        return false;
                    }
                } else if (((iM10 + lhsdigits - 1) % 3) != 0) {
                    return false;
                }
            }
        }
        // Padding makes both arrays the same length before the word loop.
        final int[] lhswords = (lhspad != 0) ? grow(aiWrd, lhspad, false) : aiWrd;
        final int[] rhswords = (rhspad != 0) ? grow(bigdecimal.aiWrd, rhspad, false) : bigdecimal.aiWrd;
        int idx = lhswords.length;
        while (--idx > 0) {
            if (lhswords[idx] != rhswords[idx]) {
                return false;    // mismatch
            }
        }
        return true;
    }
    /**
     * Returns <code>float</code> value of this {@link BigDecimal}.
     * @return <code>float</code> value of this {@link BigDecimal}.
     */
    @Override
    public float floatValue() {return Float.valueOf(toString());}
/**
 * Finishes a result: rounds to the context digits, strips leading
 * zero words, optionally strips trailing zeros, chooses the notation
 * and checks the exponent range.
 * @param mathcontext Context to use
 * @param strip <tt>true</tt> if trailing zeros should be removed
 * @param round <tt>true</tt> if the coefficient array is a private copy
 **/
    private BigDecimal format(final MathContext mathcontext, final boolean strip, boolean round) {
        if (mathcontext.digits > 0) {
            // From here on, round tracks whether aiWrd is privately owned.
            round = round(mathcontext.digits, mathcontext.roundingMode, round, false);
        }
// strip leading zero words
        int i = 1;
        final int j = aiWrd.length;
        while (i < j) {
            if (aiWrd[i] == 0) {
                i ++;
                continue;
            }
            // Leading zero words are removed into a new array, which is then owned.
            if (i > 1) {
                final int[] newcoeff = new int[(j - i) + 1];
                System.arraycopy(aiWrd, i, newcoeff, 1, j - i);
                aiWrd = newcoeff;
                round = true;
            }
            // Slot 0 is reset from the first non-zero word, correcting any wider count left by
            // add().
            aiWrd[0] = abs(aiWrd[1]);
            break;
        }
        if (aiWrd[1] == 0) {
// all the coefficient was zeros
            aiWrd = ZERO.aiWrd;
            iTkn = 0;
            iNot = 0;
            // A plain zero keeps a negative exponent, so 0.00 stays 0.00. A positive exponent or a
            // non-plain form gives exponent 0.
            if ((mathcontext.form == 0) && (iM10 <= 0)) {
                if (iM10 < -999999999) {
                    throw new ArithmeticException("Exponent Overflow: " + iM10);
                }
            } else {
                iM10 = 0;
            }
            return this;
        }
        // Trailing zeros are only stripped for a non-plain form.
        if (strip && (mathcontext.form != 0)) {
// count trailing zeros
            int zeros = 0;
            int w = aiWrd.length;
            while (--w > 0) {
                int word;
                if ((word = aiWrd[w]) == 0) {
                    zeros += 7;
                    continue;
                }
                // w now counts the digits to test: 7 in a lower word, and one fewer than its
                // digits in the leading word, so at least one digit remains.
                w = (w != 1) ? 7 : (aiWrd[0] - 1);
                for (; (w-- > 0) && (word % 10 == 0); word /= 10) {
                    zeros ++;
                }
                break;
            }
            if (zeros != 0) {
                aiWrd = grow(aiWrd, -zeros, round);
                iM10 += zeros;
            }
        }
        int adjusted = iM10 + getDigits() - 1;
        // Exponential form is used when the number needs more integer digits than the context
        // allows, or when its adjusted exponent is below -6, as for 0.0000001.
        if (((mathcontext.digits > 0) && (adjusted >= mathcontext.digits)) || (adjusted < -6)) {
            iNot = mathcontext.form;
        } else {
            iNot = 0;
        }
        if ((adjusted >= -999999999) && (adjusted <= 999999999)) {
            return this;
        }
        if (iNot == 2) { // engineering exponent is a multiple of 3
            // Engineering notation shows the exponent rounded down to a multiple of 3, e.g.
            // 1000000000 becomes 999999999, so it can still fit.
            adjusted -= mod3(adjusted);
            if ((adjusted >= -999999999) && (adjusted <= 999999999)) {
                return this;
            }
        }
        throw new ArithmeticException("Exponent Overflow: " + adjusted);
    }
    /**
     * Formats this number in plain or exponential notation as chosen
     * by the default settings.
     * @param before width before the decimal point, or -1.
     * @param after digits after the decimal point, or -1.
     * @return the formatted string.
     * @see #format(int, int, int, int, int, int)
     */
    public String format(final int before, final int after) {return format(before, after, -1, -1, 1, 4);}
    /**
     * Formats this number.
     * @param before width before the decimal point (padded with blanks),
     *               or -1 for no padding.
     * @param after number of digits after the decimal point (rounded or
     *              padded with zeros), or -1 to keep them as they are.
     * @param explaces number of exponent digits (padded with zeros),
     *                 or -1 to keep them as they are.
     * @param exdigits trigger for exponential notation, or -1 for plain
     *                 notation.
     * @param exform 1 for scientific, 2 for engineering notation, or -1 for 1.
     * @param exround rounding mode, or -1 for {@link #ROUND_HALF_UP}.
     * @return the formatted string.
     * @throws IllegalArgumentException on a bad argument.
     */
    public String format(final int before, final int after, final int explaces, final int exdigits, int exform, int exround) {
        if (exdigits < -1) {
            throw new IllegalArgumentException("Bad argument " + 4 + " to format: " + exdigits);
        }
        if (exform == -1) {
            exform = 1;
        } else if ((exform != 1) && (exform != 2)) {
            throw new IllegalArgumentException("Bad argument " + 5 + " to format: " + exform);
        }
        if (exround == -1) {
            exround = 4;
        } else if ((exround < 0) || (exround > 7)) { // the rounding modes
            throw new IllegalArgumentException("Bad argument " + 6 + " to format: " + exround);
        }
        final BigDecimal num = new BigDecimal(this);
        boolean carry = false;
        final int mag = iM10 + num.getDigits();
        // mag is the adjusted exponent plus one. Exponential notation applies only to a non-zero
        // value with exdigits given, when the integer part is longer than exdigits or the value is
        // below 1E-6.
        num.iNot = (iTkn != 0) && (exdigits >= 0) && ((mag > exdigits) || (mag < -5)) ? exform : 0;
        if (after >= 0) {
            while (true) {
                int places;  // digits after the point
                if (num.iNot == 2) {
                    if ((places = num.getDigits() - mod3(num.iM10 + num.getDigits() - 1) - 1) < 0) {
                        places = 0;
                    }
                } else {
                    // Digits after the point: all but the first in scientific form, and -exponent
                    // in plain form.
                    places = (num.iNot != 0) ? num.getDigits() - 1 : -num.iM10;
                }
                final int drop;
                if ((drop = places - after) <= 0) { // pad with zeros
                    num.aiWrd = grow(num.aiWrd, -drop, carry);
                    if ((num.iM10 += drop) < -999999999) {
                        throw new ArithmeticException("Exponent Overflow: " + num.iM10);
                    }
                    break;
                }
                // All digits are dropped, so the loop continues with zero, which the next pass
                // pads to after places.
                if (drop > num.getDigits()) { // everything is dropped
                    num.aiWrd = ZERO.aiWrd;
                    num.iTkn = 0;
                    num.iM10 = 0;
                    continue;
                }
                final int keep = num.getDigits() - drop;
                final int oldexp = num.iM10;
                carry = num.round(keep, exround, carry, false);
                // A rounding carry adds a digit and raises the exponent one more, so places is
                // measured again. For example, 9.99 with after 1 rounds to 10 and is then padded
                // to 10.0.
                if (drop == (num.iM10 - oldexp)) {
                    break;
                }
            }
        } else if (after != -1) {
            throw new IllegalArgumentException("Bad argument " + 2 + " to format: " + after);
        }
        final char[] coefft = num.toCharArray();
        final StringBuffer result = new StringBuffer(coefft.length);
        result.append(coefft);
// pad on the left
        if (before > 0) {
            int cur = 0;
            final int len = result.length();
            char ch;
            // cur stops at the point or 'E', counting the characters before it.
            for (; (cur < len) && ((ch = result.charAt(cur)) != '.') && (ch != 'E'); cur ++) {}
            if (cur < before) {
                int count = before - cur;
                if (count < 5) {
                    int at = 0;
                    while (count-- > 0) {
                        result.insert(at ++, ' ');
                    }
                } else {
                    final char[] insert = new char[count];
                    while (count-- > 0) {
                        insert[count] = ' ';
                    }
                    result.insert(0, insert);
                }
            } else if (cur > before) {
                throw new IllegalArgumentException("Bad argument " + 1 + " to format: " + before);
            }
        } else if (before != -1) {
            throw new IllegalArgumentException("Bad argument " + 1 + " to format: " + before);
        }
// pad the exponent
        if (explaces > 0) {
            int cur = result.length();
            while ((cur-- > 0) && (result.charAt(cur) != 'E')) {}
            // Without an exponent, explaces + 2 blanks stand in for 'E', the sign and the digits
            // so columns line up.
            if (cur < 0) { // the number did not have an E
                int count = explaces + 2;
                while (count-- > 0) {
                    result.append(' ');
                }
                return result.toString();
            }
            cur += 2;        // skip E and sign
            final int have;
            if ((have = result.length() - cur) < explaces) {
                int count = explaces - have;
                if (count < 5) {
                    while (count-- > 0) {
                        result.insert(cur ++, '0');
                    }
                } else {
                    final char[] insert = new char[count];
                    while (count-- > 0) {
                        insert[count] = '0';
                    }
                    result.insert(cur, insert);
                }
                return result.toString();
            }
            if (have <= explaces) {
                return result.toString();
            }
            throw new IllegalArgumentException("Bad argument " + 3 + " to format: " + explaces);
        }
        if (explaces == -1) {
            return result.toString();
        }
        throw new IllegalArgumentException("Bad argument " + 3 + " to format: " + explaces);
    }
    /**
     * Return the number of digits in the coefficient.
     * @return Digit count.
     */
    public int getDigits() {return getDigits(aiWrd);}
    /**
     * Slot 0 holds the leading word's digits and the other words are full, so {3, 123, 4567890}
     * has 3 + 7 = 10 digits.
     */
    static int getDigits(final int[] bytes) {return bytes[0] + ((bytes.length - 2) * 7);}
    /**
     * Returns the adjusted exponent, the power of ten of the
     * most significant digit.
     * @return the adjusted exponent.
     */
    public int getExponent() {return getDigits() - 1 + iM10;}
    // shifts the coefficient by pad digits: positive appends zeros, negative drops digits
    private static int[] grow(final int[] words, final int pad) {
        if (pad == 0) {
            return words;
        }
        final int len = getDigits(words);
        final int targetlen = len + pad;
        // Words needed plus slot 0, e.g. 12 digits need 3 entries.
        int count = (targetlen + 13) / 7;
        // When the word count is unchanged, the input array is reused and changed in place.
        // Callers holding a shared array go through grow(int[], int, boolean).
        final int[] result = (count != words.length) ? new int[count] : words;
        if (count > words.length) {
            count = words.length;
        }
        // A whole-word shift leaves the leading word and slot 0 as they are. The extra words of a
        // longer result stay 0.
        if (pad % 7 == 0) {
// whole words: copy as they are
            System.arraycopy(words, 0, result, 0, count);
        } else {
            final int headroom = 7 - words[0];
            int tailroom;
            if ((tailroom = 7 - targetlen % 7) == 7) {
                tailroom = 0;
            }
            // headroom is the free digits in the old leading word, tailroom those in the new one,
            // and their difference is how far digits move within words. For example, {3, 123,
            // 4567890} padded by 2 gives 4 - 2 = 2.
            final int shift = headroom - tailroom;
            if (shift > 0) { // digits move left
                final int mult = POW10[shift];
                final int div = POW10[7 - shift];
                final boolean all;
                if (all = (count >= words.length)) {
                    count --;
                }
                // Worked through, that example becomes {5, 12345, 6789000}. Writes trail the reads
                // by one word, so the input array can also be the result.
                int carry = words[1] / div;
                int next = 1;
                while (next < count) {
                    final int at = next;
                    final int low = (words[next] - carry * div) * mult;
                    next ++;
                    final int high;
                    result[at] = low + (high = words[next] / div);
                    carry = high;
                }
                if (all) {
                    result[count] = (words[count] - carry * div) * mult;
                }
            } else { // digits move right
                // For example, {3, 123, 4567890} with pad -2 gives shift -2 and yields {1, 1,
                // 2345678}.
                final int div = POW10[-shift];
                final int mult = POW10[7 + shift];
                int carry;
                if (result.length > count) {
                    // The index is taken before count-- and words[count] after it, so the last
                    // source word feeds the new trailing word.
                    result[count--] = (words[count] - (carry = words[count] / div) * div) * mult;
                } else {
                    count --;
                    carry = words[count] / div;
                }
                while (count > 1) {
                    final int at = count;
                    count --;
                    result[at] = carry + (words[count] - (carry = words[count] / div) * div) * mult;
                }
                result[1] = carry;
            }
            if ((result[0] = (len + pad) % 7) == 0) {
                result[0] = 7;
            }
        }
        return result;
    }
/* Same as grow(int[], int), but copies a shared array first when it would be changed in place */
    private static int[] grow(final int[] bytes, final int padl, final boolean carry) {
        // A shared array is cloned when grow() could keep the word count and so would write into
        // it.
        if (!carry && (((padl >= 0) && (padl <= (7 - bytes[0]))) || ((padl < 0) && ( - padl <= bytes[0])))) { // array may be shared; clone
            final int[] nb = new int[bytes.length];
            System.arraycopy(bytes, 0, nb, 0, bytes.length);
            return grow(nb, padl);
        } else {
            return grow(bytes, padl);
        }
    }
    /**
     * Generate a {@link BigDecimal} hash code.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        if (iTkn != 0) {
            int[] words = aiWrd;
            // Mirrors equals(): plain values with a positive exponent hash their zeros too, and
            // other notations start from the displayed exponent and the engineering padding.
            if (iNot == 0) {
                if (iM10 > 0) {
                    words = grow(words, iM10, false);
                }
            } else {
                final int len = getDigits();
                int exp = iM10 + len - 1;
                if (iNot == 2) {
                    int t = mod3(exp);
                    exp -= t;
                    if (len < ++t) {
                        words = grow(words, t - len, false);
                    }
                }
                hash = exp;
            }
            int lead = words.length;
            while (--lead > 0) {
                hash = hash * 37 + words[lead];
            }
            // The sign multiplies the whole hash, so a negative value and its positive hash
            // differently.
            hash = hash * iTkn;
        }
        return hash;
    }
    // true if any digit after the first podex digits is non-zero
    private static boolean hasTail(final int[] bytes, int podex) {
        if (podex <= 0) {
            podex = 0;
        }
        int len = getDigits(bytes);
        // The word holding digit podex + 1. For example, {3, 123, 4567890} with podex 3 checks
        // only the word 4567890.
        int lead = bytes.length - 1 - ((len - podex) / 7);
        if (((len - podex) % 7) != 0) {
            if ((bytes[lead ++] % POW10[(len - podex) % 7]) != 0) {
                return true;
            }
        } else {
            lead ++;
        }
// check the remaining words
        for (len = bytes.length; lead < len; lead ++) {
            if (bytes[lead] != 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * Return the value as an
     * <code>int</code>, throwing away the decimal part.
     * Higher digits are lost if the number is too big.
     * @return integer value.
     */
    @Override
    public int intValue() {return intValue(0);}
    /*
     * exact: 0 = truncate, -1 = throw if inexact,
     * 1 = return 0 if inexact, else a non-zero value.
     */
    private int intValue(final int exact) {
        if (iTkn == 0) {
            return 0;
        }
        int pt = getDigits();
        int[] words;
        if (iM10 < 0) {
            pt = pt + iM10;
            // A non-zero fraction throws when exact is -1 and reports 0 (not an int) when exact is
            // 1.
            if ((exact != 0) && hasTail(aiWrd, pt)) {
                if (exact > 0) {
                    return 0;
                }
                throw new ArithmeticException("Decimal part non-zero: " + toString());
            }
            if (pt <= 0) {
                return 0;
            }
            // grow() with a negative exponent drops the fraction digits.
            words = grow(aiWrd, iM10, false);  // drop the fraction
        } else {
            words = aiWrd;
            pt = pt + iM10;
        }
        overflow: {
            // More than 10 integer digits never fit an int.
            if ((exact != 0) && (pt > 10)) {
                break overflow;
            }
            int result = 0;  // accumulated as a negative number
            convert: {
                switch (words.length) {
                case 2:
                    if ((exact > 0) && (iM10 <= 0)) {
                        return 1;
                    }
                    result = - words[1];
                    break convert;
                case 3:
                    // 214 7483648 is the magnitude of Integer.MIN_VALUE split into words; anything
                    // above it overflows.
                    if ((words[1] >= 214) && ((words[1] != 214) || (words[2] > 7483648))) {
                        break;
                    }
                    // The check mode answers 1 for a value that fits, except +2147483648, which is
                    // left to fail below.
                    if ((exact > 0) && (iM10 <= 0) && ((iTkn < 0) || (words[1] != 214) || (words[2] != 7483648))) {
                        return 1;
                    }
                    result = words[1] * ( -  10000000) - words[2];
                    break convert;
                default:
                    break;
                }
                if (exact != 0) {
                    break overflow;
                }
                final int count = words.length;
                for (int i = 1; i < count; i ++) {
                    result = result * 10000000 - words[i];
                }
            }
            if (result != 0) {
                int z;
                for (z = iM10; z > 7; z -= 7) {
                    result = result * POW10[7];
                }
                if (z > 0) {
                    final int i = POW10[z];
                    if ((exact != 0) && (result < (Integer.MIN_VALUE / i))) {
                        break overflow;
                    }
                    result = result * i;
                }
            }
            // +2147483648 accumulates to Integer.MIN_VALUE and cannot be negated, so in the exact
            // modes it counts as an overflow.
            if ((exact == 0) || (iTkn <= 0) || (result != Integer.MIN_VALUE)) {
                return iTkn >= 0 ? -result : result;
            }
        }
        if (exact > 0) {
            return 0;
        }
        throw new ArithmeticException("Conversion overflow: " + toString());
    }
    /**
     * Return the value as an
     * <code>int</code>,
     * or raising {@link ArithmeticException ArithmeticException} if
     * the number has a non-zero fractional part or is too big.
     * @return the value.
     */
    public int intValueExact() throws ArithmeticException {return intValue(-1);}
    /**
     * Returns <code>true</code> if this {@link BigDecimal}
     * is a valid byte value (else <code>false</code>).
     * @return <code>true</code> if the value fits a byte.
     * @see   #intValueExact()
     */
    public boolean isByteValue() {
        if (iTkn == 0) {
            return true;
        }
        if (isIntValue()) {
            final int i = intValue();
            if ((i > 127) || (i < -128)) {
                return false;
            }
            return true;
        }
        return false;
    }
    /**
     * Returns <code>true</code> if this {@link BigDecimal} is
     * a valid <code>int</code> value (else <code>false</code>).
     * @return <code>true</code> if the value fits an int.
     */
    public boolean isIntValue() {return iTkn == 0 ? true : intValue(1) != 0;}
    /**
     * <p>
     * Returns <code>true</code> if this {@link BigDecimal} is
     * a valid <code>long</code> value (else <code>false</code>).
     * </p>
     * @return <code>true</code> if the value fits a long.
     */
    public boolean isLongValue() {return iTkn == 0 ? true : longValue(1) != 0L;}
    /**
     * Returns <code>true</code> if this {@link BigDecimal} is
     * a valid
     * <code>short</code> value (else <code>false</code>).
     * @return <code>true</code> if the value fits a short.
     **/
    public boolean isShortValue() {
        if (iTkn == 0) {
            return true;
        }
        if (isIntValue()) {
            final int i = intValue();
            if ((i > 32767) || (i < -32768)) {
                return false;
            }
            return true;
        }
        return false;
    }
    /**
     * Return the value as a
     * <code>long</code>, throwing away the decimal part.
     * Higher digits are lost if the number is too big.
     * @return long value.
     */
    @Override
    public long longValue() {return longValue(0);}
    // See intValue(int) for the meaning of exact
    private long longValue(final int exact) {
        if (iTkn == 0) {
            return 0L;
        }
        int pt = getDigits();
        overflow: {
            int[] words;
            if (iM10 < 0) {
                pt = pt + iM10;
                if ((exact != 0) && hasTail(aiWrd, pt)) {
                    if (exact <= 0) {
                        throw new ArithmeticException("Decimal part non-zero: " + toString());
                    }
                    break overflow;
                }
                if (pt <= 0) {
                    return 0L;
                }
                words = grow(aiWrd, iM10, false);  // drop the fraction
            } else {
                words = aiWrd;
                pt = pt + iM10;
            }
            if ((exact != 0) && (pt > 19)) {
                break overflow;
            }
            long result = 0L;  // accumulated as a negative number
            convert: {
                switch (words.length) {
                case 2:
                    if ((exact > 0) && (iM10 <= 0)) {
                        return 1L;
                    }
                    result = - words[1];
                    break convert;
                case 3:
                    // Two words, at most 14 digits, always fit a long.
                    if ((exact > 0) && (iM10 <= 0)) {
                        return 1L;
                    }
                    result = words[1] * ( -  10000000L) - words[2];
                    break convert;
                case 4:
                    // 92233 7203685 4775808 is the magnitude of Long.MIN_VALUE split into words.
                    if ((words[1] >= 92233) && ((words[1] != 92233) || ((words[2] >= 7203685) && ((words[2] != 7203685) || (words[3] > 4775808))))) {
                        break;
                    }
                    if ((exact > 0) && (iM10 <= 0) && ((iTkn < 0) || (words[1] != 92233) || (words[2] != 7203685) || (words[3] != 4775808))) {
                        return 1L;
                    }
                    result = (words[1] * 10000000L + words[2]) * ( -  10000000L) - words[3];
                    break convert;
                default:
                    break;
                }
                if (exact != 0) {
                    break overflow;
                }
                final int count = words.length;
                for (int i = 1; i < count; i ++) {
                    result = result * 10000000L - words[i];
                }
            }
            if (result != 0L) {
                for (int z = iM10; z > 0; z -= 7) {
                    final int i = POW10[(z <= 7) ? z : 7];
                    if ((exact != 0) && (result < (Long.MIN_VALUE / i))) {
                        break overflow;
                    }
                    result = result * (long) i;
                }
            }
            if ((exact == 0) || (iTkn <= 0) || (result != Long.MIN_VALUE)) {
                return (iTkn <= 0) ? result : -result;
            }
        }
        if (exact > 0) {
            return 0L;
        }
        throw new ArithmeticException("Conversion overflow: " + toString());
    }
    /**
     * Returns the value as a <code>long</code>,
     * or raising {@link ArithmeticException ArithmeticException}
     * if the number has a non-zero fractional part
     * or is too big.
     * @return the value.
     */
    public long longValueExact() throws ArithmeticException {return longValue(-1);}
    /**
     * Returns the larger of this and <code>bigdecimal</code>,
     * using the default context.
     * @param bigdecimal {@link BigDecimal} to compare.
     * @return the maximum.
     */
    public BigDecimal max(final BigDecimal bigdecimal) {return max(bigdecimal, PLAIN);}
    /**
     * Returns the larger of this and <code>bigdecimal</code>.
     * @param bigdecimal {@link BigDecimal} to compare.
     * @param mathcontext applied to the comparison and the result.
     * @return the maximum.
     */
    public BigDecimal max(final BigDecimal bigdecimal, final MathContext mathcontext) {
        return (compareTo(bigdecimal, mathcontext) < 0 ? bigdecimal : this).plus(mathcontext);
    }
    /**
     * Returns the smaller of this and <code>bigdecimal</code>,
     * using the default context.
     * @param bigdecimal {@link BigDecimal} to compare.
     * @return the minimum.
     */
    public BigDecimal min(final BigDecimal bigdecimal) {return min(bigdecimal, PLAIN);}
    /**
     * Returns the smaller of this and <code>bigdecimal</code>.
     * @param bigdecimal {@link BigDecimal} to compare.
     * @param mathcontext applied to the comparison and the result.
     * @return the minimum.
     */
    public BigDecimal min(final BigDecimal bigdecimal, final MathContext mathcontext) {
        return (compareTo(bigdecimal, mathcontext) > 0 ? bigdecimal : this).plus(mathcontext);
    }
    // non-negative remainder of i / 3
    static int mod3(int i) {
        i = i % 3;
        // Java's % keeps the dividend's sign, so -1 gives 2 here. Engineering form then shows
        // exponent -3 with 3 integer digits, as in 123E-3.
        return i>=0? i : i + 3;
    }
    /**
     * Returns a {@link BigDecimal} whose value is the current
     * {@link BigDecimal} with its point moved
     * <code>n</code> places to the left, that is
     * <code>this * 10**(-n)</code>.
     * @param n number of places to move the &quot;.&quot;
     * @return A {@link BigDecimal}.
     */
    public BigDecimal movePointLeft(final int n) {
        // The copy shares the words. format() gets false, so it copies before changing them.
        final BigDecimal res = new BigDecimal(this);
        res.iM10 = (res.iM10 - n);
        return res.format(PLAIN, false, false);
    }
    /**
     * Returns a {@link BigDecimal} whose value is the current
     * {@link BigDecimal} with its point moved
     * <code>n</code> places to the right, that is
     * <code>this * 10**n</code>.
     * @param n number of places to move the &quot;.&quot;
     * @return A {@link BigDecimal}.
     */
    public BigDecimal movePointRight(final int n) {
        final BigDecimal res = new BigDecimal(this);
        res.iM10 = res.iM10 + n;
        return res.format(PLAIN, false, false);
    }
    /**
     * Returns a {@link BigDecimal} whose value is
     * <code>(this*<i>mult</i>)</code>, using the default context.
     * @param mult the multiplier.
     * @return {@link BigDecimal} result.
     */
    public BigDecimal multiply(final BigDecimal mult) {return multiply(mult, PLAIN);}
    /**
     * Returns a {@link BigDecimal} whose value is
     * <code>(this*<i>bigdecimal</i>)</code>.
     * @param bigdecimal the multiplier.
     * @param mathcontext applied to inner operations (precision...).
     * @return a new {@link BigDecimal} with the result.
     */
    public BigDecimal multiply(BigDecimal bigdecimal, final MathContext mathcontext) {
        final boolean same = (this == bigdecimal);
        BigDecimal lhs = this;
        int padding;
        int accunit = 0;        // digits to drop from the product
        if ((padding = mathcontext.digits) > 0) {
            if (getDigits() > padding) {
                lhs = new BigDecimal(this);
                lhs.round(mathcontext, false);
            }
            // Squaring uses the one rounded copy for both operands.
            if (same) {
                bigdecimal = lhs;
            } else if (bigdecimal.getDigits() > padding) {
                bigdecimal = new BigDecimal(bigdecimal);
                bigdecimal.round(mathcontext, false);
            }
        } else if ((lhs.iM10 < 0) != (bigdecimal.iM10 < 0)) {
            if (lhs.iM10 < 0) {
                accunit = bigdecimal.iM10;
            } else {
                accunit = lhs.iM10;
            }
        }
        final int[] lead, multlet;
        // The operand with fewer words drives the outer loop.
        if (lhs.aiWrd.length < bigdecimal.aiWrd.length) {
            lead = lhs.aiWrd;
            multlet = bigdecimal.aiWrd;
        } else {
            lead = bigdecimal.aiWrd;
            multlet = lhs.aiWrd;
        }
        // The two word counts minus one shared slot 0 always give enough room for the product.
        final int[] accb = new int[multlet.length + lead.length - 1];
        int init = lead.length;
        while (--init > 0) {
            long sumation = 0L;
            final long multa = lead[init];
            if (multa != 0L) {
                int mintorm = multlet.length;
                int k = init + mintorm;
                while (--mintorm > 0) {
                    k --;
                    // Each word product is below 10**14, so the long sum holds it together with
                    // the running carry.
                    sumation += accb[k] + multlet[mintorm] * multa;
                    if (sumation < 10000000L) {
                        accb[k] = (int)sumation;
                        sumation = 0L;
                        continue;
                    }
                    accb[k] = (int)(sumation % 10000000L);
                    sumation /= 10000000L;
                }
                // The final carry of a row lands in the word just above it.
                accb[init] = (int)sumation;
            }
        }
        final BigDecimal acc = new BigDecimal();
        acc.iTkn = lhs.iTkn * bigdecimal.iTkn;
        acc.iM10 = lhs.iM10 + bigdecimal.iM10 - accunit;
        // The top word is zero when the product needs one word less. Shifting up leaves a zero
        // word at the end, which grow() removes again through accunit - 7.
        if (accb[1] == 0) {
// drop a zero word
            System.arraycopy(accb, 2, accb, 1, accb.length - 2);
            accb[accb.length - 1] = 0;
            accunit = accunit - 7;
        }
        accb[0] = abs(accb[1]);
        if (accunit != 0) {
            acc.aiWrd = grow(accb, accunit, true);
        } else {
            acc.aiWrd = accb;
        }
        return acc.format(mathcontext, false, true);
    }
    /**
     * Returns a {@link BigDecimal} negated, using the default context.
     * @return <code>-this</code>.
     */
    public BigDecimal negate() {return negate(PLAIN);}
  /**
   * Returns a {@link BigDecimal} whose value is <code>-this</code>.
   * @param mathcontext applied to inner operations (precision...).
   * @return <code>-this</code>.
   */
    public BigDecimal negate(final MathContext mathcontext) {
        BigDecimal lhsnum = new BigDecimal(this);
        boolean round = false;
        if (mathcontext.digits != 0) {
            round = lhsnum.round(mathcontext, false);     // round this according to context
        }
        lhsnum.iTkn =  -  lhsnum.iTkn;
        return lhsnum.format(mathcontext, false, round);
    }
    /**
     * Removes trailing zeros from this {@link BigDecimal}, using
     * unlimited precision and scientific notation where needed.
     * @return the normalized value.
     */
    public BigDecimal normalize() {
        final BigDecimal bigdecimal = new BigDecimal(this);
        return bigdecimal.format(new MathContext(0, 1), true, false);
    }
    /**
     * @return <code>+this</code>, using the default context.
     */
    public BigDecimal plus() {return plus(PLAIN);}
    /**
     * Returns <code>+this</code>, rounded and formatted according
     * to the context.
     * @param mathcontext applied to inner operations (precision...).
     * @return <code>+this</code>.
     */
    public BigDecimal plus(final MathContext mathcontext) {
        BigDecimal lhsnum;
        boolean round;
        if ((mathcontext.digits != 0) && (this.getDigits() > mathcontext.digits)) {
            lhsnum = new BigDecimal(this);
            round = lhsnum.round(mathcontext, false);
        } else {
            // Nothing to round or restyle, so this itself is returned.
            if ((this.iNot == 0) && (mathcontext.form == 0)) {
                return this;  // nothing to change
            }
            lhsnum = new BigDecimal(this);
            round = false;
        }
        return lhsnum.format(mathcontext, false, round);
    }
    /**
     * Returns a {@link BigDecimal} whose value is
     * <code>this<sup>(n)</sup></code>, using the default context.
     * @param n the power to raise this to.
     * @return <code>this**n</code>.
     * @throws ArithmeticException if <code>n</code> is negative.
     */
    public BigDecimal pow(final int n) {return pow(n, PLAIN);}
    /**
     * Returns a {@link BigDecimal} whose value is
     * <code>this<sup>(n)</sup></code>.
     * With a digits setting the work is done with extra precision and
     * negative powers are allowed; without it, a negative power throws
     * {@link ArithmeticException ArithmeticException}.
     * @param n the power to raise this to.
     * @param mathcontext the context (<code>digits</code>, <code>form</code>...)
     * @return <code>this**n</code>.
     */
    public BigDecimal pow(int n, final MathContext mathcontext) {
        final MathContext powerMc;
        int padding;
        BigDecimal lhsnum = this;
        if ((padding = mathcontext.digits) > 0) {
            int mag;
            if ((mag = abs(n)) > padding) {
                throw new ArithmeticException("Too many digits: " + n);
            }
            if (lhsnum.getDigits() > padding) {
                lhsnum = new BigDecimal(this);
                lhsnum.round(mathcontext, false);
            }
            // Works with extra digits: the context digits, the digit count of n, and one more. For
            // example, digits 9 and n 25 give 12.
            mag += padding + 1;    // extra working precision
            powerMc = new MathContext(mag, mathcontext.form, false, mathcontext.roundingMode);
        } else {
            if (n < 0) {
                throw new ArithmeticException("Negative power: " + n);
            }
            if (mathcontext.lostDigits) {
                powerMc = new MathContext(0, mathcontext.form, false, mathcontext.roundingMode);
            } else {
                powerMc  = mathcontext;
            }
        }
        if ((n < ( -  999999999)) || (n > 999999999)) {
            throw new ArithmeticException("Conversion overflow: " + n);
        }
        BigDecimal result = ONE;
        // Any value to the power 0 is ONE, zero included.
        if (n == 0) {
            return result;
        }
        final boolean neg;
        if (neg = (n < 0)) {
            n = -  n;
        }
// shift the power so that its top bit is the sign bit, with a marker bit below the lowest
        for (n = (n << 1) + 1; n > 0; n <<= 1) {}
        // n now holds the power's bits from the top down, followed by a marker bit; 5 becomes 1011
        // followed by zeros. Each pass multiplies on a 1 bit, then squares unless only the marker
        // is left, giving x, x**2, x**4, x**5.
        while (true) {
            if (n < 0) {
                result = result.multiply(lhsnum, powerMc);
            }
            if ((n <<= 1) == Integer.MIN_VALUE) { // only the marker bit is left
                if (neg) {
                    // A negative power is the reciprocal of the positive one, taken once at the
                    // end.
                    result = ONE.divideAndRemainder(result, powerMc, -1, false, false)[0];
                }
                return result.format(mathcontext, true, true);
            }
            result = result.multiply(result, powerMc);      // square
        }
    }
    /**
     * Returns a {@link BigDecimal} whose value is
     * <code>this<sup>(n)</sup></code>, using the default context.
     * @param n the power, which must be an integer.
     * @return <code>this**n</code>.
     */
    public BigDecimal pow(final BigDecimal n) {return pow(n, PLAIN);}
    /**
     * Returns a {@link BigDecimal} whose value is
     * <code>this<sup>(n)</sup></code>.
     * {@link ArithmeticException ArithmeticException} is thrown if
     * <code>n</code> has a non-zero fractional part or does not fit an int.
     * @param n the power, which must be an integer.
     * @param mathcontext the context (<code>digits</code>, <code>form</code>...)
     * @return <code>this**n</code>.
     */
    public BigDecimal pow(final BigDecimal n, final MathContext mathcontext) {
        MathContext  powerMc = mathcontext;
        // A fractional n, or one that does not fit an int, throws here, before the try.
        int n1 = n.intValue(-1);
        try {
            return this.pow(n1, powerMc);
        } catch (final ArithmeticException e) {
            final int padding;
            if ((padding = powerMc.digits) > 0) {
                if (n.getDigits() > padding) {
                    throw new ArithmeticException("Too many digits: " +  n);
                }
            } else if (n1 < 0) {
                throw new ArithmeticException("Negative power: " +  n);
            }
            if ((n1 < ( -  999999999)) || (n1 > 999999999)) {
                throw new ArithmeticException("Conversion overflow: " +  n);
            }
            throw e;
        }
    }
    /**
     * Returns the remainder of the integer division
     * <code>this/bigdecimal</code>, using the default context.
     * @param bigdecimal Contains divisor.
     * @return the remainder.
     */
    public BigDecimal remainder(final BigDecimal bigdecimal) {return  divideAndRemainder(bigdecimal, PLAIN, -1, false, true)[0];}
    /**
     * Returns the remainder of the integer division
     * <code>this/bigdecimal</code>.
     * @param bigdecimal Contains divisor.
     * @param mathcontext contains precision information.
     * @return the remainder.
     */
    public BigDecimal remainder(final BigDecimal bigdecimal, final MathContext mathcontext) {return  divideAndRemainder(bigdecimal, mathcontext, -1, false, true)[0];}
    /**
     * Returns this value rounded according to the context.
     * @param mathcontext the context to use.
     * @return the rounded value.
     * @see #plus(MathContext)
     */
    public BigDecimal round(final MathContext mathcontext) {return plus(mathcontext);}
    private boolean round(final MathContext mathcontext, final boolean copied) {
        return round(mathcontext.digits, mathcontext.roundingMode, copied, mathcontext.lostDigits);
    }
    /*
     * Rounds this in place to the given number of digits.
     * copied tells whether aiWrd may be changed in place; the returned
     * value tells the same for the new array. With check set, lost
     * digits throw; rounding mode 8 only does that check.
     */
    private boolean round(final int padding, final int roundingMode, boolean copied, final boolean check) {
        int dropdigit;
        // dropdigit is the number of low digits to remove. The exponent rises by it at the end.
        if ((dropdigit = (this.getDigits() - padding)) <= 0) {
            return copied;       // nothing to drop
        }
// decide on rounding action
        final boolean reduced = (roundingMode == ROUND_HALF_UP) || (roundingMode == ROUND_HALF_DOWN) || (roundingMode == ROUND_HALF_EVEN);
        int first;
        if (reduced) {
            if (padding >= 0) {
// first dropped digit
                final int target = (this.aiWrd.length - 1) - ((dropdigit - 1) / 7);
                final int half = POW10[(dropdigit - 1) % 7];
                first = (this.aiWrd[target] / half) % 10;
            } else {
                first = 0;
            }
            // A 0 or 5 followed by any non-zero digit is bumped, so 5 with a tail counts as above
            // half and 0 with a tail as inexact.
            if (((first == 0) || (first == 5)) && hasTail(aiWrd, padding + 1)) {
                first ++;  // more non-zero digits follow
            }
        } else {
            // Modes other than the half modes only need to know whether any dropped digit is
            // non-zero.
            first = hasTail(aiWrd, padding) ? 1 : 0;
        }
        // With check set, any lost digit throws before the value changes. Mode 8 stops after this
        // check.
        if (check) {
            if (first != 0) {
                throw new ArithmeticException("Too many digits: " + this.toString());
            }
            if (roundingMode == 8) {
                return copied;
            }
        }
        // The increment carries the sign, so ROUND_CEILING and ROUND_FLOOR can cancel it by
        // direction while ROUND_UP keeps it.
        int increment = this.iTkn;
        if (first == 0) {
            increment = 0;
        } else if (reduced) {
            if ((first < 5) || ((first == 5) && (roundingMode == ROUND_HALF_DOWN))) {
                increment = 0;
            }
        } else if (roundingMode == ROUND_DOWN) {
            increment = 0;
        } else if (roundingMode == ROUND_CEILING) {
            if (increment < 0) {
                increment = 0;
            }
        } else if (roundingMode == ROUND_FLOOR) {
            if (increment > 0) {
                increment = 0;
            }
        } else if (roundingMode == ROUND_UNNECESSARY) {
            throw new ArithmeticException("Rounding necessary");
        }
        if (padding > 0) { // some to trim
            this.aiWrd = grow(this.aiWrd, -dropdigit, copied);
            copied = true;
        } else {           // losing all digits
            // All digits are dropped and the value becomes zero. A non-zero increment later turns
            // it into one unit at the new exponent, so 0.7 rounded to 0 digits half-up gives 1.
            this.aiWrd = ZERO.aiWrd;
            this.iTkn = 0;
            copied = false;
        }
// round-to-even keeps an even last digit
        if ((roundingMode == ROUND_HALF_EVEN) && (first == 5) && ((aiWrd[aiWrd.length - 1] & 1) == 0)) {
            increment = 0;
        }
        bump: {
            if (increment != 0) {
                if (this.iTkn != 0) {
                    final int[] lead = this.aiWrd;
                    int idx = lead.length;
                    // An unowned array is never changed. A new one is filled, and the untouched
                    // leading words are copied in afterwards.
                    if (!copied) {
                        this.aiWrd = new int[idx];
                        copied = true;
                    }
                    while (--idx > 0) {
                        if (lead[idx] < 9999999) {
                            this.aiWrd[idx] = lead[idx] + 1;
                            break;
                        }
                        this.aiWrd[idx] = 0;
                    }
                    // Every word was 9999999. The leading word holds 10**7 for a moment, and the
                    // one-digit right shift below turns it into 1000000 followed by zeros.
                    if (idx == 0) { // all nines
                        this.aiWrd[0] = 7;
                        this.aiWrd[1] = 10000000;
                    } else if (lead[0] >= abs(this.aiWrd[1])) { // no new digit
                        if (lead != this.aiWrd) {
                            System.arraycopy(lead, 0, this.aiWrd, 0, idx);
                        }
                        break bump;
                    }
// a new leading digit: shift one digit right
                    this.iM10 ++;
                    final int[] words = this.aiWrd;
                    idx = words.length;
                    idx --;
                    int carry = words[idx] / 10;
                    while (idx > 1) {
                        final int at = idx;
                        idx --;
                        // Divides the coefficient by 10, moving each word's last digit to the top
                        // of the next word.
                        words[at] = carry + (words[idx] - (carry = words[idx] / 10) * 10) * 1000000;
                    }
                    words[1] = carry;
                } else {
                    this.aiWrd = ONE.aiWrd;
                    this.iTkn = increment;
                    copied = false;
                }
            }
        }
        // Dropping digits only ever raises the exponent, so only the high side is checked.
        if ((this.iM10 += dropdigit) > 999999999) {
            throw new ArithmeticException("Exponent Overflow: " + this.iM10);
        }
        return copied;
    }
    /**
     * @return the number of digits after the decimal point, or 0.
     */
    public int scale() {
        if (iM10 < 0) {
            return ( -  iM10);
        }
        return 0;
    }
    /**
     * Returns a {@link BigDecimal} with the given scale,
     * using {@link #ROUND_UNNECESSARY}.
     * @param n the scale
     * @return the value with the new scale.
     * @throws ArithmeticException if rounding is necessary.
     */
    public BigDecimal setScale(final int n) {return setScale(n, ROUND_UNNECESSARY);}
    /**
     * Returns a {@link BigDecimal} with the given scale, rounding
     * with the given mode if digits are dropped.
     * <pre><code>
     *  BigDecimal v=new BigDecimal("-12345.87");
     *  v.setScale(2, BigDecimal.ROUND_HALF_UP);
     * </code></pre>
     * @param n the scale
     * @param roundingMode the rounding mode
     * @return the value with the new scale.
     * @throws ArithmeticException if ROUND_UNNECESSARY employed but rounding necessary.
     */
    public BigDecimal setScale(final int n, final int roundingMode) {
        if ((roundingMode < 0) || (roundingMode > 7)) {
            throw new IllegalArgumentException("roundingMode " + roundingMode);
        }
        BigDecimal bigdecimal;
        int scale;
        if (((scale = scale()) == n) && (iNot == 0)) {
            return this;  // already correct
        }
        bigdecimal = new BigDecimal(this);
        if (scale <= n) { // simple lengthening
            // Lengthening appends zeros. For example, 1.5 to scale 3 grows by 2 digits to 1500
            // with exponent -3.
            if (n+iM10!=0) {
                bigdecimal.aiWrd = grow(bigdecimal.aiWrd, n+iM10, false);
            }
            bigdecimal.iM10 = ( -  n);
        } else { // must round
            if (n < 0) {
                throw new ArithmeticException("Negative scale: " + n);
            }
            // Keeps the digits down to the new scale; 9.99 to scale 1 keeps 2 digits.
            boolean copied = bigdecimal.round(bigdecimal.getDigits() + n - scale, roundingMode, false, false);
            // A carry such as 9.99 to 10 raises the exponent one too far, so a zero is appended,
            // giving 10.0.
            if (bigdecimal.iM10 != ( -  n)) { // rounding carried: pad a zero
                bigdecimal.aiWrd = grow(bigdecimal.aiWrd, 1, copied);
                bigdecimal.iM10 =  bigdecimal.iM10 - 1;
            }
        }
        // The result is always plain.
        bigdecimal.iNot = 0;
        return bigdecimal;
    }
    /**
     * Return the value as a
     * <code>short</code>, raising
     * {@link ArithmeticException ArithmeticException} if the
     * number has a non-zero fractional part or is too big.
     * @return short value.
     */
    public short shortValueExact() throws ArithmeticException {
        final int i = intValueExact();         // get it as an int and range check
        if ((i > 32767) || (i<-32768)) {
            throw new ArithmeticException("Conversion overflow: " + this.toString());
        }
        return (short)i;
    }
    /** @return the sign of this BigDecimal: -1, 0 or 1. */
    public int signum() {return iTkn;}
    /**
     * Returns a {@link BigDecimal} whose value is
     * <code>(this-<i>sub</i>)</code>, using the default context.
     * @param sub {@link BigDecimal} to be subtracted.
     * @return <code>this - sub</code>
     * @see   #subtract(BigDecimal, MathContext)
     */
    public BigDecimal subtract(final BigDecimal sub) {return subtract(sub, PLAIN);}
    /**
     * Returns a {@link BigDecimal} whose value is
     * <code>(this-<i>subtrahend</i>)</code>.
     * @param subtrahend {@link BigDecimal} to be subtracted.
     * @param mathcontext the {@link MathContext} object to use.
     * @return <code>this - subtrahend</code>
     * @see   #subtract(BigDecimal)
     */
    public BigDecimal subtract(final BigDecimal subtrahend, final MathContext mathcontext) {
        // The check throws when digits would be lost but never changes the subtrahend.
        if (mathcontext.lostDigits) {
            // mode 8 only checks for lost digits
            subtrahend.round(mathcontext.digits, 8, false, true);
        }
        // The copy shares the words; only its sign changes.
        final BigDecimal negated = new BigDecimal(subtrahend);
        negated.iTkn = -negated.iTkn;
        return add(negated, mathcontext);
    }
    /**
     * Returns a <em>java.math.BigDecimal</em> equal to
     * this <code>BigDecimal</code>.
     * @return the java.math.BigDecimal.
     */
    public java.math.BigDecimal toBigDecimal () {return new java.math.BigDecimal(this.unscaledValue(), scale());}
    /**
     * Returns the integer part of this {@link BigDecimal} as a
     * {@link java.math.BigInteger BigInteger}.
     * @return the integer part.
     */
    public BigInteger toBigInteger() {
        if ((-iM10) >= getDigits()) { // truncates all digits
            return BigInteger.valueOf(0L);
        }
        // Drops fraction digits, or appends zeros for a positive exponent, so words hold the
        // integer value.
        final int[] words = (iM10 != 0) ? grow(this.aiWrd, iM10, false) : this.aiWrd;
        final int lead = words.length - 1;
        // Two words make 14 digits, which fit a long with the sign applied.
        final long coeffl = iTkn * 10000000;
        long first;
        int l;
        if ((lead & 1) == 0) { // even number of words: take two
            // Taking two words first leaves the remaining words in pairs.
            first = coeffl * words[1] + iTkn * words[2];
            l = 2;
        } else {
            first = iTkn * words[1];
            l = 1;
        }
        BigInteger bin = BigInteger.valueOf(first);
        if (l < lead) {
// add two words (14 digits) at a time
            final BigInteger bilt = BigInteger.valueOf(100000000000000L);
            while (true) {
                l = l + 2;
                if (l > lead) {
                    return bin;
                }
                bin = bin.multiply(bilt).add(BigInteger.valueOf(coeffl * words[l - 1] + iTkn * words[l]));
            }
        }
        return bin;
    }
    /**
     * Returns a {@link java.math.BigInteger BigInteger} equal to
     * this {@link BigDecimal}.
     * @return the value as a {@link java.math.BigInteger BigInteger}.
     * @throws ArithmeticException if there is a non-zero fractional part.
     */
    public BigInteger toBigIntegerExact() {
        if ((iM10 < 0) && hasTail(aiWrd, getDigits() + iM10)) {
            throw new ArithmeticException("Decimal part non-zero: " + toString());
        }
        return toBigInteger();
    }
    public final char[] toCharArray() {return toCharArray('.');}
    public final char[] toCharArray(final char point) {
        final int digits = getDigits();
        int leadingZeros = 0;   // zeros after "0." in plain notation
        int trailingZeros = 0;  // zeros after the coefficient
        int expDigits = 0;      // digits of the exponent, if any
        int exp = 0;
        // dot is an index into the result array, counted from the left; -2 means no point.
        int dot = -2;           // position of the point, negative if none
        if (iNot == 0) { // plain notation
            if (this.iM10 >= 0) {
                trailingZeros = this.iM10;
            } else if ((dot = this.iM10 + digits) <= 0) {
// 0.00ddd cases
                leadingZeros = 1 - dot;
                // Here dot 1 only reserves the point's slot. The point is written after the zeros.
                dot = 1;
            }
        } else { // ENG or SCI
            exp = this.iM10 + digits - 1;
            int intDigits;
            if (iNot == 1) {
                intDigits = 1;
            } else { // ENG: exponent is a multiple of 3
                // Engineering form: 1E+4 gives exponent 3 and 2 integer digits, shown as 10E+3.
                intDigits = mod3(exp);
                exp = exp - intDigits;
                intDigits = intDigits + 1;
            }
            if (digits > intDigits) {
                dot = intDigits;
            } else {
                trailingZeros = intDigits - digits;
            }
            if (exp != 0) {
                expDigits = abs(exp);
            }
        }
        if (iTkn < 0) {
            dot = dot + 1;
        }
        // The full length is computed first, and the array is filled from the right.
        int pos = digits + leadingZeros + trailingZeros + expDigits + ((dot >= 0) ? 1 : 0) + ((iTkn >= 0) ? 0 : 1) + ((expDigits != 0) ? 2 : 0);
        final char[] bc = new char[pos];
// fill from the right
        if (expDigits != 0) {
            boolean negative;
            if (negative = (exp < 0)) {
                exp = -exp;
            }
            while (expDigits-- > 0) {
                pos --;
                // The left operand reads exp before the division assigns it, which yields the last
                // digit; the digit loop below uses the same step.
                bc[pos] = (char)(exp - (exp /= 10) * 10 + '0');
            }
            pos --;
            bc[pos] = negative ? '-' : '+';
            pos --;
            bc[pos] = 'E';
        }
        while (trailingZeros-- > 0) {
            pos --;
            bc[pos] = '0';
        }
        int remaining = digits;
        int inWord = 0;
        int wordIdx = aiWrd.length;
        int word = 0;
        while (remaining-- > 0) {
            // Words are read from the last one. Each gives 7 digits from its low end, and the
            // leading word gives fewer because remaining runs out.
            if (--inWord <= 0) {
                inWord = 7;
                word = aiWrd[--wordIdx];
            }
            if (--pos == dot) { // time for point
                bc[pos--] = point;
            }
            bc[pos] = (char)(word - (word /= 10) * 10 + '0');
        }
        if (leadingZeros > 0) {
            while (pos-- > 0) {
                bc[pos] = '0';
            }
            // The point goes after the first zero, or after the sign and zero for a negative
            // value.
            bc[(iTkn >= 0) ? 1 : 2] = point;
        }
        if (iTkn < 0) {
            bc[0] = '-';
        }
        return bc;
    }
    @Override
    public String toString() {return new String(toCharArray('.'));}
    public String toString(final char point) {return new String(toCharArray(point));}
  /**
   * @return the value of this <code>BigDecimal</code>
   * as an unscaled BigInteger.
   */
    public BigInteger unscaledValue() {
        if (iM10 >= 0) {
            return toBigInteger();
        } else {
            final BigDecimal noexp = new BigDecimal(this);
            noexp.iM10 = 0;
            return noexp.toBigInteger();
        }
    }
    /**
     * Returns a {@link BigDecimal} from a <code>double</code>,
     * using the string produced by <code>Double.toString(double)</code>.
     * @param input  some <code>double</code>.
     * @return the value.
     */
    public static BigDecimal valueOf(final double input) {return new BigDecimal(Double.toString(input));}
    /**
     * Returns a {@link BigDecimal} from <code>input</code>
     * with scale 0.
     * @param i the value.
     * @return the value.
     */
    public static BigDecimal valueOf(final long i) {return valueOf(i, 0);}
    /**
     * Returns a {@link BigDecimal} whose value is
     * <code>input * 10**(-scale)</code>.
     * @param input the unscaled value.
     * @param scale the scale.
     * @return the value.
     * @throws NumberFormatException if <code>scale</code> is negative.
     */
    public static BigDecimal valueOf(final long input, final int scale) {
        BigDecimal results;
        if (scale >= 0) {
            // Scale 0 returns the shared constants for 0, 1, 2 and 10; other values are new
            // objects.
            if (scale == 0) {
                if (input == 0) {
                    return ZERO;
                } else if (input == 2) {
                    return TWO;
                } else if (input == 1) {
                    return ONE;
                } else if (input == 10) {
                    return TEN;
                }
            }
            results = new BigDecimal(input);
            results.iM10 = ( -  scale);
            return results;
        }
        throw new NumberFormatException("Negative scale: " + scale);
    }
    /**
     * Serializes this number with a checksum in the first word and
     * bit counts in the top bits of the other words.
     * @param s ObjectOutputStream
     */
    private synchronized void writeObject(final ObjectOutputStream s) throws IOException {
        final int[] encoded = aiWrd;
        // The encoded array is swapped in only for defaultWriteObject, and the original is
        // restored after it.
        aiWrd = new int[encoded.length];
        // << binds tighter than ^, so the sign, shifted to 0..2, lands in bits 30 and 31 of the
        // checksum.
        int encoding = encoded[0] ^ iM10 ^ (iTkn + 1) << 30;
        int b = encoded.length;
        while (--b>0) {
            int bi = encoded[b];
            // Words are below 10**7, which is under 2**24, so bits 30 and 31 are free to hold the
            // bit count mod 4.
            int bc = 0;                        // bit count
            int bs = 30;
            while (bs-- > 0) {
                if ((bi & 1) != 0) {
                    bc ++;
                }
                bi >>>= 1;
            }
            // The checksum XORs the digit count, the exponent, the sign and every encoded word,
            // flag bits included.
            encoding ^= aiWrd[b] = encoded[b] | ((bc & 3) << 30);
        }
        aiWrd[0] = encoding;
        s.defaultWriteObject();
        aiWrd = encoded;                   // restore
    }
    /**
     * Deserializes this number and checks its integrity.
     * If the data is corrupt {@link StreamCorruptedException StreamCorruptedException} is thrown.
     * @param s ObjectInputStream
     */
    private synchronized void readObject(final ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        // Fields are range-checked before the words are decoded.
        if ((iM10 <= 999999999) && (iM10 >= -999999999) && (iTkn <= 1) && (iTkn >= -1) && ((iNot == 2) || (iNot == 1) || (iNot == 0))) {
            final int[] encoded = aiWrd;
            int b = encoded.length;
            // At least slot 0 and one word are needed.
            if (b >= 2) {
                aiWrd = new int[b];
                int check = encoded[0];
                int bc;
                int flags;
                do {
                    if (--b <= 0) { // all words passed
                        check ^= iM10 ^ (iTkn + 1) << 30;
                        // The checksum must reduce to the leading word's digit count, which then
                        // becomes slot 0 again.
                        if (check == abs(aiWrd[1])) { // leading word is consistent
                            aiWrd[0] = check;
                            return;
                        }
                        break;
                    }
                    int bi = encoded[b];
                    check ^= bi;
                    bc = 0;                        // bit count
                    // Each word's top two bits must equal its bit count mod 4, and the rest must
                    // be a valid word below 10**7.
                    flags = (bi >>> 30) & 3;
                    bi &= 0x3fffffff;
                    if ((bi >= 10000000) || (bi < 0)) {
                        break;    // bad value
                    }
                    aiWrd[b] = bi;
                    int bs = 30;
                    while (bs-- > 0) {
                        if ((bi & 1) != 0) {
                            bc ++;
                        }
                        bi >>>= 1;
                    }
                } while (flags == (bc & 3));
            }
        }
        throw new StreamCorruptedException("Not a valid number");
    }
}
