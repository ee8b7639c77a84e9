package com.seldeto.map.client.opengis.wms;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.Text;
import com.seldeto.gwtutils.client.text.ParseException;
import com.seldeto.gwtutils.client.text.ParseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a Service Exception Report sent by the WMS server.
 *
 * @see com.seldeto.map.client.opengis.wms ServiceExceptionReport
 */
public final class ServiceExceptionReport{



	/**
	 * Name of the root element of a service exception report document.
	 */
	static final String ROOT_ELEMENT_NAME = "ServiceExceptionReport";



	/**
	 * Kept as given and returned as-is by getDocument.
	 */
	private final Document document;

	/**
	 * One entry per ServiceException child of the root element, in document order.
	 */
	private final List<ServiceException> serviceExceptions;



	/**
	 * Creates a new {@code ServiceExceptionReport}.
	 *
	 * @param document The {@link Document} containing the service exception report,
	 * as contained in the data sent by the WMS server.<br/>
	 * <b>Warning:</b> The {@link Document} instance must not be reused by the caller.
	 * It must not be used except for processing by the ServiceExceptionsReport instance, only!
	 */
	public ServiceExceptionReport(Document document) throws ParseException{

		if (document == null)
			throw new IllegalArgumentException("document may not be null");


		// The version is checked before any field is set or any exception element is parsed.
		Wms.checkVersionCompatible(document);

		this.document = document;




		/* Parse their data */

		List<Element> serviceExceptionElements = ParseUtils.getNamedChildElements(document.getDocumentElement(),
			ServiceException.ELEMENT_NAME);

		// Sized to the element count. An empty report gives an empty list.
		this.serviceExceptions = new ArrayList<ServiceException>(serviceExceptionElements.size());
		for (Element serviceExceptionElement : serviceExceptionElements){

			ServiceException serviceException = new ServiceException(serviceExceptionElement);
			this.serviceExceptions.add(serviceException);

		}

	}






	/**
	 * Returns the XML {@link Document} containing this service exception report,
	 * as sent by the WMS server.
	 */
	public Document getDocument(){

		return document;

	}


	/**
	 * Returns the reported exceptions, in document order.
	 */
	public List<ServiceException> getServiceExceptions(){
		return serviceExceptions;
	}









	/**
	 * Contains code and message information about an error encountered by a WMS server.
	 *
	 * <p>
	 * The ServiceException may include a "code" attribute to facilitate automated error handling.
	 * This is an optional attribute and there is no defined vocabulary of codes. The ServiceException
	 * may include a text message indicating the nature of the error.
	 * </p>
	 *
	 * <p>
	 * See the the WMS specification for a list of well-known exception codes.
	 * </p>
	 *
	 * @see com.seldeto.map.client.opengis.wms ServiceExceptionReport
	 */
	public static class ServiceException{


		/** The exception code codes that the WMS server sends to signify an invalid GetMap request format. */
		public static final String INVALID_FORMAT_EXCEPTION_CODE = "InvalidFormat";
		/** The exception code codes that the WMS server sends to signify an invalid coordinate system. */
		public static final String INVALID_SRS_EXCEPTION_CODE = "InvalidSRS";
		/** The exception code that the WMS server sends to signify that the requested layer is not served. */
		public static final String LAYER_NOT_DEFINED_EXCEPTION_CODE = "LayerNotDefined";
		/** The exception code that the WMS server sends to signify that the requested style is not served. */
		public static final String STYLE_NOT_DEFINED_EXCEPTION_CODE = "StyleNotDefined";
		/** The exception code that the WMS server sends to signify that the requested layer is not queriable. */
		public static final String LAYER_NOT_QUERIABLE_EXCEPTION_CODE = "LayerNotQueriable";
		/** The exception code that the WMS server sends to indicate the current update sequence. */
		public static final String CURRENT_UPDATE_SEQUENCE_EXCEPTION_CODE = "CurrentUpdateSequence";
		/** The exception code that the WMS server sends to indicate an invalid update sequence. */
		public static final String INVALID_UPDATE_SEQUENCE_EXCEPTION_CODE = "InvalidUpdateSequence";
		/** The exception code that the WMS server sends to indicate a missing dimension value. */
		public static final String MISSING_DIMENSION_VALUE_EXCEPTION_CODE = "MissingDimensionValue";
		/** The exception code that the WMS server sends to indicate an invalid dimension value. */
		public static final String INVALID_DIMENSION_VALUE_EXCEPTION_CODE = "InvalidDimensionValue";



		/**
		 * Tag name of the child elements of the report root that are parsed into ServiceException
		 * instances.
		 */
		static final String ELEMENT_NAME = "ServiceException";



		/**
		 * Kept so that callers can read data beyond the code and message.
		 */
		private final Element element;

		private final String code;

		private final String message;



		/**
		 * Creates a new {@code ServiceException}.
		 *
		 * @param element The {@link Element} from which the ServiceException data is parsed.
		 * <b>Warning:</b> The {@link Element} instance must not be reused by the caller.<br/>
		 * It must not be used except by the ServiceException instance, only!
		 */
		private ServiceException(Element element) throws ParseException{

			// The constructor is private, so only ServiceExceptionReport creates instances, and it
			// still rejects a null element.
			if (element == null)
				throw new IllegalArgumentException("element may not be null");


			this.element = element;

			// The code attribute is optional and has no fixed vocabulary, so this value need not
			// match any of the constants above.
			this.code = element.getAttribute("code");

			// Only the first child is used, and only if it is a text node. If a comment or element
			// comes first, the message is null even when text follows. Text split across several
			// nodes keeps only its first part.
			Node textNode = element.hasChildNodes() ? element.getFirstChild() : null;
			Text messageNode = textNode instanceof Text ? (Text)textNode : null;
			this.message = messageNode == null ? null : messageNode.getData();

		}




		/**
		 * Returns the {@link Element} from which the ServiceException data is parsed.
		 */
		public Element getElement(){

			return element;

		}




		/**
		 * Returns the exception's code.
		 */
		public String getCode(){

			return code;

		}




		/**
		 * Returns the exception's message.
		 */
		public String getMessage(){

			return message;

		}

	}


}
