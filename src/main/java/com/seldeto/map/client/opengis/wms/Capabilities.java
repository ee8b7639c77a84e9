package com.seldeto.map.client.opengis.wms;

import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.seldeto.gwtutils.client.geom.Size;
import com.seldeto.gwtutils.client.geom.SizeView;
import com.seldeto.gwtutils.client.net.ResultCallback;
import com.seldeto.gwtutils.client.net.UrlBuilder;
import com.seldeto.gwtutils.client.net.XmlResponseHandler;
import com.seldeto.gwtutils.client.text.ParseException;
import com.seldeto.gwtutils.client.text.ParseUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a Web Mapping / Map Server's capabilities.
 */
@SuppressWarnings("FieldCanBeLocal")
public class Capabilities {


	private final Document document;

	/** General information **/
	private final String name;
	private final String title;
	private final String abstractText;
	private final List<String> keywordList;
	private final String url;
	private final ContactInformation contactInformation;
	private final String fees;
	private final String accessConstraints;

	/** Request information **/
	private final GetMapRequestInfo getMapRequestInfo;

	/** Layer information **/
	private final Layer topLevelLayer;
	/**
	 * Holds only named layers from the whole tree, and is unmodifiable.
	 */
	private final Map<String, Layer> layerByName;

	/** Vendor-specific tile sets **/
	private final List<TileSet> tileSets;

	/** Constructs a <code>Capabilities</code> object from the given XML document.
	 * @param document The XML document.
	 * @throws ParseException If an error occurred during parsing. */
	public Capabilities(Document document) throws ParseException {
		// Null is a caller error and throws IllegalArgumentException, not ParseException.
		if (document == null)
			throw new IllegalArgumentException("document may not be null");

		// Runs before the root tag check and before any field is read, so a document it rejects
		// fails before the rest is touched.
		Wms.checkVersionCompatible(document);

		Element rootElement = document.getDocumentElement();
		// The WMS 1.1.x root element, matching the version requested by makeGetRequestUrl.
		ParseUtils.checkTagName(rootElement, "WMT_MS_Capabilities");


		Element serviceElement = ParseUtils.getMandatoryNamedElement(rootElement, "Service");

		// Assigned only after the version and root checks pass.
		this.document = document;

		this.name = ParseUtils.getMandatoryElementTextContent(serviceElement, "Name");
		this.title = ParseUtils.getMandatoryElementTextContent(serviceElement, "Title");
		this.abstractText = ParseUtils.getOptionalElementTextContent(serviceElement, "Abstract", null);

		Element keywordListElement = ParseUtils.getOptionalNamedElement(serviceElement, "KeywordList");
		// Never null: an absent KeywordList gives an empty list.
		this.keywordList =
				keywordListElement == null ? Collections.<String>emptyList() :
				Collections.unmodifiableList(Arrays.asList
						(ParseUtils.getElementListTextContent(keywordListElement, "Keyword")));

		// The service-level OnlineResource is required.
		this.url = getUrlFromOnlineResource(serviceElement, true);

		Element contactInformationElement = ParseUtils.getOptionalNamedElement(serviceElement, "ContactInformation");
		this.contactInformation = contactInformationElement == null ? null : new ContactInformation(contactInformationElement);

		this.fees = ParseUtils.getOptionalElementTextContent(serviceElement, "Fees", null);
		this.accessConstraints = ParseUtils.getOptionalElementTextContent(serviceElement, "AccessConstraints", null);


		Element capabilityElement = ParseUtils.getMandatoryNamedElement(rootElement, "Capability");

		Element requestElement = ParseUtils.getMandatoryNamedElement(capabilityElement, "Request");
		Element getMapElement = ParseUtils.getMandatoryNamedElement(requestElement, "GetMap");
		this.getMapRequestInfo = new GetMapRequestInfo(getMapElement);

		Element topLayerElement = ParseUtils.getOptionalNamedElement(capabilityElement, "Layer");
		// Null when the Capability has no Layer, in which case layerByName is empty.
		this.topLevelLayer = (topLayerElement == null) ? null : new Layer(topLayerElement, null);
		// With no top-level layer the map is empty, not null. It is built only after the whole
		// layer tree exists, because makeLayerByName walks getChildren.
		this.layerByName = Collections.unmodifiableMap(makeLayerByName(topLevelLayer, new HashMap<String, Layer>()));

		Element vendorSpecificCapabilitiesElement = ParseUtils.getOptionalNamedElement(capabilityElement, "VendorSpecificCapabilities");
		// No vendor capabilities means an empty tile set list, never null.
		if (vendorSpecificCapabilitiesElement == null)
			this.tileSets = Collections.emptyList();
		else {
			// Only TileSet children are read; any other vendor element is ignored.
			List<Element> tileSetElements = ParseUtils.getNamedChildElements(vendorSpecificCapabilitiesElement, "TileSet");
			List<TileSet> tileSets = new ArrayList<TileSet>(tileSetElements.size());
			for (Element tileSetElement : tileSetElements)
				tileSets.add(new TileSet(tileSetElement));
			this.tileSets = Collections.unmodifiableList(tileSets);
		}
	}



	/** Gets the url from the <code>DCPType</code> element.
	 * @param dcpTypeElement The <code>DCPType</code> element.
	 * @param methodName The method name.
	 * @return The URL.
	 * @throws ParseException If an error occurs during parse. */
	private static String getUrlFromDcpType(Element dcpTypeElement, String methodName) throws ParseException{
		Element httpElement = ParseUtils.getMandatoryNamedElement(dcpTypeElement, "HTTP");
		Element methodElement = ParseUtils.getMandatoryNamedElement(httpElement, methodName);

		// Only the OnlineResource under the named HTTP method is read, and it is required.
		return getUrlFromOnlineResource(methodElement, true);
	}




	/** Gets the url from an <code>OnlineResource</code> element.
	 * @param parentElement The parent element.
	 * @param isMandatory Whether the <code>OnlineResource</code> element must be present.
	 * @return The URL, or <code>null</code> if the optional element is missing.
	 * @throws ParseException If an error occurs during parse. */
	private static String getUrlFromOnlineResource(Element parentElement, boolean isMandatory) throws ParseException{
		// When isMandatory is false, a missing OnlineResource yields null. When the element is
		// present, its xlink:href attribute is always required.
		Element onlineResourceElement = ParseUtils.getNamedChildElement(parentElement, "OnlineResource", isMandatory);

		//noinspection ConstantConditions
		return onlineResourceElement == null ? null : ParseUtils.getMandatoryAttribute(onlineResourceElement, "xlink:href");
	}




