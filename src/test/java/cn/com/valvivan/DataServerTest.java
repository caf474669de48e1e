/*
 * Tests DataServer's static lookups against stored app data. Before each test, six lists from
 * stubs/seed.json are pushed into SpUtil under the keys the app uses. The tests then check the
 * parsed maps, the brand lists scoped by device type, the reverse lookups, the city list sorted by
 * initial and the columns of the date pickers.
 */
package cn.com.valvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.beans.CityBean;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataServerTest {

    /** the app data as getInitData stores it: the server's seed lists */
    @Before
    public void storeAppData() throws Exception {
        // The seed file path is relative to the working directory the tests run in.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), "UTF-8"));
        for (String key : new String[]{"citylist", "dev_type", "dev_size", "dev_brand", "bank_list", "tip_amount"}) {
            // Each value is stored as its JSON text, so every lookup below has to parse a string.
            SpUtil.push(key, seed.get(key).toString());
        }
    }

    @Test
    public void lookupsParseTheStoredLists() {
        Map<String, String> types = DataServer.getDev_Type();
        assertEquals("挖掘机", types.get("1"));
        assertEquals("2", DataServer.getKeyByname("装载机", types));
        assertEquals("装载机", DataServer.getNameByKey("2", types));
        // A key missing from the map gives an empty string, not null.
        assertEquals("", DataServer.getNameByKey("99", types));
        assertEquals("中型(6-20吨)", DataServer.getDev_Size().get("2"));
        assertEquals(List.of("三一", "卡特彼勒", "小松"), DataServer.getBrandListByKey("1"));
        // Brand keys are looked up within a device type: "21" is found under type 2 and, on the
        // next line, gives "" under type 1.
        assertEquals("柳工", DataServer.getBrandNameByKey("2", "21"));
        assertEquals("", DataServer.getBrandNameByKey("1", "21"));
        assertEquals("13", DataServer.getBrandKeyByName("1", "小松"));
        assertEquals("中国建设银行", DataServer.getBank_List().get("2"));
        assertEquals("20", DataServer.getTip_Amonut().get("3"));
        // Takes the stored list's key and a field name, and returns that field of each entry in
        // stored order.
        assertEquals(List.of("小型(6吨以下)", "中型(6-20吨)", "大型(20吨以上)"), DataServer.getValueListByName("dev_size", "name"));
    }

    @Test
    public void citiesAreSortedByPinyinInitialWithChongqingUnderC() {
        // getJYCitys is called before getcityList is read.
        DataServer.getJYCitys();
        List<CityBean> cities = DataServer.getcityList();
        assertEquals(20, cities.size());
        for (int i = 1; i < cities.size(); i++) {
            // Heads never decrease along the list, so the cities are grouped by initial letter.
            assertTrue(cities.get(i - 1).getHead().compareTo(cities.get(i).getHead()) <= 0);
        }
        for (CityBean c : cities) {
            // 重 starts 重庆 with the pinyin "chong", and the list is expected to file it under C.
            if (c.getName().equals("重庆")) assertEquals("C", c.getHead());
            if (c.getName().equals("北京")) assertEquals("B", c.getHead());
            if (c.getName().equals("镇江")) assertEquals("Z", c.getHead());
        }
        assertEquals("B", cities.get(0).getHead());
    }

    @Test
    public void pickerDatesHaveTheirShapes() {
        List<List<String>> longDates = DataServer.getLongDates();
        assertEquals(3, longDates.size());
        // Only a range is checked for the first column's length.
        assertTrue(longDates.get(0).size() >= 2 && longDates.get(0).size() <= 3);
        assertEquals(31, longDates.get(1).size());
        // The day column holds 31 zero-padded entries, for example "01日".
        assertEquals("01日", longDates.get(1).get(0));
        assertEquals(23, longDates.get(2).size());
        // The last duration entry, at index 22 of 23, is "360天".
        assertEquals("360天", longDates.get(2).get(22));

        List<List<String>> temp = DataServer.getTempDates();
        assertEquals(8, temp.get(0).size());
        // Date entries carry a "#" tag such as "#今天"; WheelDialog drops it from picked values.
        assertTrue(temp.get(0).get(0).endsWith("#今天"));
        assertTrue(temp.get(0).get(2).endsWith("#后天"));
        assertEquals(24, temp.get(1).size());
        // The third column of the short-term picker holds durations, with "12小时" at index 8.
        assertEquals("12小时", temp.get(2).get(8));

        List<List<String>> oil = DataServer.getOilDates();
        assertEquals(2, oil.get(0).size());
        assertTrue(oil.get(0).get(1).endsWith("#明天"));
        // The oil picker offers only two days, the second tagged "#明天", and its time column starts
        // with "0:00前".
        assertEquals("0:00前", oil.get(1).get(0));
    }
}
