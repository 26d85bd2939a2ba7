/*
 * Serializable holder that pairs one LabelAOLIKey with a map of translations; each setter stores
 * the reference it is given, so the map stays shared with the caller.
 */
package it.norvitra.framework.core.view;

import java.io.Serializable;
import java.util.Map;

/**
 * One label key with its translations by language.
 */
public class LabelView implements Serializable {

	private static final long serialVersionUID = 1L;

	private LabelAOLIKey labelKey;

	/**
	 * Keys are language codes and values the translated text; null until set.
	 */
	private Map<String, String> translationMap;

	public LabelAOLIKey getLabelKey() {
		return labelKey;
	}

	public void setLabelKey(LabelAOLIKey labelKey) {
		this.labelKey = labelKey;
	}

	public Map<String, String> getTranslationMap() {
		return translationMap;
	}

	public void setTranslationMap(Map<String, String> translationMap) {
		this.translationMap = translationMap;
	}
}