	/** Maps layer names to the corresponding <code>Layer</code> object.
	 * @param layer The layer to map, or <code>null</code> if there is none.
	 * @param layerByName The map of layer names to <code>Layer</code> objects. */
	private static Map<String, Layer> makeLayerByName(Layer layer, Map<String, Layer> layerByName){
		if (layer == null)
			return layerByName;

		// Unnamed layers get no entry, but the recursion below still reaches their named
		// descendants.
		if (layer.getName() != null)
			layerByName.put(layer.getName(), layer);

		// The walk is depth-first with each parent before its children. When two layers share a
		// name, the one visited later replaces the earlier one in the map.
		for (Layer childLayer : layer.getChildren())
			makeLayerByName(childLayer, layerByName);

		return layerByName;
	}





	/** Sends a GetCapabilities GET request to the given URL, and calls the callback with the result or an error
	 * if something goes wrong.
	 * @param url The URL.
	 * @param callback The callback.
	 * @throws RequestException if sending that request failed. */
	public static void sendGetRequest(String url, ResultCallback<Capabilities> callback)
			throws RequestException {

		String requestUrl = makeGetRequestUrl(url);

		RequestBuilder requestBuilder = new RequestBuilder(RequestBuilder.GET, requestUrl);
		// The handler receives the full request URL with its parameters, not the base URL.
		ResponseHandler responseHandler = new ResponseHandler(requestUrl, callback);

		// GWT sends requests asynchronously. This returns once the request is sent, and the result
		// or error later arrives through the callback. Only a failure to send is thrown here.
		// There is no body because this is a GET.
		requestBuilder.sendRequest(null, responseHandler);
	}




	/** Makes a URL for a GetCapabilities GET request to the given base URL.
	 * @param url The base URL.
	 * @return The GetCapabilities GET request URL. */
	public static String makeGetRequestUrl(String url){
		UrlBuilder urlBuilder = new UrlBuilder(url);
		// Fixed at 1.1.1, whose capabilities root is WMT_MS_Capabilities, the tag both the
		// constructor and ResponseHandler expect.
		urlBuilder.addParam("version", "1.1.1");
		urlBuilder.addParam("service", "WMS");
		urlBuilder.addParam("request", "GetCapabilities");

		return urlBuilder.getUrl();
	}






	/** Returns the underlying XML document.
	 * @return The underlying XML document. */
	public Document getDocument(){
		return document;
	}





	/** Returns the service's name.
	 * @return The service's name. */
	public String getName(){
		return name;
	}

	/** Returns the service's title.
	 * @return The service's title. */
	public String getTitle(){
		return title;
	}

	/** Returns the service's abstract.
	 * @return The service's abstract. */
	public String getAbstract(){
		return abstractText;
	}

	/** Returns the service's keyword list.
	 * @return The service's keyword list. */
	public List<String> getKeywordList(){
		return keywordList;
	}

	/** Returns the service's url.
	 * @return The service's url. */
	public String getUrl(){
		return url;
	}

	/** Returns detailed contact information.
	 * @return The contact information, or <code>null</code> if none is provided. */
	public ContactInformation getContactInformation(){
		return contactInformation;
	}

	/** Returns the fees information.
	 * @return The fees information, or <code>null</code> if none is provided. */
	public String getFees(){
		return fees;
	}

	/** Returns the access constraints.
	 * @return The access constraints, or <code>null</code> if none is provided. */
	public String getAccessConstraints(){
		return accessConstraints;
	}



	/** Returns the <code>GetMapRequestInfo</code> object.
	 * @return The <code>GetMapRequestInfo</code> object. */
	public GetMapRequestInfo getGetMapRequestInfo(){
		return getMapRequestInfo;
	}



	/** Returns the top-level layer.
	 * @return The top-level layer. */
	public Layer getTopLevelLayer(){
		return topLevelLayer;
	}



	/** Returns a map of all the layers by name.
	 * @return A map of all the layers by name. */
	public Map<String, Layer> getLayerByName(){
		return layerByName;
	}



	/** Returns the <code>TileSet</code>s in the capabilities document.
	 * @return The tile sets. */
	public List<TileSet> getTileSets(){
		return tileSets;
	}



	/** Returns the <code>TileSet</code>s containing the layer with the given name.  The returned list is ordered by
	 * the number of layers in the tile, with those tiles with fewer layers coming earlier.
	 *
	 * @param layerName The name of the layer.
	 * @return The <code>TileSet</code>s containing that layer. */
	public List<TileSet> getTileSetsByLayerName(String layerName){
		// A null name throws instead of matching nothing.
		if (layerName == null) throw new IllegalArgumentException("layerName may not be null");

		List<TileSet> tileSets = new ArrayList<TileSet>();
		for (TileSet tileSet : this.tileSets){
			// Names are matched exactly after splitting on commas, with no trimming. So "roads,
			// labels" holds " labels", which does not match "labels".
			String[] layerNames = tileSet.getLayers().split(",");
			for (String currentLayerName : layerNames){
				if (layerName.equals(currentLayerName)){
					tileSets.add(tileSet);
					// Stops at the first match, so a tile set that names the layer twice is added
					// only once.
					break;
				}
			}
		}

		// Collections.sort is stable, so tile sets with equal layer counts keep their document
		// order. For example, "roads" (1 layer) comes before "roads,labels" (2 layers), and two
		// single-layer sets stay in the order they were listed.
		Collections.sort(tileSets, new Comparator<TileSet>() {
			@Override
			public int compare(TileSet tileSet1, TileSet tileSet2) {
				// Compares by the number of comma-separated entries. These counts are small and
				// non-negative, so the subtraction cannot overflow. The split is redone on every
				// comparison.
				return tileSet1.getLayers().split(",").length - tileSet2.getLayers().split(",").length;
			}
		});

		// Unmodifiable; empty when no tile set lists the name.
		return Collections.unmodifiableList(tileSets);
	}











