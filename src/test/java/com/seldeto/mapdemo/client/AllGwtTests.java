/*
 * Builds the suite that a JUnit runner takes from suite(); each addTestSuite adds every test
 * method of one GWTTestCase class, so a class left off this list of nine is not run here.
 */
package com.seldeto.mapdemo.client;

import com.google.gwt.junit.tools.GWTTestSuite;
import com.seldeto.gwtutils.client.BrowserUtilsGwtTest;

import junit.framework.Test;

/**
 * All GWTTestCases, in one suite, so that their module is compiled once for all of them.
 */
public class AllGwtTests extends GWTTestSuite {

	public static Test suite() {
		// The name is only the suite's label in the runner's report.
		GWTTestSuite suite = new GWTTestSuite("GWTTestCases in HtmlUnit");
		suite.addTestSuite(BrowserUtilsGwtTest.class);
		suite.addTestSuite(com.seldeto.gwtutils.client.ui.PanelsGwtTest.class);
		suite.addTestSuite(com.seldeto.gwtutils.client.ui.WidgetsGwtTest.class);
		suite.addTestSuite(com.seldeto.gwtutils.client.net.NetGwtTest.class);
		suite.addTestSuite(com.seldeto.map.client.MapGwtTest.class);
		suite.addTestSuite(StartGwtTest.class);
		suite.addTestSuite(OsmDemoGwtTest.class);
		suite.addTestSuite(WmsGwtTest.class);
		suite.addTestSuite(TouchDemoGwtTest.class);
		return suite;
	}
}
