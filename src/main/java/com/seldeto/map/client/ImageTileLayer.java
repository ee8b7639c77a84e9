package com.seldeto.map.client;

import com.seldeto.gwtutils.client.MathUtils;
import com.seldeto.gwtutils.client.geom.Size;
import com.seldeto.gwtutils.client.geom.SizeView;
import com.seldeto.map.client.tiles.ImageTile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A {@link TileLayer} that gets its data from URLs, with each tile being a particular image.
 * The url of each tile is produced based on a given pattern with tokens for the tile's x and y coordinates, and the zoomlevel.<br/>
 * Examples: <code>http://tile.openstreetmap.org/{zoom}/{x}/{y}.png</code><br/>
 * <code>http://server.example/{zoom}/{x}/{y}</code><br/>
 * <br/>
 * To spread the requests over several servers, format the url like so:<br/>
 * <code>http://[a,b].tile.openstreetmap.org/{zoom}/{x}/{y}.png</code><br/>
 * One of <code>a</code> or <code>b</code> is then picked for each tile by hashing.
 */
public class ImageTileLayer implements TileLayer{

	/**
	 * Held in its own Size instance, so getTileSize never hands back the caller's object.
	 */
	private final SizeView tileImageSize;
	private final TileUrlPattern tileUrlPattern;
	
	public ImageTileLayer(SizeView tileImageSize, String tileUrlPattern){
		if (tileImageSize == null){
			throw new IllegalArgumentException("tileImageSize may not be null");
		}
		this.tileImageSize = new Size(tileImageSize);
		
		this.tileUrlPattern = new TileUrlPattern(tileUrlPattern);
	}
	
	
	@Override
	public SizeView getTileSize(){
		return tileImageSize;
	}

	@Override
	public Tile getTile(int xCoord, int yCoord, int zoom){
		// Turns a pixel coordinate into a tile index: with a width of 256, an xCoord of 600 rounds
		// down to 512 and becomes tile 2.
		int xTile = MathUtils.roundDownToMultiple(xCoord, tileImageSize.getWidth()) / tileImageSize.getWidth();
		int yTile = MathUtils.roundDownToMultiple(yCoord, tileImageSize.getHeight()) / tileImageSize.getHeight();
		
		String tileUrl = getTileUrl(xTile, yTile, zoom);
		
		// A subclass's getTileUrl may return null to mean no tile here, and the layer then reports
		// no tile at all.
		if (tileUrl == null){
			return null;
		}
		
		return ImageTile.makeImageTile(tileUrl);
	}
	
	@Override
	public void releaseTile(Tile tile){
		// No resources to release here
	}
	
	
	
	
	
	/**
	 * Returns the URL for the tile at the specified position and zoom, or <code>null</code>
	 * if no tile should be loaded. Subclasses may override this method. The default 
	 * implementation replaces the tokens inside the url pattern.
	 * <br/>
	 * If the tokens inside the url pattern are {@code [}-{@code ]}-enclosed comma-separated lists,
	 * one of the entries is chosen using a hash function to which the tile's coordinates and
	 * the zoom are passed.<br/>
	 * For example, if the url pattern is <code>http://[tile1,tile2].openstreetmap.org/{x}/{y}/{zoom}.png</code>,
	 * then, assuming the hashing function chose <code>0</code>, the tile at <code>x=10,y=20,zoom=4</code> will
	 * receive the url <code>http://tile1.openstreetmap.org/10/20/4.png</code>
	 * 
	 * @param x The x-coordinate of the tile.
	 * @param y The y-coordinate of the tile.
	 * @param zoom The tile's zoom.
	 * @return The URL of the tile, or <code>null</code> if the tile shouldn't be loaded.
	 */
	protected String getTileUrl(int x, int y, int zoom){
		return getTileUrl(String.valueOf(x), String.valueOf(y), String.valueOf(zoom));
	}

	/**
	 * {@link #getTileUrl(int, int, int)} passes the string forms of its x, y and zoom
	 * values to this method.
	 */
	protected String getTileUrl(String strX, String strY, String strZoom){
		return tileUrlPattern.apply(strX, strY, strZoom);
	}
	
	
	
	
	
	
	/**
	 * Parses the pattern once into literal parts and, for each token, the list of values it may
	 * take. parts has one more entry than argumentsAfterPart when the pattern ends in literal
	 * text, and the same count when it ends in a token; apply handles both.
	 */
	private static class TileUrlPattern{
		
