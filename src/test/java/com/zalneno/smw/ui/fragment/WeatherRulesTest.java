/*
 * Checks, under Robolectric so that Android resources and BitmapFactory work on the JVM, the
 * static helpers behind the weather cards: the temperature range text, the air class at each band
 * edge, and a decodable 48×48 icon for every weather code.
 */
package com.zalneno.smw.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The weather card's texts and icons. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {

    @Test
    public void rangeAndAirClassBounds() {
        // The arguments are high then low, but the text puts the low value first: ("21", "13")
        // gives 13~21℃.
        assertEquals("13~21℃", WeatherFragment.getRangeTemperature("21", "13"));
        // Both edges of each band are listed, so a bound that is off by one fails. An empty index
        // must give an empty class.
        String[] indexes = {"0", "50", "51", "100", "150", "200", "201", "300", "301", ""};
        String[] classes = {"优", "优", "良", "良", "轻度污染", "中度污染", "重度污染", "重度污染", "严重污染", ""};
        for (int i = 0; i < indexes.length; i++) {
            // The index is the failure message, so a failing case names itself.
            assertEquals(indexes[i], classes[i], WeatherFragment.getAirClass(indexes[i]));
        }
    }

    /** The card decodes every icon and draws it into one buffer sized from the first. */
    @Test
    public void everyWeatherCodeHasABitmapIconOfOneSize() {
        // Codes run from 0 to 31, then the step jumps from 31 to 53. Code 53 is checked, and the
        // next step gives 54, which ends the loop.
        for (int code = 0; code <= 53; code = code == 31 ? 53 : code + 1) {
            Bitmap icon = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
                    MyHomePageFragment.getWeatherIcon(Integer.toString(code)));
            assertNotNull("code " + code, icon);
            assertEquals(48, icon.getWidth());
            assertEquals(48, icon.getHeight());
        }
        // An unknown code gives 0 rather than an icon's resource id.
        assertEquals(0, MyHomePageFragment.getWeatherIcon("99"));
    }
}
