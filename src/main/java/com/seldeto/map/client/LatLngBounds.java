package com.seldeto.map.client;

/**
 * An immutable class for specifying a rectangular region of geographical coordinates. A rectangle is specified by a
 * "southwest" point, and a "northeast" point. That means that the <em>latitude</em> of the "southwest" point must not
 * be larger than that of the "northeast" point, however, its <em>longitude</em> may be larger than that of the
 * "northeast" point, in which case the rectangle "crosses the 180&deg; Meridian" (that is, the one that runs ~180&deg;
 * off Greenwich longitude).
 */
public class LatLngBounds{
	
	private final LatLng southWest;
	private final LatLng northEast;

	
	/** Constructs a {@code LatLngBounds} that consists of a single point */
	public LatLngBounds(LatLng point){
		// A single point gives zero spans in both directions and never crosses the 180° Meridian.
		this(point, point);
	}
	
	
	/**
	 * Creates a new {@code LatLngBounds} with the given southWest and northEast parameters. The latitude of
	 * {@code southWest} can't be larger than that of {@code northEast}, however, the longitude has no such
	 * restriction: a {@code southWest} point with a larger longitude than the {@code northEast} point simply means
	 * that the resulting rectangle crosses the 180&deg; Meridian.
	 */
	public LatLngBounds(LatLng southWest, LatLng northEast){
		if (southWest == null){
			throw new IllegalArgumentException("southWest may not be null");
		}
		
		if (northEast == null){
			throw new IllegalArgumentException("northEast may not be null");
		}
		
		// Only latitude is ordered; a larger southWest longitude is allowed and marks a crossing
		// of the 180° Meridian.
		if (southWest.getLatitude() > northEast.getLatitude()){
			throw new IllegalArgumentException("The latitude of southWest may not be larger " +
                                                 "than that of northEast");
		}
		
		this.southWest = southWest;
        this.northEast = northEast;
	}
	
	
	
	/**
	 * Creates a {@code LatLngBounds} with the given {@code southWest} and {@code northEast} corners. The latitude of
	 * {@code southWest} may not be larger than that of {@code northEast}. If {@code point} is outside of these bounds,
	 * the bounds are rebuilt from copies of the two corners.
	 */
	public static LatLngBounds create(LatLng southWest, LatLng northEast, LatLng point){
        LatLngBounds bounds = new LatLngBounds(southWest, northEast);
        
        if (!bounds.contains(point)){
	        double southWestLongitude = southWest.getLongitude();
	        double northEastLongitude = northEast.getLongitude();
	        
			southWest = new LatLng(southWest.getLatitude(), southWestLongitude);
	        northEast = new LatLng(northEast.getLatitude(), northEastLongitude);
	        
	        bounds = new LatLngBounds(southWest, northEast);
        }
        
        return bounds;
	}




	public LatLng getSouthWest(){
		return southWest;
	}
	
	public LatLng getNorthEast(){
		return northEast;
	}
	

    /** Returns the {@link LatLng center point} of the rectangle */
	public LatLng getCenter(){
		double lat = (southWest.getLatitude() + northEast.getLatitude()) / 2;
		double lng = (southWest.getLongitude() + northEast.getLongitude()) / 2;
		
		// For a crossing box the plain average points to the far side of the globe, so 180° is
		// added and wrapped back. Example: 100 and 90 average to 95, plus 180 is 275, wrapped to
		// -85, which is halfway along the 350° span from 100.
		if (crosses180Meridian()){
			lng += 180;
			if (lng > 180){
				lng -= 360;
			}
		}
		
		return new LatLng(lat, lng);
	}
	

    /** Checks whether the rectangle crosses the 180&deg; meridian */
	public boolean crosses180Meridian(){
		return southWest.getLongitude() > northEast.getLongitude();
	}


    /** Whether these bounds spread all of the way from north to south, that is, a latitudal span of 180&deg; */
	public boolean spansFullLatitude(){
		return getLatitudalSpan() == 180;
	}
	
    /** Whether these bounds spread all of the way around the Earth */
	public boolean spansFullLongitude(){
		// Compared exactly, so only a span computed to exactly 360 counts.
		return getLongitudalSpan() == 360;
	}


