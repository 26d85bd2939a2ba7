package it.norvitra.framework.core.manager;

/**
 * Marker type of the framework core manager implementations (the Spring service and its mock),
 * beside their FrameworkCoreManager contract.
 */
public interface FrameworkCoreManagerInterface {

}
