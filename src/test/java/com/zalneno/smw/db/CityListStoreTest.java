/*
 * Checks CityListDbAdapter against Robolectric's SQLite. Cities saved with iUCityList are read
 * back in key order and found by name or by code, and an unknown name or code gives null. Saving
 * an already known code replaces that row rather than adding a second one. The adapter is a
 * singleton, so tearDown clears it before the next test's new application.
 */
package com.zalneno.smw.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;


import com.zalneno.smw.TestSupport;
import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.CityListModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityListStoreTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    /**
     * Fills the fields the store keeps, deriving the app values from the code: 340500 gives
     * app340500 and key340500, which the list check reads back.
     */
    private static CityListModel city(String code, String name, String key) {
        CityListModel c = new CityListModel();
        c.setCityCode(code);
        c.setCityName(name);
        c.setCityNameKey(key);
        c.setLevel(2);
        c.setAppID("app" + code);
        c.setAppKey("key" + code);
        c.setServiceTel("12345");
        return c;
    }

    @Test
    public void savedCitiesAreListedByKeyAndFoundByNameAndCode() {
        Context ctx = RuntimeEnvironment.getApplication();
        CityListDbAdapter adapter = CityListDbAdapter.getInstance(ctx);
        adapter.iUCityList(Arrays.asList(city("340500", "马鞍山", "MAANSHAN"),
                city("340100", "合肥", "HEFEI")));

        // The list comes back ordered by the name key: HEFEI sorts before MAANSHAN, so Hefei is
        // first even though it was saved second.
        List<CityListModel> list = adapter.getCityList();
        assertEquals(2, list.size());
        assertEquals("合肥", list.get(0).getCityName());
        assertEquals("key340500", list.get(1).getAppKey());

        assertEquals("340500", adapter.searchSingleCity("马鞍山").getCityCode());
        // A name that was never saved gives null, not an empty model.
        assertNull(adapter.searchSingleCity("南京"));
        assertEquals("合肥", adapter.searchSingleCityByCode("340100").getCityName());
        assertNull(adapter.searchSingleCityByCode("999999"));
    }

    @Test
    public void savingAKnownCodeAgainUpdatesIt() {
        Context ctx = RuntimeEnvironment.getApplication();
        CityListDbAdapter adapter = CityListDbAdapter.getInstance(ctx);
        adapter.iUCityList(Arrays.asList(city("340500", "马鞍山", "MAANSHAN")));
        // Same code, new name and key: the list must still hold one row, carrying the second name.
        adapter.iUCityList(Arrays.asList(city("340500", "马鞍山市", "MAANSHANSHI")));

        List<CityListModel> list = adapter.getCityList();
        assertEquals(1, list.size());
        assertEquals("马鞍山市", list.get(0).getCityName());
    }
}
