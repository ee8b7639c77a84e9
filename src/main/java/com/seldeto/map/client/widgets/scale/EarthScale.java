package com.seldeto.map.client.widgets.scale;

import com.seldeto.gwtutils.client.MathUtils;
import com.seldeto.gwtutils.client.geom.Point;
import com.seldeto.gwtutils.client.geom.SizeView;
import com.seldeto.map.client.LatLng;
import com.seldeto.map.client.MapWidget;

/**
 * A ScaleWidget.Scale implementation designed specifically for the Earth.
 * <p>
 * Chooses from an array of "allowed sizes", understandable displayable sizes
 * (e.g, 100km, 200km, 5000km, etc.), the one that is closest to a given
 * "preferred size" - a size that the caller wishes the scale to be.
 */

public class EarthScale implements ScaleWidget.Scale {


  /**
   * The radius of the earth in meters.
   */

  public static final double EARTH_RADIUS_METERS = 6378137;


  /**
   * The sizes allowed by the metric scale, in meters.
   */

  private static final double[] METRIC_SIZES =
    {1e-2,
     2e-2,
     5e-2,
     10e-2,
     20e-2,
     50e-2,
     1,
     2,
     5,
     10,
     20,
     50,
     100,
     200,
     500,
     1e3,
     2e3,
     5e3,
     10e3,
     20e3,
     50e3,
     100e3,
     200e3,
     500e3,
     1e6,
     2e6,
     5e6,
     10e6};


  /**
   * The names corresponding to the allowed metric sizes.
   */

  private static final String[] METRIC_ENGLISH_NAMES =
    {"1cm", "2cm", "5cm",
     "10cm", "20cm", "50cm",
     "1m", "2m", "5m",
     "10m", "20m", "50m",
     "100m", "200m", "500m",
     "1km", "2km", "5km",
     "10km", "20km", "50km",
     "100km", "200km", "500km",
     "1000km", "2000km", "5000km",
     "10000km"};


  /**
   * The sizes allowed by the imperial scale, in meters.
   */

  private static final double[] IMPERIAL_SIZES =
    {1/2d*0.0254,
     1*0.0254,
     2*0.0254,
     4*0.0254,
     6*0.0254,
     12*0.0254,
     2*12*0.0254,
     5*12*0.0254,
     10*12*0.0254,
     20*12*0.0254,
     50*12*0.0254,
     100*12*0.0254,
     200*12*0.0254,
     500*12*0.0254,
     1000*12*0.0254,
     2000*12*0.0254,
     5280*0.3048,
     2*5280*0.3048,
     5*5280*0.3048,
     10*5280*0.3048,
     20*5280*0.3048,
     50*5280*0.3048,
     100*5280*0.3048,
     200*5280*0.3048,
     500*5280*0.3048,
     1000*5280*0.3048,
     2000*5280*0.3048,
     5000*5280*0.3048,
     10000*5280*0.3048};


  /**
   * The names corresponding to the allowed imperial sizes.
   */

  private static final String[] IMPERIAL_ENGLISH_NAMES =
    {"0.5in",
     "1in",
     "2in",
     "4in",
     "6in",
     "1ft",
     "2ft",
     "5ft",
     "10ft",
     "20ft",
     "50ft",
     "100ft",
     "200ft",
     "500ft",
     "1000ft",
     "2000ft",
     "1mi",
     "2mi",
     "5mi",
     "10mi",
     "20mi",
     "50mi",
     "100mi",
     "200mi",
     "500mi",
     "1000mi",
     "2000mi",
     "5000mi",
     "10000mi"};

  /**
   * The preferred size (in pixels) to show on the scale.
   */

  private final int preferredSize;


  /**
   * The sizes this scale should use, in meters.
   */

  private final double[] sizes;


  /**
   * The corresponding names for the sizes this scale should use.
   */

  private final String[] sizeNames;



  //////////////////////////////////////////////////////////////////////////////
  /////// Construction
  //////////////////////////////////////////////////////////////////////////////



  /**
   * Constructor.
   *
   * @param preferredSize The preferred size (in pixels) to show on the scale.
   * @param sizes An array of allowed sizes (in meters; must be in increasing
   *              order).
   * @param sizeNames An array of corresponding names, (e.g, "5km", etc.)
   */

