/*
 * Parses one WMS bounding-box XML element into an immutable rectangle with its coordinate system
 * and optional resolutions. The constructor reads every attribute once, and the getters only
 * return the stored values.
 */
package com.seldeto.map.client.opengis.wms;

import com.google.gwt.xml.client.Element;
import com.seldeto.gwtutils.client.text.ParseException;
import com.seldeto.gwtutils.client.text.ParseUtils;

public final class BoundingBox{

	private final String srs;
	private final double minX;
	private final double minY;
	private final double maxX;
	private final double maxY;
	private final double resX;
	private final double resY;




	public BoundingBox(Element element) throws ParseException{
		String tagName = element.getTagName();
		// Any other tag fails with a ParseException before any attribute is read.
		if (!("LatLonBoundingBox".equals(tagName)) && (!"BoundingBox".equals(tagName))){
			throw new ParseException("Element tag name is \"" + tagName + "\";" +
				"must be either \"LatLonBoundingBox\" or \"BoundingBox\"");
		}

		// A LatLonBoundingBox element is given EPSG:4326, while a BoundingBox element must carry
		// an SRS attribute or parsing fails.
		this.srs = "LatLonBoundingBox".equals(tagName) ? "EPSG:4326"
			: ParseUtils.getMandatoryAttribute(element, "SRS");

		this.minX = ParseUtils.getMandatoryDoubleAttribute(element, "minx");
		this.minY = ParseUtils.getMandatoryDoubleAttribute(element, "miny");
		this.maxX = ParseUtils.getMandatoryDoubleAttribute(element, "maxx");
		this.maxY = ParseUtils.getMandatoryDoubleAttribute(element, "maxy");

		// When resx or resy is missing, 0 is stored in its place.
		this.resX = ParseUtils.getOptionalDoubleAttribute(element, "resx", 0d);
		this.resY = ParseUtils.getOptionalDoubleAttribute(element, "resy", 0d);

	}



	public String getSrs(){
		return srs;
	}

	public double getMinX(){
		return minX;
	}

	public double getMinY(){
		return minY;
	}

	public double getMaxX(){
		return maxX;
	}

	public double getMaxY(){
		return maxY;
	}

	public double getResX(){
		return resX;
	}

	public double getResY(){
		return resY;
	}

}