	/** Represents a layer of the Web Map Service, together with its nested child layers. */
	public static final class Layer {


		/** The parent layer, or <code>null</code> if this is the top layer. **/
		private final Layer parent;


		/** The attributes. **/

		/** Whether the layer could be used in a GetFeatureInfo request. **/
		private final boolean isQueryable;

		/** If set, it's the number of current cascades, i.e. the number of servers this layer
		 * has been cascaded through.  If this is <code>0</code>, it can be considered not cascaded. **/
		private final int cascadedCount;

		/** Whether there are areas in the layer that are not opaque. **/
		private final boolean isOpaque;

		/** Whether <code>GetMap</code> requests for this layer may have a <code>BBOX</code> parameter
		 * that's not exactly the same as one of the bounding boxes specified for this layer. **/
		private final boolean isSubsettable;

		/** The fixed size of this layer's raster map images, or <code>null</code> if none. **/
		private final SizeView fixedSize;


		/** The properties. **/

		/** The name of this layer. **/
		private final String name;
		/** The layer's title. **/
		private final String title;
		/** The layer's abstract, or <code>null</code> if none. **/
		private final String abstractText;
		/** The layer's keyword list. **/
		private final List<String> keywordList;
		/** The coordinate reference systems attached to this layer. */
		private final List<String> srses;
		/** This layer's longitude-latitude bounding box, or <code>null</code> if none. **/
		private final BoundingBox latLonBoundingBox;
		/** The separate bounding boxes for this layer in various crs's. */
		private final Map<String, BoundingBox> srsToBoundingBox;
		/** Descriptions of each dimension for which there is valid data at this path element. **/
		private final List<Dimension> dimensions;
		/** The extents of each valid data dimension at this path element. **/
		private final Map<String, Extent> dimensionNamesToExtents;
		/** The provider attribution information for this layer, or <code>null</code> if none. **/
		private final Attribution attribution;
		/** The authority-to-URLs mapping, from the array of <i>AuthorityURL</i> elements this map is formed from. */
		private final Map<String, String> authorityNamesToUrls;
		/** Identifiers for this layer. **/
		private final List<Identifier> identifiers;
		/** URLs of metata data documents about this layer. **/
		private final List<MetadataUrl> metadataUrls;
		/** Reference where underlying data can be accessed. **/
		private final List<UrlWithFormat> dataUrls;
		/** Reference to a list of features. **/
		private final List<UrlWithFormat> featureListUrls;
		/** Supported (vendor-specific) styles for this layer. **/
		private final List<Style> styles;
		/** Scale at which it's suggested the WMS should display this layer, or <code>null</code> if none. **/
		private final ScaleHint scaleHint;
		/** Nested layer objects, in the same order they are encountered in the document. **/
		private final List<Layer> children;





