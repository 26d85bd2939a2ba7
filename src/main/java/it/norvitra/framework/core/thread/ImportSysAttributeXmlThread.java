package it.norvitra.framework.core.thread;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Attribute;
import it.norvitra.framework.core.model.AttributeType;
import it.norvitra.framework.core.model.AttributeTypeAttribute;
import it.norvitra.framework.core.model.AttributeXmlRootModel;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.utils.XmlAttributeConverter;
import it.norvitra.lib.exception.DAOFinderException;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Imports in background an XML file of attribute types and attributes, as written by the export
 * of the attribute type page: the types first, then the default attributes and the attributes.
 * The counters and the status can be read while it runs. Prototype bean
 * importSysAttributeXmlThread.
 */
public class ImportSysAttributeXmlThread implements Runnable {

	private static Log log = LogFactory.getLog(ImportSysAttributeXmlThread.class);

	public static final int STATUS_READY = 0;
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_DONE = 2;
	public static final int STATUS_ERROR = -1;

	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	private UserContext userContext;
	private byte[] fileBytes;

	private volatile int statusVal;
	private volatile String importStatus;
	private volatile int totalAttributeTypes;
	private volatile int processedAttributeTypes;
	private volatile int totalAttributes;
	private volatile int processedAttributes;

	/**
	 * Clears status and counters before a new import.
	 */
	public void reset() {
		statusVal = STATUS_READY;
		importStatus = "";
		totalAttributeTypes = 0;
		processedAttributeTypes = 0;
		totalAttributes = 0;
		processedAttributes = 0;
	}

	@Override
	public void run() {
		statusVal = STATUS_RUNNING;
		try {
			importStatus = "Reading file";
			AttributeXmlRootModel root = XmlAttributeConverter.fromString(new String(fileBytes, "UTF-8"));
			List<AttributeType> types = root.getAttributeTypes() != null ? root.getAttributeTypes() : new ArrayList<AttributeType>();
			List<Attribute> attributes = new ArrayList<Attribute>();
			if (root.getDefaultAttributes() != null) {
				attributes.addAll(root.getDefaultAttributes());
			}
			if (root.getAttributes() != null) {
				attributes.addAll(root.getAttributes());
			}
			totalAttributeTypes = types.size();
			totalAttributes = attributes.size();

			// The ids of the file are those of the exporting database: a type is matched by its
			// tipo and its attributes by code, an attribute by its alternate key (saveAttribute with
			// no id), and what is not there is created.
			importStatus = "Importing attribute types";
			for (AttributeType type : types) {
				List<AttributeTypeAttribute> existingAtas = new ArrayList<AttributeTypeAttribute>();
				try {
					AttributeType existing = frameworkCoreManager.getAttributeTypeByAK(type.getTipo());
					type.setId(existing.getId());
					existingAtas = frameworkCoreManager.getAttributeTypeAttributeListByAttributeTypeId(existing.getId());
				} catch (DAOFinderException e) {
					type.setId(null);
				}
				for (AttributeTypeAttribute ata : type.getAttributeTypeAttributes()) {
					ata.setId(null);
					for (AttributeTypeAttribute existingAta : existingAtas) {
						if (existingAta.getCode().equals(ata.getCode())) {
							ata.setId(existingAta.getId());
						}
					}
				}
				frameworkCoreManager.saveAttributeType(type);
				processedAttributeTypes++;
			}
			importStatus = "Importing attributes";
			for (Attribute attribute : attributes) {
				attribute.setId(null);
				frameworkCoreManager.saveAttribute(userContext, attribute);
				processedAttributes++;
			}
			importStatus = "Import completed";
			statusVal = STATUS_DONE;
		} catch (Exception e) {
			log.error("Error on import of attribute XML", e);
			// JAXB's UnmarshalException has no message of its own: the parse error is its cause's
			Throwable error = e;
			while (error.getMessage() == null && error.getCause() != null) {
				error = error.getCause();
			}
			importStatus = "Error on import: " + error.getMessage();
			statusVal = STATUS_ERROR;
		}
	}

	public void setUserContext(UserContext userContext) {
		this.userContext = userContext;
	}

	public void setFileBytes(byte[] fileBytes) {
		this.fileBytes = fileBytes;
	}

	public int getStatusVal() {
		return statusVal;
	}

	public String getImportStatus() {
		return importStatus;
	}

	public int getTotalAttributeTypes() {
		return totalAttributeTypes;
	}

	public int getProcessedAttributeTypes() {
		return processedAttributeTypes;
	}

	public int getTotalAttributes() {
		return totalAttributes;
	}

	public int getProcessedAttributes() {
		return processedAttributes;
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}
}
