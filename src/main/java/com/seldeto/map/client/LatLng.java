package com.seldeto.map.client;

import com.seldeto.gwtutils.client.geom.DoublePointView;

/**
 * An immutable geographic location: a latitude and a longitude, in degrees. As a
 * {@link DoublePointView}, its X coordinate is the longitude and its Y coordinate the latitude.
 */
public class LatLng implements DoublePointView {

	private final double latitude;

	private final double longitude;


	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}


	public double getLatitude() {
		return latitude;
	}


	public double getLongitude() {
		return longitude;
	}


	public double getX() {
		return longitude;
	}


	public double getY() {
		return latitude;
	}


	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LatLng))
			return false;
		LatLng other = (LatLng) obj;
		return (latitude == other.latitude) && (longitude == other.longitude);
	}


	@Override
	public int hashCode() {
		return (int) (31 * Double.doubleToLongBits(latitude) + Double.doubleToLongBits(longitude));
	}


	@Override
	public String toString() {
		return "(" + latitude + ", " + longitude + ")";
	}
}
