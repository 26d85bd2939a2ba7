package it.norvitra.framework.core.utils;

import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.model.ConfigXmlRootModel;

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
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.xml.sax.InputSource;

/**
 * Utility class for conversion of XML config files
 * 
 *
 */
public class XmlConfigConverter {
    
    /**
     * Method to convert an XML config model to a corresponding String.
     * 
     * @param root the model corresponding to the XML file's root
     * @return the XML String corresponding to the parameter
     * @throws PropertyException in case of errors
     * @throws JAXBException in case of errors
     */
    public static String toString(ConfigXmlRootModel root) throws PropertyException, JAXBException {
        // Failure to build the JAXB context is rethrown as the unchecked SystemException, not as
        // the declared JAXBException.
        JAXBContext context = null;
        try {
            context = JAXBContext.newInstance(ConfigXmlRootModel.class);
		} catch (JAXBException e) {
			throw new SystemException(e);
        }

        Marshaller marshaller = context.createMarshaller();
        // Produces indented, multi-line XML, not a single line.
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        marshaller.marshal(root, baos);
        // The marshalled bytes are turned back into text using UTF-8, the marshaller's default encoding.
        return new String(baos.toByteArray(), StandardCharsets.UTF_8);
    }
    
    /**
     * Method to convert a XML String to a corresponding model.
     * 
     * @param text a XML String
     * @return the model corresponding to the String received as parameter
     * @throws JAXBException in case of errors
     * @throws IOException in case of errors
     */
    public static ConfigXmlRootModel fromString(String text) throws JAXBException, IOException {
    	// Encoding here and decoding in the InputStreamReader both use the platform default
    	// charset, so they match each other. A null text throws NullPointerException.
    	InputStream inputStream = new ByteArrayInputStream(text.getBytes());
    	InputSource inputSource = new InputSource(new InputStreamReader(inputStream));
        JAXBContext jaxbContext = JAXBContext.newInstance(ConfigXmlRootModel.class);     
        Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
        // Parse without DTDs and external entities
        XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
        xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        ConfigXmlRootModel rootModel;
        try {
            // Unmarshalling reads through a StAX reader from the factory configured above, so the
            // DTD and external-entity settings govern parsing. Stream errors become
            // SystemException, while JAXB errors propagate as JAXBException.
            rootModel = (ConfigXmlRootModel) unmarshaller.unmarshal(xmlInputFactory.createXMLStreamReader(inputSource.getCharacterStream()));
        } catch (XMLStreamException e) {
            throw new SystemException(e);
        }
    	inputStream.close();
        inputStream.close();
		return rootModel;
    }

}
