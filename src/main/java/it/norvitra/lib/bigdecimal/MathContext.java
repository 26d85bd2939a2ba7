package it.norvitra.lib.bigdecimal;

import java.io.Serializable;

/**
 * The settings of a {@link BigDecimal} operation: the number of significant digits kept
 * (<code>0</code> for no limit), the notation of the result (<code>form</code>: 0 = plain,
 * 1 = scientific, 2 = engineering), whether losing digits of an operand throws
 * (<code>lostDigits</code>) and the rounding mode (one of the <code>BigDecimal.ROUND_*</code>
 * constants).
 * <p>
 * The settings are fixed once the object is made.
 * </p>
 */
public final class MathContext implements Serializable {

	private static final long serialVersionUID = 7313452108237216071L;

	/** Plain notation, with no exponent. */
	public static final int PLAIN = 0;
	/** Scientific notation, with one digit before the point. */
	public static final int SCIENTIFIC = 1;
	/** Engineering notation, with an exponent that is a multiple of three. */
	public static final int ENGINEERING = 2;

	private static final int DEFAULT_FORM = SCIENTIFIC;
	private static final boolean DEFAULT_LOSTDIGITS = false;
	private static final int DEFAULT_ROUNDINGMODE = BigDecimal.ROUND_HALF_UP;

	/** The number of significant digits; 0 means no limit. */
	final int digits;
	/** The notation: PLAIN, SCIENTIFIC or ENGINEERING. */
	final int form;
	/** Whether an operand with more digits than {@link #digits} throws. */
	final boolean lostDigits;
	/** The rounding mode, one of the BigDecimal.ROUND_* constants. */
	final int roundingMode;

	/**
	 * A context with the given digits, scientific notation, no lost-digits check and
	 * ROUND_HALF_UP.
	 *
	 * @param digits the number of significant digits, 0 for no limit
	 */
	public MathContext(int digits) {
		this(digits, DEFAULT_FORM, DEFAULT_LOSTDIGITS, DEFAULT_ROUNDINGMODE);
	}

	/**
	 * A context with the given digits and notation, no lost-digits check and ROUND_HALF_UP.
	 *
	 * @param digits the number of significant digits, 0 for no limit
	 * @param form the notation
	 */
	public MathContext(int digits, int form) {
		this(digits, form, DEFAULT_LOSTDIGITS, DEFAULT_ROUNDINGMODE);
	}

	/**
	 * A context with all the settings given.
	 *
	 * @param digits the number of significant digits, 0 for no limit
	 * @param form the notation
	 * @param lostDigits whether an operand with too many digits throws
	 * @param roundingMode one of the BigDecimal.ROUND_* constants
	 * @throws IllegalArgumentException if a setting is out of range
	 */
	public MathContext(int digits, int form, boolean lostDigits, int roundingMode) {
		if (digits < 0) {
			throw new IllegalArgumentException("Digits too small: " + digits);
		}
		if (form < PLAIN || form > ENGINEERING) {
			throw new IllegalArgumentException("Bad form value: " + form);
		}
		if (roundingMode < BigDecimal.ROUND_UP || roundingMode > BigDecimal.ROUND_UNNECESSARY) {
			throw new IllegalArgumentException("Bad roundingMode value: " + roundingMode);
		}
		this.digits = digits;
		this.form = form;
		this.lostDigits = lostDigits;
		this.roundingMode = roundingMode;
	}

	/**
	 * A context with no digit limit, plain notation and no lost-digits check.
	 *
	 * @param roundingMode one of the BigDecimal.ROUND_* constants
	 * @return the context
	 */
	public static MathContext plain(int roundingMode) {
		return new MathContext(0, PLAIN, false, roundingMode);
	}

	/**
	 * @return the rounding mode, one of the BigDecimal.ROUND_* constants
	 */
	public int getRoundingMode() {
		return roundingMode;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MathContext)) {
			return false;
		}
		MathContext other = (MathContext) obj;
		return digits == other.digits && form == other.form && lostDigits == other.lostDigits && roundingMode == other.roundingMode;
	}

	@Override
	public int hashCode() {
		return ((digits * 31 + form) * 31 + (lostDigits ? 1 : 0)) * 31 + roundingMode;
	}

	@Override
	public String toString() {
		return "digits=" + digits + " form=" + (form == PLAIN ? "PLAIN" : form == SCIENTIFIC ? "SCIENTIFIC" : "ENGINEERING") + " lostDigits=" + (lostDigits ? "1" : "0")
				+ " roundingMode=" + roundingMode;
	}
}