		/** Constructs a <code>Layer</code> from the given <code>Layer</code> element.
		 * @param layerElement The <code>Layer</code> element.
		 * @param parent The parent layer, or <code>null</code> if this is the top layer.
		 * @throws ParseException If an error occurs during parse. */
		private Layer(Element layerElement, Layer parent) throws ParseException{

			this.parent = parent;

			// Only the value 1 counts as true. An absent attribute defaults to 0, and 2 also reads
			// as false. The same rule applies to opaque below.
			this.isQueryable = ParseUtils.getOptionalIntAttribute(layerElement, "queryable", 0) == 1;
			// Absent means 0, which counts as not cascaded.
			this.cascadedCount = ParseUtils.getOptionalIntAttribute(layerElement, "cascaded", 0);
			this.isOpaque = ParseUtils.getOptionalIntAttribute(layerElement, "opaque", 0) == 1;
			// The attribute is inverted: absent or 0 means subsettable, and any other integer
			// means not.
			this.isSubsettable = ParseUtils.getOptionalIntAttribute(layerElement, "noSubsets", 0) == 0;
			int fixedWidth = ParseUtils.getOptionalIntAttribute(layerElement, "fixedWidth", 0);
			int fixedHeight = ParseUtils.getOptionalIntAttribute(layerElement, "fixedHeight", 0);
			// Only fixedWidth decides whether a size exists. fixedWidth 256 with no fixedHeight
			// gives a 256 by 0 size, while fixedWidth 0 gives null whatever the height.
			this.fixedSize = (fixedWidth == 0 ? null : new Size(fixedWidth, fixedHeight));

			this.name = ParseUtils.getOptionalElementTextContent(layerElement, "Name", null);
			// Title is required while Name is optional; layers without a Name are left out of
			// layerByName.
			this.title = ParseUtils.getMandatoryElementTextContent(layerElement, "Title");
			this.abstractText = ParseUtils.getOptionalElementTextContent(layerElement, "Abstract", null);

			Element keywordListElement = ParseUtils.getOptionalNamedElement(layerElement, "KeywordList");
			this.keywordList =
					keywordListElement == null ? Collections.<String>emptyList() :
					Collections.unmodifiableList(Arrays.asList
							(ParseUtils.getElementListTextContent(keywordListElement, "Keyword")));

			// A single SRS element may hold several space-separated SRS names
			String[] srses = ParseUtils.getNamedChildElements(layerElement, "SRS").size() == 1 ?
					ParseUtils.getMandatoryElementTextContent(layerElement, "SRS").split(" ") :
					ParseUtils.getElementListTextContent(layerElement, "SRS");
			// With exactly one SRS element, its text is split on single spaces, so "EPSG:4326
			// EPSG:3857" gives two entries and two adjacent spaces leave an empty entry between
			// them. With several SRS elements, each text is kept whole.
			this.srses = Collections.unmodifiableList(Arrays.asList(srses));

			Element latLonBoundingBoxElement = ParseUtils.getOptionalNamedElement(layerElement, "LatLonBoundingBox");
			this.latLonBoundingBox = (latLonBoundingBoxElement == null ? null : new BoundingBox(latLonBoundingBoxElement));

			List<Element> boundingBoxElements = ParseUtils.getNamedChildElements(layerElement, "BoundingBox");
			Map<String, BoundingBox> srsToBoundingBoxMap = new HashMap<String, BoundingBox>();
			for (Element boundingBoxElement : boundingBoxElements){
				BoundingBox boundingBox = new BoundingBox(boundingBoxElement);

				// Keyed by the box's own SRS; a later box with the same SRS replaces an earlier
				// one.
				srsToBoundingBoxMap.put(boundingBox.getSrs(), boundingBox);
			}

			this.srsToBoundingBox = Collections.unmodifiableMap(srsToBoundingBoxMap);



			List<Element> dimensionElements = ParseUtils.getNamedChildElements(layerElement, "Dimension");
			List<Dimension> dimensions = new ArrayList<Dimension>(dimensionElements.size());
			for (Element dimensionElement : dimensionElements)
				dimensions.add(new Dimension(dimensionElement));
			this.dimensions = Collections.unmodifiableList(dimensions);

			List<Element> extentElements = ParseUtils.getNamedChildElements(layerElement, "Extent");
			Map<String, Extent> dimensionNamesToExtents = new HashMap<String, Extent>();
			for (Element extentElement : extentElements){
				Extent extent = new Extent(extentElement);
				// Keys are lower-cased with the default locale, so lookups in this map must use
				// lower case. Extent names that differ only in case collapse to one entry, the
				// last in document order.
				dimensionNamesToExtents.put(extent.getName().toLowerCase(), extent);
			}
			this.dimensionNamesToExtents = Collections.unmodifiableMap(dimensionNamesToExtents);


			Element attributionElement = ParseUtils.getOptionalNamedElement(layerElement, "Attribution");
			this.attribution = attributionElement == null ? null : new Attribution(attributionElement);

			List<Element> authorityUrlsElements = ParseUtils.getNamedChildElements(layerElement, "AuthorityURL");
			Map<String, String> authorityNamesToUrls = new HashMap<String, String>();
			for (Element authorityUrlElement : authorityUrlsElements){
				// Both the name attribute and the OnlineResource are required. A repeated
				// authority name keeps the last URL.
				authorityNamesToUrls.put(
								ParseUtils.getMandatoryAttribute(authorityUrlElement, "name"),
								getUrlFromOnlineResource(authorityUrlElement, true)
						);
			}
			this.authorityNamesToUrls = Collections.unmodifiableMap(authorityNamesToUrls);

			List<Element> identifierElements = ParseUtils.getNamedChildElements(layerElement, "Identifier");
			List<Identifier> identifiers = new ArrayList<Identifier>(identifierElements.size());
			for (Element identifierElement : identifierElements)
				identifiers.add(new Identifier(identifierElement));
			this.identifiers = Collections.unmodifiableList(identifiers);

			List<Element> metadataUrlElements = ParseUtils.getNamedChildElements(layerElement, "MetadataURL");
			List<MetadataUrl> metadataUrls = new ArrayList<MetadataUrl>(metadataUrlElements.size());
			for (Element metadataUrlElement : metadataUrlElements)
				metadataUrls.add(new MetadataUrl(metadataUrlElement));
			this.metadataUrls = Collections.unmodifiableList(metadataUrls);

			List<Element> dataUrlElements = ParseUtils.getNamedChildElements(layerElement, "DataURL");
			List<UrlWithFormat> dataUrls = new ArrayList<UrlWithFormat>(dataUrlElements.size());
			for (Element dataUrlElement : dataUrlElements)
				dataUrls.add(new UrlWithFormat(dataUrlElement));
			this.dataUrls = Collections.unmodifiableList(dataUrls);

			List<Element> featureListUrlElements = ParseUtils.getNamedChildElements(layerElement, "FeatureListURL");
			List<UrlWithFormat> featureListUrls = new ArrayList<UrlWithFormat>(featureListUrlElements.size());
			for (Element featureListUrlElement : featureListUrlElements)
				featureListUrls.add(new UrlWithFormat(featureListUrlElement));
			this.featureListUrls = Collections.unmodifiableList(featureListUrls);

			List<Element> styleElements = ParseUtils.getNamedChildElements(layerElement, "Style");
			List<Style> styles = new ArrayList<Style>(styleElements.size());
			for (Element styleElement : styleElements)
				styles.add(new Style(styleElement));
			this.styles = Collections.unmodifiableList(styles);


			Element scaleHintElement = ParseUtils.getOptionalNamedElement(layerElement, "ScaleHint");
			this.scaleHint = (scaleHintElement == null ? null : new ScaleHint(scaleHintElement));


			// Children are built last, after every other field of this layer is set. Each child
			// gets this layer as its parent while this constructor is still running, so children
			// is still unassigned at that point and must not be read from a child's constructor.
			// The recursion depth equals the nesting depth of Layer elements.
			List<Element> layerElements = ParseUtils.getNamedChildElements(layerElement, "Layer");
			List<Layer> children = new ArrayList<Layer>(layerElements.size());
			for (Element childLayerElement : layerElements)
				children.add(new Layer(childLayerElement, this));
			this.children = Collections.unmodifiableList(children);
		}







		/** Returns the <i>Parent</i> layer, or <code>null</code>.
		 * @return The parent layer, or <code>null</code> if this is the top layer. */
		public Layer getParent(){
			return parent;
		}


