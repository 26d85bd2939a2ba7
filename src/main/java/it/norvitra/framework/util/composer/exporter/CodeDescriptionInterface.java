/*
 * Code and description pair; combo cells show both, import keeps only the code.
 */
package it.norvitra.framework.util.composer.exporter;

public interface CodeDescriptionInterface {
    String getCode();
    String getDescription();
}