  public EarthScale(int preferredSize, double[] sizes, String[] sizeNames) {
    // Zero or negative is refused because the preferred width in pixels is multiplied by meters
    // per pixel to get the target length, and a non-positive target has no meaningful closest
    // size.
    if (preferredSize <= 0)
      throw new IllegalArgumentException("preferredSize must be positive");
    if (sizes == null || sizes.length == 0)
      throw new IllegalArgumentException("sizes must be non-null and non-empty");
    if (sizeNames == null || sizeNames.length == 0)
      throw new IllegalArgumentException("sizeNames must be non-null and non-empty");
    if (sizeNames.length != sizes.length)
      throw new IllegalArgumentException("sizes and sizeNames must be of the same length");

    // Each size must be strictly greater than the one before, so duplicates are refused.
    // getClosestAcceptableSizeIndex keeps the first of two equally close sizes, and this order
    // makes that the smaller one.
    for (int i=0; i<sizes.length-1; ++i) {
      if (sizes[i] >= sizes[i+1])
        throw new IllegalArgumentException("sizes must be ordered in increasing order");
    }

    this.preferredSize = preferredSize;
    // The array references are stored as they are. The factory methods pass the shared static
    // tables, so every instance made by them reads the same arrays.
    this.sizes = sizes;
    this.sizeNames = sizeNames;
  }


  /**
   * Returns an EarthScale instance with English-Metric units with the specified
   * preferred size.
   *
   * @param preferredSize The preferred size (in pixels) to show on the scale.
   * @return The EarthScale instance.
   */

  public static EarthScale getEnglishMetricInstance(int preferredSize) {
    return new EarthScale(preferredSize, METRIC_SIZES, METRIC_ENGLISH_NAMES);
  }

  /**
   * Returns an EarthScale instance with English-Imperial units with the specified
   * preferred size.
   *
   * @param preferredSize The preferred size (in pixels) to show on the scale.
   * @return The EarthScale instance.
   */

  public static EarthScale getEnglishImperialInstance(int preferredSize) {
    return new EarthScale(preferredSize, IMPERIAL_SIZES, IMPERIAL_ENGLISH_NAMES);
  }



  //////////////////////////////////////////////////////////////////////////////
  /////// ScaleWidget.Scale Implementation
  //////////////////////////////////////////////////////////////////////////////



  /**
   * Returns the size that the scale should currently be shown at, or
   * <code>0</code> if the scale should not be shown.
   *
   * @param mapWidget The MapWidget the size should be calculated for.
   * @return the scale's size, in pixels. (possibly <code>0</code>)
   */

  @Override
  public int getSizePixels(MapWidget mapWidget) {
    // Zero means no distance could be measured at the map center. The scale is then hidden, and
    // getSizeText returns null in the same case.
    double metersPerPixel = getMetersPerPixel(mapWidget);
    if (metersPerPixel == 0)
      return 0;

    // For example, 30 m per pixel and a preferred size of 100 px give a 3000 m target. The closest
    // metric size is 2000 m (1000 m away, against 2000 m away for 5000 m), and 2000 / 30 = 66.67
    // is truncated to 66 px.
    double preferredSizeMeters = metersPerPixel*preferredSize;
    int closestAcceptableSizeIndex = getClosestAcceptableSizeIndex(preferredSizeMeters);

    // The cast truncates toward zero, so the bar is never wider than the chosen size. If the
    // chosen size is under one pixel, the result is 0 and the widget hides the bar, even though
    // getSizeText still returns a name.
    return (int) (sizes[closestAcceptableSizeIndex]/metersPerPixel);
  }


  /**
   * Returns the sizeText that should be displayed for the scale, or
   * <code>null</code> if no sizeText should be displayed.
   *
   * @param mapWidget The MapWidget the size should be calculated for.
   * @return the scale's sizeText, or <code>null</code>.
   */

  @Override
  public String getSizeText(MapWidget mapWidget) {
    //the same calculations as getSizePixels()
    double metersPerPixel = getMetersPerPixel(mapWidget);
    if (metersPerPixel == 0)
      return null;

    // This must match getSizePixels exactly, so that the text names the same allowed size that the
    // bar is drawn for.
    double preferredSizeMeters = metersPerPixel*preferredSize;
    int closestAcceptableSizeIndex = getClosestAcceptableSizeIndex(preferredSizeMeters);

    return sizeNames[closestAcceptableSizeIndex];
  }



