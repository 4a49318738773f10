/*
 * Parses an XML string once into a DOM document, then answers XPath queries against it. The
 * constructor does the parsing and throws XmlParsingException if it fails, so the query methods
 * always work on a parsed document. Each query is compiled afresh and evaluated as a node set.
 */
package pl.welrelix.dlibra.web.common.util;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import pl.welrelix.dlibra.web.common.exceptions.XmlParsingException;

/**
 * Utility class that helps executing xpath queries
 *
 */
public class XPathHelper {
	private static final Logger logger = Logger.getLogger(XPathHelper.class);

	private Document doc;
	private XPathFactory xfactory = XPathFactory.newInstance();
	private XPath xpath = xfactory.newXPath();

	public XPathHelper(String xml){
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			// do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// the text is already decoded: read it as characters, not as bytes in the platform charset
			doc = builder.parse(new InputSource(new StringReader(xml)));

		} catch(Exception e) {

			throw new XmlParsingException("Exception while parsing given xml document", e);
		}
	}

	public String getFirstMatchingValue(String query){
		NodeList nodes = executeXPath(query);
		if(nodes != null && nodes.getLength() != 0){
			Node node = nodes.item(0);
			// getNodeValue gives text for text and attribute nodes but null for element nodes, so
			// queries should select text() or an attribute, e.g. /a/b/text() rather than /a/b.
			return node.getNodeValue();
		} else {
			return null;
		}
	}

	public NodeList executeXPath(String query){
		try{
			XPathExpression expr = xpath.compile(query);
			Object result = expr.evaluate(doc, XPathConstants.NODESET);
			return (NodeList)result;
		} catch (XPathExpressionException e) {
			// A malformed query yields null rather than an exception and is logged only when debug
			// logging is on, so callers must check for null.
			if(logger.isDebugEnabled())
				logger.error("Exception while evaluating xpath query",e);
			return null;
		}
	}

}
