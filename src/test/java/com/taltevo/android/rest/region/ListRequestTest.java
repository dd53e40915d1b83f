/*
 * Checks that the region list request returns every region from a served JSON array sorted by
 * pinyin name, with regions that have no name placed ahead of named ones. A test server is
 * started, given a canned reply for the region list path, and stopped after each test. The request
 * is queued through the request manager, and the test blocks until the server has answered before
 * it reads the result.
 */
package com.taltevo.android.rest.region;

import com.taltevo.android.testing.TestServer;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.region.ListRegionCommand;
import com.taltevo.rest.region.RegionDTO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ListRequestTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void regionsWithoutNameSortFirstInALongList() {
        TestServer.start();
        StringBuilder regions = new StringBuilder("[");
        for (int i = 0; i < 60; i++) {
            // Builds 60 entries. Every index divisible by 3 (0, 3, ..., 57, twenty in all) is an
            // empty object with no name. The rest get "r" plus a letter counting down from 'z':
            // i=1 gives "ry", and i=26 gives "rz" again, so names repeat and arrive out of order.
            regions.append(i == 0 ? "" : ",").append(i % 3 == 0 ? "{}" : "{\"pinyinName\":\"r" + (char) ('z' - i % 26) + "\"}");
        }
        TestServer.reply("/region/list", regions.append("]").toString());

        ListRequest request = new ListRequest(RuntimeEnvironment.getApplication(), new ListRegionCommand());
        RestRequestManager.addRequest(request.call(), this);
        TestServer.await();

        List<RegionDTO> sorted = request.getRegionDTOs();
        assertEquals(60, sorted.size());
        for (int i = 1; i < sorted.size(); i++) {
            String a = sorted.get(i - 1).getPinyinName(), b = sorted.get(i).getPinyinName();
            // A missing name is compared as the empty string, which sorts before every "r..."
            // name, so this pairwise check also requires the twenty unnamed regions to come first.
            // Equal neighbours pass because of <=.
            assertEquals(true, (a == null ? "" : a).compareTo(b == null ? "" : b) <= 0);
        }
    }
}