		/** Returns the <code>queryable</code> attribute. */
		public boolean isQueryable(){
			return isQueryable;
		}
		/** Returns the <code>cascaded</code> attribute. */
		public int getCascadedCount(){
			return cascadedCount;
		}
		/** Returns the <code>opaque</code> attribute. */
		public boolean isOpaque(){
			return isOpaque;
		}
		/** Returns the converted <code>noSubsets</code> attribute. */
		public boolean isSubsettable(){
			return isSubsettable;
		}
		/** Returns the fixed size of this layer's raster map images, or <code>null</code> if none. */
		public SizeView getFixedSize(){
			return fixedSize;
		}
		/** Returns the name of this layer. */
		public String getName(){
			return name;
		}
		/** Returns the layer's title. */
		public String getTitle(){
			return title;
		}
		/** Returns the layer's abstract, or <code>null</code> if none. */
		public String getAbstract(){
			return abstractText;
		}
		/** Returns the layer's keyword list. */
		public List<String> getKeywordList(){
			return keywordList;
		}
		/** Returns the coordinate reference systems attached to this layer. */
		public List<String> getSrses(){
			return srses;
		}
		/** Returns this layer's longitude-latitude bounding box, or <code>null</code> if none. */
		public BoundingBox getLatLonBoundingBox(){
			return latLonBoundingBox;
		}
		/** Returns the separate bounding boxes for this layer in various crs's. */
		public Map<String, BoundingBox> getSrsToBoundingBoxMap(){
			return srsToBoundingBox;
		}
		/** Returns the descriptions of each dimension for which there is valid data at this path element. */
		public List<Dimension> getDimensions(){
			return dimensions;
		}
		/** Returns the extents of each valid data dimension at this path element. */
		public Map<String, Extent> getDimensionNamesToExtentsMap(){
			return dimensionNamesToExtents;
		}
		/** Returns the provider attribution information for this layer, or <code>null</code> if none. */
		public Attribution getAttribution(){
			return attribution;
		}
		/** Returns the authority-to-URLs mapping. */
		public Map<String, String> getAuthorityNamesToUrlsMap(){
			return authorityNamesToUrls;
		}
		/** Returns identifiers for this layer. */
		public List<Identifier> getIdentifiers(){
			return identifiers;
		}
		/** Returns URLs of metata data documents about this layer. */
		public List<MetadataUrl> getMetadataUrls(){
			return metadataUrls;
		}
		/** Returns references where underlying data can be accessed. */
		public List<UrlWithFormat> getDataUrls(){
			return dataUrls;
		}
		/** Returns references to a list of features. */
		public List<UrlWithFormat> getFeatureListUrls(){
			return featureListUrls;
		}
		/** Returns supported (vendor-specific) styles for this layer. */
		public List<Style> getStyles(){
			return styles;
		}
		/** Returns the scale at which it's suggested the WMS should display this layer, or <code>null</code> if none. */
		public ScaleHint getScaleHint(){
			return scaleHint;
		}
		/** Returns nested layer objects, in the same order they are encountered in the document. */
		public List<Layer> getChildren(){
			return children;
		}



		/** Represents a suggested minimum and maximum scale at which to display the associated layer.
		 * Units are in meters per pixel (as defined in the WMS Implementation Specification). */
		public static final class ScaleHint {

			/** The minimum suggested scale, in meters per pixel. */
			private final double minimum;
			/** The maximum suggested scale, in meters per pixel. */
			private final double maximum;


			/** Constructs a <code>ScaleHint</code> from the given <code>ScaleHint</code> element.
			 * @param scaleHintElement The <code>ScaleHint</code> element.
			 * @throws ParseException If an error occurs during parse. */
			private ScaleHint(Element scaleHintElement) throws ParseException{
				// Both min and max are required.
				this.minimum = ParseUtils.getMandatoryDoubleAttribute(scaleHintElement, "min");
				this.maximum = ParseUtils.getMandatoryDoubleAttribute(scaleHintElement, "max");
			}


			/** Returns the minimum suggested scale, in meters per pixel. */
			public double getMinimum() {
				return minimum;
			}

			/** Returns the maximum suggested scale, in meters per pixel. */
			public double getMaximum() {
				return maximum;
			}

		}


		/** Represents a map style that a WMS server advertises as being available for a layer. */
		public static final class Style {

			/** The name of this style. */
			private final String name;

			/** The human-readable title for this style. */
			private final String title;

			/** The human-readable abstract for this style, or <code>null</code> if none. */
			private final String abstractText;

			/** The URLs of images depicting a legend, key, or other visual explanation of this style. */
			private final List<ImageUrl> legendUrls;

			/** The URL of this Style's stylesheet definition, or <code>null</code> if none. */
			private final UrlWithFormat styleSheetUrl;

			/** The URL of a human-readable description of this Style, or <code>null</code> if none. */
			private final UrlWithFormat styleUrl;



			/** Constructs a <code>Style</code> from the given <code>Style</code> element.
			 * @param styleElement The <code>Style</code> element.
			 * @throws ParseException If an error occurs during parse. */
			private Style(Element styleElement) throws ParseException {

				this.name = ParseUtils.getMandatoryElementTextContent(styleElement, "Name");
				this.title = ParseUtils.getMandatoryElementTextContent(styleElement, "Title");
				this.abstractText =  ParseUtils.getOptionalElementTextContent(styleElement, "Abstract", null);

				List<Element> legendUrlElements = ParseUtils.getNamedChildElements(styleElement, "LegendURL");
				List<ImageUrl> legendUrls = new ArrayList<ImageUrl>(legendUrlElements.size());
				for (Element legendUrlElement : legendUrlElements)
					legendUrls.add(new ImageUrl(legendUrlElement));
				this.legendUrls = Collections.unmodifiableList(legendUrls);


				Element styleSheetUrlElement = ParseUtils.getOptionalNamedElement(styleElement, "StyleSheetURL");
				this.styleSheetUrl = styleSheetUrlElement == null ? null : new UrlWithFormat(styleSheetUrlElement);

				Element styleUrlElement =  ParseUtils.getOptionalNamedElement(styleElement, "StyleURL");
				this.styleUrl = styleUrlElement == null ? null : new UrlWithFormat(styleUrlElement);
			}


			/** Returns the name of this style. */
			public String getName() {
				return name;
			}

			/** Returns the human-readable title for this style. */
			public String getTitle() {
				return title;
			}

			/** Returns the human-readable abstract for this style, or <code>null</code> if none. */
			public String getAbstract() {
				return abstractText;
			}

			/** Returns the URLs of images depicting a legend, key, or other visual explanation of this style. */
			public List<ImageUrl> getLegendUrls() {
				return legendUrls;
			}

			/** Returns the URL of this Style's stylesheet definition, or <code>null</code> if none. */
			public UrlWithFormat getStyleSheetUrl() {
				return styleSheetUrl;
			}

			/** Returns the URL of a human-readable description of this Style, or <code>null</code> if none. */
			public UrlWithFormat getStyleUrl() {
				return styleUrl;
			}

		}


		/** Contains a link to a more complete metadata record for the containing layer of given type. */
		public static final class MetadataUrl extends UrlWithFormat{

			/** The type of metadata. */
			private final String type;


