package it.norvitra.framework.core.model;

/**
 * A language code, as stored with attributes, labels and templates. DEFAULT is the language of
 * values that are the same in every language.
 */
public class Language extends AbstractModel {

	private static final long serialVersionUID = 1L;

	public static final Language DEFAULT = new Language("DEFAULT");

	public static final Language IT = new Language("it");

	private final String language;

	public Language(String language) {
		this.language = language;
	}

	public String getLanguage() {
		return language;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		return java.util.Objects.equals(language, ((Language) obj).language);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(language);
	}

	/**
	 * The code itself, so the language can be used where its code is expected.
	 */
	@Override
	public String toString() {
		return language;
	}
}
