/*
 * Converts AttributeXmlRootModel to and from XML text with JAXB. toString marshals with indented
 * output and decodes the marshalled bytes as UTF-8. fromString unmarshals through a
 * namespace-aware SAX reader with external general and parameter entities switched off, so
 * external entity references are not loaded. A new JAXBContext is built on every call.
 */
package it.norvitra.framework.core.utils;

import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.model.AttributeXmlRootModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XmlAttributeConverter {

	public static String toString(AttributeXmlRootModel root) throws PropertyException, JAXBException {

		JAXBContext context;
		
		try {
			context = JAXBContext.newInstance(AttributeXmlRootModel.class);
		} catch (JAXBException e) {			
			// Context creation failures are rethrown wrapped in SystemException; marshaller
			// failures still propagate as JAXBException.
			throw new SystemException(e);
		}
		Marshaller marshaller = context.createMarshaller();

		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		marshaller.marshal(root, baos);

		// Decoded as UTF-8, which is the marshaller's default output encoding when none is set.
		return new String(baos.toByteArray(), StandardCharsets.UTF_8);
	}

	public static AttributeXmlRootModel fromString(String text) throws JAXBException, IOException {

		// The string is encoded with the platform default charset and read back through an
		// InputStreamReader using that same default.
		InputStream inputStream = new ByteArrayInputStream(text.getBytes());

		InputSource inputSource = new InputSource(new InputStreamReader(inputStream));

		JAXBContext jaxbContext = JAXBContext.newInstance(AttributeXmlRootModel.class);

		Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();

		// Parse without resolving external entities
		SAXSource source;
		try {
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			// Namespace awareness is needed so that JAXB can match elements by namespace from the
			// SAX events.
			parserFactory.setNamespaceAware(true);
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			XMLReader xmlReader = parserFactory.newSAXParser().getXMLReader();
			source = new SAXSource(xmlReader, inputSource);
		} catch (ParserConfigurationException | SAXException e) {
			// Parser setup failures are rewrapped so that callers handle a single JAXBException
			// type.
			throw new JAXBException(e);
		}

		AttributeXmlRootModel rootModel = (AttributeXmlRootModel) unmarshaller.unmarshal(source);

		inputStream.close();

		if (inputStream != null) {
			inputStream.close();
		}

		return rootModel;
	}
	
}