  /**
   * Returns the number of meters in a single pixel at the center of the map in
   * the current zoom level.
   *
   * If the pixels next to the center map to the same location as the center,
   * returns <code>0</code>.
   *
   * @param mapWidget The MapWidget.
   * @return The number of meters in a single pixel.
   */

  public static double getMetersPerPixel(MapWidget mapWidget) {
    SizeView mapSize = mapWidget.getMapSize();
    // Integer division picks the center pixel. For odd sizes it rounds down, e.g. a width of 201
    // gives x = 100.
    Point center = new Point(mapSize.getWidth()/2, mapSize.getHeight()/2);
    Point adjacent = new Point(center.getX() + 1, center.getY());
    LatLng centerLatLng = mapWidget.localToMap(center);
    LatLng adjacentLatLng = mapWidget.localToMap(adjacent);
    // If the pixel to the right maps to the same LatLng as the center, the pixel to the left is
    // tried before giving up.
    if (centerLatLng.equals(adjacentLatLng)) {
      adjacent = new Point(center.getX() - 1, center.getY());
      adjacentLatLng = mapWidget.localToMap(adjacent);
    }
    // Both neighbours map to the center's LatLng, so no distance can be measured from one pixel.
    if (centerLatLng.equals(adjacentLatLng))
      return 0;

    double arcLength = getArcLength(centerLatLng, adjacentLatLng);
    // A central angle in radians times the radius gives meters along the sphere. For example, 1e-5
    // rad * 6378137 is about 63.8 m per pixel.
    return EARTH_RADIUS_METERS*arcLength;
  }


  /**
   * Returns the arc length (in radians) between two points.
   *
   * @param left The first latlng.
   * @param right The second latlng.
   * @return The arc length.
   */

  public static double getArcLength(LatLng left, LatLng right) {
    // Degrees are converted to radians because Math.sin and Math.cos take radians.
    double leftLatRadians = left.getLatitude()*(Math.PI/180d);
    double leftLngRadians = left.getLongitude()*(Math.PI/180d);
    double rightLatRadians = right.getLatitude()*(Math.PI/180d);
    double rightLngRadians = right.getLongitude()*(Math.PI/180d);
    double deltaLngRadians = rightLngRadians - leftLngRadians;

    double sinLeftLat = Math.sin(leftLatRadians);
    double sinRightLat = Math.sin(rightLatRadians);
    double cosLeftLat = Math.cos(leftLatRadians);
    double cosRightLat = Math.cos(rightLatRadians);
    double sinDeltaLngRadians = Math.sin(deltaLngRadians);
    double cosDeltaLngRadians = Math.cos(deltaLngRadians);

    // x and y are the two components of the cross product of the two unit position vectors, and b
    // is their dot product. So t is proportional to the sine of the central angle and b to its
    // cosine.
    double x = cosRightLat*sinDeltaLngRadians;
    double y = cosLeftLat*sinRightLat + -sinLeftLat*cosRightLat*cosDeltaLngRadians;

    double t = Math.sqrt(MathUtils.sqr(x) + MathUtils.sqr(y));
    double b = sinLeftLat*sinRightLat + cosLeftLat*cosRightLat*cosDeltaLngRadians;

    // Taking the angle from sine and cosine together keeps precision for the one-pixel distances
    // measured here. An arccosine of b alone loses precision near 1. t is never negative, so the
    // angle is not negative.
    return MathUtils.atan2(t, b);
  }


  /**
   * Returns the index of the "closest-to-target-size" allowed size, in the sizes
   * array to the given targetSize.
   *
   * @param targetSize The target size, in meters.
   * @return The index of the "closest-to-target-size" allowed size.
   */

  private int getClosestAcceptableSizeIndex(double targetSize) {
    // This is a linear scan, so it does not depend on the ordering. Because the comparison is
    // strict, ties keep the earlier, smaller size: a 3.5 m target is 1.5 m from both 2 m and 5 m,
    // and 2 m is chosen.
    int result = 0;
    double smallestDistance = Math.abs(targetSize-sizes[0]);

    for (int i=0; i<sizes.length; ++i) {
      double distance = Math.abs(targetSize-sizes[i]);
      if (distance < smallestDistance) {
        result = i;
        smallestDistance = distance;
      }
    }

    return result;
  }
}