    /** Checks whether the given {@link LatLng} is inside of the rectangle */
	public boolean contains(LatLng point){
		
		// First check the latitude, it's easy
		
		double latitude = point.getLatitude();
		boolean isInLatitude = southWest.getLatitude() <= latitude && latitude <= northEast.getLatitude();
		if (!isInLatitude){
			return false;
		}
		
		double longitude = point.getLongitude();
		if (crosses180Meridian()){
			// A crossing box covers two ranges, from southWest eastward up to 180 and from -180 up
			// to northEast, so matching either one is enough.
			return (longitude >= southWest.getLongitude() || longitude <= northEast.getLongitude());
		} else{
			return (longitude >= southWest.getLongitude() && longitude <= northEast.getLongitude());
		}
	}
	
	
    /** Checks whether the other {@link LatLngBounds} are completely inside of this {@code LatLngBounds} */
	public boolean contains(LatLngBounds bounds){
		// Both corners being inside is not enough: for a box from 170 to -170, the non-crossing
		// box from -175 to 175 has both corners inside yet covers the other side of the globe.
		// Requiring the same crossing state rules that out, unless this box spans the full
		// longitude.
		return contains(bounds.getSouthWest()) && contains(bounds.getNorthEast()) &&
                (spansFullLongitude() || crosses180Meridian() == bounds.crosses180Meridian());
	}

	
	


	/** Return's the difference between the latitudes of the southWest and northEast corners (in degrees) */
	public double getLatitudalSpan(){
		return northEast.getLatitude() - southWest.getLatitude();
	}
	
	
	/**
	 * Returns the difference between the longitudes of the southWest and northEast corners (in degrees). If these
	 * bounds cross the 180&deg; Meridian, then 360&deg; is added to the difference.
	 */
	public double getLongitudalSpan(){
		double span = northEast.getLongitude() - southWest.getLongitude();
		if (crosses180Meridian()){
			// Example: from 170 to -170 the raw difference is -340, and adding 360 gives the 20
			// degrees actually covered.
			span += 360;
		}
		return span;
	}



	/**
	 * Returns a {@code LatLngBounds} that has been extended to include the given point, choosing, of the two
	 * possible extensions, the one with the smaller longitudal span.
	 * @param point The point to add to the bounds.
	 * @return a new {@code LatLngBounds} that has been extended to include the given point, or {@code this} if this
	 * {@code LatLngBounds} already included the given point.
	 */
	public LatLngBounds getExtended(LatLng point){
		if (contains(point)){
			return this;
		}
		
		// Latitudes simply widen to take in the point; only longitude has two choices.
		double minLatitude = Math.min(southWest.getLatitude(), point.getLatitude());
		double maxLatitude = Math.max(northEast.getLatitude(), point.getLatitude());
		
		// bounds1 keeps the east edge and moves the west edge to the point; bounds2 keeps the west
		// edge and moves the east edge. Example: for a box from 0 to 10 and a point at 20, bounds1
		// runs from 20 to 10 across the Meridian with a span of 350, and bounds2 runs from 0 to 20
		// with a span of 20, so bounds2 is returned.
		LatLng southWest1 = new LatLng(minLatitude, point.getLongitude());
		LatLng southWest2 = new LatLng(minLatitude, southWest.getLongitude());
		LatLng northEast2 = new LatLng(maxLatitude, point.getLongitude());
		LatLng northEast1 = new LatLng(maxLatitude, northEast.getLongitude());
		
		LatLngBounds bounds1 = new LatLngBounds(southWest1, northEast1);
		LatLngBounds bounds2 = new LatLngBounds(southWest2, northEast2);
	
		// We have two possible extended bounds - combination 1 and combination 2.
		// Pick the one with the smaller span; if they're equal, combination 2 is picked.
		
		return bounds1.getLongitudalSpan() < bounds2.getLongitudalSpan() ? bounds1 : bounds2;
	}
	
	
	@Override
	public String toString(){
		return "[sw=" + southWest + ", ne=" + northEast + "]";
	}
}