			/** Constructs a <code>MetadataUrl</code> from the given <code>MetadataURL</code> element.
			 * @param metadataUrl The <code>MetadataURL</code> element.
			 * @throws ParseException If an error occurs during parse. */
			private MetadataUrl(Element metadataUrl) throws ParseException {
				super(metadataUrl);

				// The base constructor has already read the URL and format; type is also required.
				type = ParseUtils.getMandatoryAttribute(metadataUrl, "type");
			}



			/** Returns the type of metadata. */
			public String getType(){
				return type;
			}

		}


		/** Provides information matching a layer to a defined authority. */
		public static final class Identifier{

			/** The associated authority name. */
			private final String authorityName;
			/** The value of the identifier. */
			private final String value;


			/** Constructs an <code>Identifier</code> from the given <code>Identifier</code> element.
			 * @param identifierElement The <code>Identifier</code> element.
			 * @throws ParseException If an error occurs during parse. */
			private Identifier(Element identifierElement) throws ParseException {
				authorityName = ParseUtils.getMandatoryAttribute(identifierElement, "authority");
				value = ParseUtils.getTextContent(identifierElement);
			}


			/** Returns the associated authority name. */
			public String getAuthorityName(){
				return authorityName;
			}

			/** Returns the value of the identifier. */
			public String getValue(){
				return value;
			}

		}


		/** Contains information about the provider of a layer. */
		public static final class Attribution{

			/** The title. */
			private final String title;
			/** The url, or <code>null</code> if none. */
			private final String url;
			/** The URL of the logo, or <code>null</code> if none. */
			private final ImageUrl logoUrl;


			/** Constructs an <code>Attribution</code> from the given <code>Attribution</code> element.
			 * @param attributionElement The <code>Attribution</code> element.
			 * @throws ParseException If an error occurs during parse. */
			private Attribution(Element attributionElement) throws ParseException {
				title = ParseUtils.getOptionalElementTextContent(attributionElement, "Title", null);
				// The attribution URL is optional, unlike the other OnlineResource lookups in this
				// file.
				url = getUrlFromOnlineResource(attributionElement, false);

				Element logoUrlElement = ParseUtils.getOptionalNamedElement(attributionElement, "LogoURL");
				logoUrl = logoUrlElement == null ? null : new ImageUrl(logoUrlElement);
			}


			/** Returns the title. */
			public String getTitle(){
				return title;
			}

			/** Returns the url, or <code>null</code> if none. */
			public String getUrl(){
				return url;
			}

			/** Returns the URL of the logo, or <code>null</code> if none. */
			public ImageUrl getLogoUrl(){
				return logoUrl;
			}

		}


		/** Holds information on the extent of the domain space along a particular 'dimension'. */
		public static final class Extent{

			/** The dimension for which the extent is defined. */
			private final String name;
			/** The default value for the dimension. */
			private final String defaultValue;
			/** Whether multiple values are allowed. */
			private final boolean isMultipleValuesAllowed;
			/** Whether the nearest value be used. */
			private final boolean isNearestValues;
			/** Whether the default value for this dimension indicate the "current" value. */
			private boolean isCurrent;
			/** The values, as text. */
			private final String value;


			/** Constructs an <code>Extent</code> from the given <code>Extent</code> element.
			 * @param extentElement The <code>Extent</code> element.
			 * @throws ParseException If an error occurs during parse. */
			private Extent(Element extentElement) throws ParseException {
				name = ParseUtils.getMandatoryAttribute(extentElement, "name");
				defaultValue = ParseUtils.getOptionalAttribute(extentElement, "default", null);
				// Flags are compared as strings, so only "1" is true and "true" or " 1" read as
				// false. An absent attribute defaults to "0".
				isMultipleValuesAllowed = ParseUtils.getOptionalAttribute(extentElement, "multipleValues", "0").equals("1");
				isNearestValues = ParseUtils.getOptionalAttribute(extentElement, "nearestValues", "0").equals("1");
				isCurrent = ParseUtils.getOptionalAttribute(extentElement, "current", "0").equals("1");
				value = ParseUtils.getTextContent(extentElement);
			}


			/** Returns the dimension for which the extent is defined. */
			public String getName(){
				return name;
			}

			/** Returns the default value for the dimension. */
			public String getDefaultValue() {
				return defaultValue;
			}

			/** Returns whether multiple values are allowed. */
			public boolean isMulipleValuesAllowed(){
				return isMultipleValuesAllowed;
			}

			/** Returns whether the nearest value be used. */
			public boolean isNearestValues() {
				return isNearestValues;
			}

			/** Returns whether the default value for this dimension indicate the "current" value. */
			public boolean isCurrent() {
				return isCurrent;
			}

			/** Returns the values, as text. */
			public String getValue() {
				return value;
			}

		}


		/** Describes the available dimensions for which there is valid data at a given path element.  Members of this
		 * element's path may take on any value along the described dimension. */
		public static final class Dimension{

			/** The dimension name. */
			private final String name;

			/** The dimension units. */
			private final String units;

			/** The dimension unit symbol, or <code>null</code> if none. */
			private final String unitSymbol;



			/** Constructs a <code>Dimension</code> from the given <code>Dimension</code> element.
			 * @param element The <code>Dimension</code> element.
			 * @throws ParseException If an error occurs during parse. */
			private Dimension(Element element) throws ParseException {
				this.name = ParseUtils.getMandatoryAttribute(element, "name");
				this.units = ParseUtils.getMandatoryAttribute(element, "units");
				this.unitSymbol = ParseUtils.getOptionalAttribute(element, "unitSymbol", null);
			}


			/** Returns the dimension name. */
			public String getName() {
				return name;
			}

			/** Returns the dimension units. */
			public String getUnits(){
				return units;
			}

			/** Returns the dimension units symbol, or <code>null</code> if none. */
			public String getUnitSymbol(){
				return unitSymbol;
			}

		}

	}














	/** Represents a <code>GetMap</code> request info. */
	public static final class GetMapRequestInfo{

		/** The supported output formats. */
		private final List<String> imageFormats;

		/** The URL prefix for this method. */
		private final String urlPrefix;



