package it.norvitra.framework.util.model;

import java.util.List;

/**
 * Interfaccia dei text provider, ovvero delle classi che restituiscono
 * le stringhe corrispondenti a delle chiavi.
 */
public interface TextProvider {

    String getText(String key);

    String getText(String key, List<Object> params);

    /**
     * The effect of addIndex and bracketLabel is left to each implementation.
     */
    String getText(String key, boolean addIndex, boolean bracketLabel, List<Object> params);

}