		private final List<String> parts;
		private final List<List<String>> argumentsAfterPart;
		
		/**
		 * Shared single-slot lists standing for the x, y and zoom tokens; they hold a value only
		 * for the span of one apply call.
		 */
		private final List<String> xArgHolder = new ArrayList<String>(1);
		private final List<String> yArgHolder = new ArrayList<String>(1);
		private final List<String> zoomArgHolder = new ArrayList<String>(1);
		
		public TileUrlPattern(String templatePattern){
			parts = new LinkedList<String>();
			argumentsAfterPart = new LinkedList<List<String>>();
		
			int lastPartStart = 0;
			int tokenIdx = 0; // The index where we start looking for the next token to replace
			do{
				int argBeginIdx = tokenIdx;
				while (argBeginIdx < templatePattern.length() && "{[".indexOf(templatePattern.charAt(argBeginIdx)) == -1){ // Skip over non-argument text
					argBeginIdx++;
				}
				
				if (argBeginIdx == templatePattern.length()){ // Reached the end of the string
					parts.add(templatePattern.substring(lastPartStart));
					return;
				}
				
				List<String> argHolder;
				if (templatePattern.charAt(argBeginIdx) == '['){ // Array argument
					
					int argEndIdx = templatePattern.indexOf(']', argBeginIdx);
					if (argEndIdx == -1){ // Not a closed argument - just advance and continue
						tokenIdx++;
						continue;
					}
					
					// Splitting with a limit of -1 keeps empty entries, so "[a,]" yields "a" and
					// "", and "[]" yields a single empty value.
					String arrayArg = templatePattern.substring(argBeginIdx + 1, argEndIdx);
					argHolder = Arrays.asList(arrayArg.split(",", -1));
					tokenIdx = argEndIdx + 1;
					
				} else{ // Simple x, y or zoom argument
					
					if (templatePattern.startsWith("{x}", tokenIdx)){
						argHolder = xArgHolder;
						tokenIdx = argBeginIdx + "{x}".length();
						
					} else if (templatePattern.startsWith("{y}", tokenIdx)){
						argHolder = yArgHolder;
						tokenIdx = argBeginIdx + "{y}".length();
						
					} else if (templatePattern.startsWith("{zoom}", tokenIdx)){
						argHolder = zoomArgHolder;
						tokenIdx = argBeginIdx + "{zoom}".length();
						
					} else{ // Not a special argument - just advance and continue
						tokenIdx++;
						continue;
					}
				}
				
				
				
				parts.add(templatePattern.substring(lastPartStart, argBeginIdx));
				argumentsAfterPart.add(argHolder);
				
				lastPartStart = tokenIdx;
				
			} while (lastPartStart < templatePattern.length());
		}
		
		
		/**
		 * Synchronized because the three holders are shared by every call. They must be emptied at
		 * the end so each holds exactly one value per call, which sends x, y and zoom down the
		 * single-value branch.
		 */
		public synchronized String apply(String x, String y, String zoom){
			
			xArgHolder.add(x);
			yArgHolder.add(y);
			zoomArgHolder.add(zoom);
			
			StringBuilder result = new StringBuilder();
			Iterator<String> partsIt = parts.iterator();
			Iterator<List<String>> argumentsAfterPartIt = argumentsAfterPart.iterator();
			// Walks the parts rather than the arguments, since a pattern ending in text has a last
			// part with no argument after it.
			while (partsIt.hasNext()){
				result.append(partsIt.next());
				if (argumentsAfterPartIt.hasNext()){
					List<String> arg = argumentsAfterPartIt.next();
					// An empty list adds nothing to the URL.
					if (arg.isEmpty()){
						continue;
					}
					
					String argValue;
					if (arg.size() == 1){ // No need to perform hashing
						argValue = arg.get(0);
					} else{ // Perform hashing to pick a value
						// Hash the string built so far, and the x, y and zoom
						argValue = arg.get(hash(result.toString() + x + y + zoom, arg.size()));
					}
					
					result.append(argValue);
				}
			}
			
			xArgHolder.clear();
			yArgHolder.clear();
			zoomArgHolder.clear();
			
			return result.toString();
		}
		
		/**
		 * Taking the remainder before Math.abs keeps the result in [0, modulo - 1], even for an
		 * Integer.MIN_VALUE hash code, which Math.abs alone would leave negative.
		 */
		private int hash(String string, int modulo){
			int hash = string.hashCode();
			return Math.abs(hash % modulo);
		}
	}
}
