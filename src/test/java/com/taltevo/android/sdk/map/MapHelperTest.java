/*
 * Exercises the map helper's locate, map-bound locate, geocode and POI search calls, with the
 * location, geocode and POI answers supplied as JSON through system properties. Each result is
 * delivered on the main looper, so every test idles that looper before checking the collected
 * messages. The properties are cleared after each test so one test's data does not feed the next.
 */
package com.taltevo.android.sdk.map;

import android.app.Application;
import android.os.Looper;

import com.baidu.mapapi.map.MapView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Locate, geocode and POI search through MapHelper, answered by the Baidu stand-in from given data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapHelperTest {
    /**
     * JUnit builds a new test instance per method, so each test gets its own helper and a stopped
     * state does not carry over.
     */
    private final MapHelper helper = new MapHelper(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        System.clearProperty("baidu.location");
        System.clearProperty("baidu.geocode");
        System.clearProperty("baidu.poi");
    }

    @Test
    public void locateReportsTheDevicesFixAgainAfterTheScreenStopped() {
        System.setProperty("baidu.location", "{\"locType\":161,\"latitude\":22.54,\"longitude\":113.95,\"addrStr\":\"Keyuan Rd 1\"}");
        List<LocationMsg> fixes = new ArrayList<>();
        helper.locate(fixes::add);
        // Results are posted to the main looper, so nothing reaches the list until the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fixes.size());
        assertEquals(161, fixes.get(0).getLocateType());
        assertEquals(22.54, fixes.get(0).getLatitude(), 1e-9);
        assertEquals("Keyuan Rd 1", fixes.get(0).getAddress());

        // After onStop the location data is also removed, so the second fix shows what locate
        // reports with no data given: type 62 instead of the 161 set above. It also proves that
        // locate still answers after the stop.
        helper.onStop();
        System.clearProperty("baidu.location");
        helper.locate(fixes::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fixes.size());
        assertEquals(62, fixes.get(1).getLocateType());
    }

    @Test
    public void aGpsFixCarriesItsAddressWithAndWithoutTheMap() {
        System.setProperty("baidu.location", "{\"locType\":61,\"latitude\":22.54,\"longitude\":113.95,\"addrStr\":\"Keyuan Rd 1\"}");
        List<LocationMsg> fixes = new ArrayList<>();
        helper.locate(fixes::add);
        // Both locate calls are queued before a single idle, and the test then requires each fix,
        // with and without the map, to carry the address from the data.
        MapView map = new MapView(RuntimeEnvironment.getApplication());
        helper.locateOnMap(() -> map, fixes::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Keyuan Rd 1", fixes.get(0).getAddress());
        assertEquals("Keyuan Rd 1", fixes.get(1).getAddress());
    }

    @Test
    public void geocodeAndPoiSearchAnswerFromTheirDataAndToastWhenNothingIsFound() {
        System.setProperty("baidu.geocode", "{\"Keyuan Rd 1\":{\"location\":{\"latitude\":22.54,\"longitude\":113.95},\"address\":\"Keyuan Rd 1\"}}");
        System.setProperty("baidu.poi", "{\"cafe\":[{\"name\":\"Bean\",\"address\":\"Keyuan Rd 2\",\"city\":\"Shenzhen\",\"location\":{\"latitude\":22.5,\"longitude\":113.9}}]}");
        List<GeoResultMsg> geo = new ArrayList<>();
        List<PoiResultMsg> pois = new ArrayList<>();
        // Only forward geocoding is checked, so the reverse result callback is left empty.
        helper.setGeoResultListener(new GeoResultListener() {
            @Override
            public void geoResult(GeoResultMsg msg) {
                geo.add(msg);
            }

            @Override
            public void reverseGeoResult(ReverseGeoResultMsg msg) {
            }
        });
        helper.setPoiSearchResultListener(pois::add);

        helper.geoCode("Shenzhen", "Keyuan Rd 1");
        // Both searches are queued before one idle. Going by the data shapes above, geocode is
        // matched on the address key in the geocode JSON and POI search on the keyword key in the
        // POI JSON.
        helper.poiSearch(22.54, 113.95, "cafe", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(113.95, geo.get(0).getLongitude(), 1e-9);
        assertEquals(1, pois.get(0).getTotalPoiNum());
        assertEquals("Bean", pois.get(0).getPoiInfoList().get(0).getName());

        // An address missing from the geocode data produces no geocode result, so the list stays
        // at one entry, and a toast with the not-found text is shown instead.
        helper.geoCode("Shenzhen", "Nowhere 9");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, geo.size());
        assertEquals("抱歉，未能找到结果", ShadowToast.getTextOfLatestToast());
    }
}
