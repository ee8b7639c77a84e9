package com.seldeto.map.client.osm;

import com.seldeto.gwtutils.client.geom.Size;
import com.seldeto.map.client.projections.FixedCoefZoomStrategy;
import com.seldeto.map.client.projections.MercatorProjection;

/**
 * <p>
 * From <a href="http://wiki.openstreetmap.org/wiki/FAQ#Why_do_I_not_see_the_world_on_the_OpenStreetMap_slippy_map.3F">http://wiki.openstreetmap.org/wiki/FAQ#Why_do_I_not_see_the_world_on_the_OpenStreetMap_slippy_map.3F</a>:
 * </p>
 * <blockquote>
 * The reason is that the OpenStreetMap slippy map, and the underlying "Mercator" map projection, cuts off the areas
 * around the north and south poles. To simplify things, OpenStreetMap chose a map projection in which the whole world is
 * square. Unfortunately, a square map cannot show the entire surface of the earth, without distorting directions (an
 * east-west line is not straight) and areas (compare the size of Greenland to Africa). The Mercator projection, used by
 * OpenStreetMap as well as Google Maps, limits the N-S extent of the map in such a way that the east-west direction is
 * most accurate. All other major online map projects (Microsoft, Yahoo, Nokia) also use Mercator for the same reason.
 * The area that has been cut off is bounded by the N and S edges of the world map, i.e. 85 deg N/S. To see this
 * absence of Mercator map data, simply zoom out to zoom level 0 on the OpenStreetMap slippy map. </blockquote>
 */
public class OsmMercatorProjection extends MercatorProjection {

	/** A shared instance */
	public static final OsmMercatorProjection INSTANCE = new OsmMercatorProjection();


	/**
	 * Creates a new {@link OsmMercatorProjection}
	 */
	public OsmMercatorProjection() {
		// The world is 256x256 pixels at native zoom 0, longitude wraps, centered on Greenwich,
		// and each zoom level doubles the scale. A max Mercator y of PI cuts latitude off at about
		// 85.05 degrees, which keeps the whole world square.
		super(FixedCoefZoomStrategy.getInstance(2), 0, new Size(256, 256), true, 0, Math.PI);
	}
}