		/** Constructs a <code>GetMapRequestInfo</code> from the given <code>GetMap</code> element.
		 * @param getMapElement The <code>GetMap</code> element.
		 * @throws ParseException If an error occurs during parse. */
		private GetMapRequestInfo(Element getMapElement) throws ParseException {
			// Formats are kept in document order in an unmodifiable list.
			this.imageFormats = Collections.unmodifiableList(Arrays.asList(
					ParseUtils.getElementListTextContent(getMapElement, "Format")
			));

			Element dcpTypeElement = ParseUtils.getMandatoryNamedElement(getMapElement, "DCPType");
			// Only the HTTP Get endpoint is read. A Post entry is ignored, but a missing Get fails
			// the parse.
			this.urlPrefix = getUrlFromDcpType(dcpTypeElement, "Get");
		}


		/** Returns the supported image formats. */
		public List<String> getImageFormats() {
			return imageFormats;
		}

		/** Returns the URL prefix. */
		public String getUrlPrefix() {
			return urlPrefix;
		}

	}






	/** Represents a WMS-specific <code>ContactInformation</code>. */
	public static final class ContactInformation{

		/** The name of the contact person. */
		private final String person;

		/** The name of the organization. */
		private final String organization;

		/** The contact person's position, or <code>null</code> if none. */
		private final String position;

		/** The contact person's address, or <code>null</code> if none. */
		private final Address address;

		/** The telephone number, or <code>null</code> if none. */
		private final String phone;

		/** The fax number, or <code>null</code> if none. */
		private final String fax;

		/** The email address, or <code>null</code> if none. */
		private final String email;




		/** Constructs a <code>ContactInformation</code> from the given <code>ContactInformation</code> element.
		 * @param contactInformationElement The <code>ContactInformation</code> element.
		 * @throws ParseException If an error occurs during parse. */
		private ContactInformation(Element contactInformationElement) throws ParseException {

			// Rejects an element with any other tag name, in addition to the lookup by name in the
			// caller.
			ParseUtils.checkTagName(contactInformationElement, "ContactInformation");

			Element contactPersonPrimaryElement =
					ParseUtils.getOptionalNamedElement(contactInformationElement, "ContactPersonPrimary");

			// ContactPersonPrimary is optional. When it is present, both person and organization
			// are required; when it is absent, both stay null.
			this.person = contactPersonPrimaryElement == null ? null :
					ParseUtils.getMandatoryElementTextContent(contactPersonPrimaryElement, "ContactPerson");
			this.organization = contactPersonPrimaryElement == null ? null :
					ParseUtils.getMandatoryElementTextContent(contactPersonPrimaryElement, "ContactOrganization");

			this.position = ParseUtils.getOptionalElementTextContent(contactInformationElement, "ContactPosition", null);


			Element contactAddressElement = ParseUtils.getOptionalNamedElement(contactInformationElement, "ContactAddress");
			this.address = contactAddressElement == null ? null : new Address(contactAddressElement);

			this.phone = ParseUtils.getOptionalElementTextContent(contactInformationElement, "ContactVoiceTelephone", null);
			this.fax = ParseUtils.getOptionalElementTextContent(contactInformationElement, "ContactFacsimileTelephone", null);
			this.email = ParseUtils.getOptionalElementTextContent(contactInformationElement, "ElectronicMailAddress", null);
		}



		/** Returns the name of the contact person. */
		public String getPerson(){
			return person;
		}

		/** Returns the name of the organization. */
		public String getOrganization(){
			return organization;
		}

		/** Returns the contact person's position, or <code>null</code> if none. */
		public String getPosition(){
			return position;
		}

		/** Returns the contact person's address, or <code>null</code> if none. */
		public Address getAddress(){
			return address;
		}

		/** Returns the telephone number, or <code>null</code> if none. */
		public String getPhone(){
			return phone;
		}

		/** Returns the fax number, or <code>null</code> if none. */
		public String getFax(){
			return fax;
		}

		/** Returns the email address, or <code>null</code> if none. */
		public String getEmail(){
			return email;
		}






		/** Represents a WMS-specific extension of <code>Address</code>. */
		public static final class Address{

			/** The address type. */
			private final String addressType;

			/** The street and number address. */
			private final String address;

			/** The city. */
			private final String city;

			/** The state or province address. */
			private final String stateOrProvince;

			/** The post code. */
			private final String postCode;

			/** The country. */
			private final String country;



			/** Constructs an <code>Address</code> from the given <code>ContactAddress</code> element.
			 * @param contactAddressElement The <code>ContactAddress</code> element.
			 * @throws ParseException If an error occurs during parse. */
			private Address(Element contactAddressElement) throws ParseException {
				// All six address parts are required; a ContactAddress missing any of them fails
				// the whole parse.
				ParseUtils.checkTagName(contactAddressElement, "ContactAddress");

				this.addressType = ParseUtils.getMandatoryElementTextContent(contactAddressElement, "AddressType");
				this.address = ParseUtils.getMandatoryElementTextContent(contactAddressElement, "Address");
				this.city = ParseUtils.getMandatoryElementTextContent(contactAddressElement, "City");
				this.stateOrProvince = ParseUtils.getMandatoryElementTextContent(contactAddressElement, "StateOrProvince");
				this.postCode = ParseUtils.getMandatoryElementTextContent(contactAddressElement, "PostCode");
				this.country = ParseUtils.getMandatoryElementTextContent(contactAddressElement, "Country");
			}



			/** Returns the address type. */
			public String getAddressType(){
				return addressType;
			}

			/** Returns the street and number address. */
			public String getAddress(){
				return address;
			}

			/** Returns the city. */
			public String getCity(){
				return city;
			}

			/** Returns the state or province address. */
			public String getStateOrProvince(){
				return stateOrProvince;
			}

			/** Returns the post code. */
			public String getPostCode(){
				return postCode;
			}

			/** Returns the country. */
			public String getCountry(){
				return country;
			}

		}

	}
















	/** A simple image URL, with a particular size and format. */
	public static final class ImageUrl extends UrlWithFormat{

		/** The size of the image. */
		private final SizeView imageSize;


		/** Constructs an <code>ImageUrl</code> from the given image URL element.
		 * @param imageUrlElement The image URL element.
		 * @throws ParseException If an error occurs during parse. */
		private ImageUrl(Element imageUrlElement) throws ParseException {
			super(imageUrlElement);

			int imageWidth = ParseUtils.getMandatoryIntAttribute(imageUrlElement, "width");
			int imageHeight = ParseUtils.getMandatoryIntAttribute(imageUrlElement, "height");
			// Width and height are both required.
			this.imageSize = new Size(imageWidth, imageHeight);
		}


