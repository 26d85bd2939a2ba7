package it.norvitra.framework.core.view;

import java.io.Serializable;
import java.util.Objects;

/**
 * Key of one translation in an export: label id and language. Equal keys have equal values in
 * both fields; a null field equals only null.
 */
public class LabelLILKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private String label_id;

	private String language;

	public String getLabel_id() {
		return label_id;
	}

	public void setLabel_id(String label_id) {
		this.label_id = label_id;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		LabelLILKey that = (LabelLILKey) o;
		return Objects.equals(label_id, that.label_id) && Objects.equals(language, that.language);
	}

	@Override
	public int hashCode() {
		return Objects.hash(label_id, language);
	}
}
