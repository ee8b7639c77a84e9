/*
 * Checks OsmTileLayer's tile URLs: a bracketed host list gives one host per tile, the same on
 * every call, and tiles or zooms outside the layer's grid are wrapped or refused.
 */
package com.seldeto.map.client.osm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OsmTileLayerTest {

	@Test
	public void hostPatternPicksOneOfTheHostsTheSameWayForATile() {
		OsmTileLayer layer = new OsmTileLayer("http://[a,b,c].tile.openstreetmap.org", 0, 17);
		String url = layer.getTileUrl(512, 340, 10);
		assertTrue(url, url.matches("http://[abc]\\.tile\\.openstreetmap\\.org/10/512/340\\.png"));
		assertEquals(url, layer.getTileUrl(512, 340, 10));
		java.util.Set<String> hosts = new java.util.HashSet<String>();
		for (int x = 0; x < 30; x++)
			hosts.add(layer.getTileUrl(x, 0, 5).substring(0, 9));
		assertEquals(3, hosts.size());
	}

	@Test
	public void columnsWrapAndRowsAreCutOff() {
		OsmTileLayer layer = new OsmTileLayer("http://tile.openstreetmap.org/", "jpg", 1, 3);
		// Zoom 2 has 4 columns and 4 rows: column 9 wraps to 9 mod 4 = 1, -5 to 3 and -4 to 0,
		// rows -1 and 4 give null, and zooms 0 and 4 lie outside the layer's range of 1 to 3.
		assertEquals("http://tile.openstreetmap.org/2/1/3.jpg", layer.getTileUrl(9, 3, 2));
		assertEquals("http://tile.openstreetmap.org/2/3/0.jpg", layer.getTileUrl(-5, 0, 2));
		assertEquals("http://tile.openstreetmap.org/2/0/0.jpg", layer.getTileUrl(-4, 0, 2));
		assertNull(layer.getTileUrl(0, 4, 2));
		assertNull(layer.getTileUrl(0, -1, 2));
		assertNull(layer.getTileUrl(0, 0, 0));
		assertNull(layer.getTileUrl(0, 0, 4));
	}
}