		/** Returns the size of the image. */
		public SizeView getImageSize(){
			return imageSize;
		}

	}


	/** A simple format+URL pair. */
	public static class UrlWithFormat{

		/** The URL. */
		private final String url;

		/** The URL's format. */
		private final String format;


		/** Constructs a <code>UrlWithFormat</code> from the given <code>*URL</code> element.
		 * @param element The <code>*URL</code> element.
		 * @throws ParseException If an error occurs during parse. */
		protected UrlWithFormat(Element element) throws ParseException{
			// Every subclass requires both OnlineResource and Format, and these are read before
			// the subclass's own attributes.
			this.url = getUrlFromOnlineResource(element, true);
			this.format = ParseUtils.getMandatoryElementTextContent(element, "Format");
		}


		/** Returns the URL. */
		public final String getUrl(){
			return url;
		}

		/** Returns the URL's format. */
		public final String getFormat(){
			return format;
		}

	}













	/** Handles the response to a WMS capabilities request. */
	public static class ResponseHandler extends XmlResponseHandler<Capabilities> {

		/** Constructs a <code>ResponseHandler</code>.
		 * @param url The request URL.
		 * @param callback The callback to call when the response is received. */
		public ResponseHandler(String url, ResultCallback<Capabilities> callback) {
			// WMT_MS_Capabilities is the root expected on success; ServiceExceptionReport is the
			// root of a WMS error response.
			super(url, "WMT_MS_Capabilities", "ServiceExceptionReport", null, callback);
		}


		@Override
		protected Capabilities parseResponse(Document document) throws ParseException {
			// Any ParseException from the constructor propagates out of the handler's parse step.
			return new Capabilities(document);
		}


		/** Reports the messages of the server's ServiceExceptionReport as the error. */
		@Override
		protected void onErrorXmlResponse(Document document) {
			try {
				StringBuilder message = new StringBuilder();
				for (ServiceExceptionReport.ServiceException exception : new ServiceExceptionReport(document).getServiceExceptions())
					message.append(message.length() == 0 ? "" : "\n").append(exception.getMessage());
				showErrorMessage(message.toString());
			} catch (ParseException e) {
				onBadResponse(document, e);
			}
		}
	}










	/** Represents a WMS server's vendor-specific <i>TileSet</i> extension of the capabilities document. */
	public static final class TileSet{

		/** The SRS. */
		private final String srs;

		/** The bounding box of this tile set. */
		private final BoundingBox boundingBox;

		/** The list of resolutions available in this tile set. */
		private final List<Double> resolutions;

		/** The size in pixels of a tile. */
		private final Size tileSize;

		/** The tile image format. */
		private final String imageFormat;

		/** The comma-separated list of WMS layers comprising this tile set. */
		private final String layers;

		/** The styles. */
		private final String styles;

		/** Constructs a <code>TileSet</code> from the given <code>TileSet</code> element.
		 * @param element The <code>TileSet</code> element.
		 * @throws ParseException If an error occurs during parse. */
		private TileSet(Element element) throws ParseException {
			// Rejects any element not named TileSet, and puts the actual tag name in the message.
			if (!"TileSet".equals(element.getTagName()))
				throw new ParseException
						("Element tag name is " + element.getTagName() + ";" +
								" must be \"TileSet\"");


			this.srs = ParseUtils.getMandatoryElementTextContent(element, "SRS");

			Element boundingBoxElement = ParseUtils.getMandatoryNamedElement(element, "BoundingBox");
			this.boundingBox = new BoundingBox(boundingBoxElement);

			String resolutionsString = ParseUtils.getMandatoryElementTextContent(element, "Resolutions");
			// Resolutions are separated by single spaces, so "1.0 0.5 0.25" gives three values in
			// that order. A leading or doubled space yields an empty token, which new Double
			// rejects. Trailing spaces are dropped by split.
			String[] resolutionsSplit = resolutionsString.split(" ");
			List<Double> resolutions = new ArrayList<Double>(resolutionsSplit.length);
			// NumberFormatException is rethrown as ParseException, so a malformed number surfaces
			// through the same checked exception as every other parse failure. The message carries
			// the rejected text.
			try {
				for (String resolutionString : resolutionsSplit)
					resolutions.add(new Double(resolutionString));
			} catch (NumberFormatException nfe){
				throw new ParseException(nfe.getMessage());
			}
			this.resolutions = Collections.unmodifiableList(resolutions);

			try{
				// Integer.parseInt takes the text as it is. "256" works, but "256.0" or a value
				// beyond the int range fails and is rethrown as ParseException below.
				int width = Integer.parseInt(ParseUtils.getMandatoryElementTextContent(element, "Width"));
				int height = Integer.parseInt(ParseUtils.getMandatoryElementTextContent(element, "Height"));
				this.tileSize = new Size(width, height);
			} catch (NumberFormatException nfe){
				throw new ParseException(nfe.getMessage());
			}

			this.imageFormat = ParseUtils.getMandatoryElementTextContent(element, "Format");

			// Kept as the raw comma-separated text; getTileSetsByLayerName splits it on every
			// call.
			this.layers = ParseUtils.getMandatoryElementTextContent(element, "Layers");

			this.styles = ParseUtils.getMandatoryElementTextContent(element, "Styles");
		}




		/** Returns the SRS. */
		public String getSrs() {
			return srs;
		}

		/** Returns the bounding box of this tile set. */
		public BoundingBox getBoundingBox() {
			return boundingBox;
		}

		/** Returns the list of resolutions available in this tile set. */
		public List<Double> getResolutions() {
			return resolutions;
		}

		/** Returns the size in pixels of a tile. */
		public SizeView getTileSize() {
			return tileSize;
		}

		/** Returns the tile image format. */
		public String getImageFormat() {
			return imageFormat;
		}

		/** Returns the comma-separated list of WMS layers comprising this tile set. */
		public String getLayers() {
			return layers;
		}

		/** Returns the styles. */
		public String getStyles() {
			return styles;
		}
	}
















}
