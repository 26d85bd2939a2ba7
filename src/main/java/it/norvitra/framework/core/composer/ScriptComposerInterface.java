package it.norvitra.framework.core.composer;

import it.norvitra.framework.core.model.AttributeType;

import java.io.File;
import java.util.List;

/**
 * Builds SQL insert scripts that recreate attribute types together with their extra attributes and
 * attribute rows.
 */
public interface ScriptComposerInterface {

	/**
	 * Take a list of given {@link AttributeType}s and create into the given
	 * folder (File tempDir) a list of SQL scripts. One SQL script foreach
	 * {@link AttributeType}.<br>
	 * The list of file is the result of this method.<br>
	 * <br>
	 * Each SQL script create an instance of a SYSTEM CATEGORY. In this file you
	 * will find 3 inserts.<br>
	 * 1- Insert that create the new {@link AttributeType}<br>
	 * 2- Insert that create the new extra {@link AttributeType}'s attributes
	 * (if any)<br>
	 * 3- Insert that create attributes (And/Or its labels and helpers)
	 * in the application.<br>
	 *
	 * @param sysAttributeTypeList
	 *            List of {@link AttributeType}s
	 * @param tempDir
	 *            tmp folder where the package will be written
	 * @return result of writing temp files
	 * @throws Exception
	 *             if a script cannot be created
	 */
	public List<File> generateScriptBySysAttributeTypeList(List<AttributeType> sysAttributeTypeList, File tempDir) throws Exception;

}
