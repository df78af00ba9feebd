/*
 * Builds a two-wheel province and city picker from a JSON raw resource and reports the chosen pair
 * through a listener. Construction inflates the layout, reads the whole resource into fileJson,
 * fills provinceList from its "100" object and cityList from its "101" object, and attaches
 * adapters over those lists. Cities belong to a province when the first two characters of their
 * key match it. Turning the province wheel refills the shared cityList in place and re-points the
 * city wheel. The confirm button hands back the StrStrMap entries under both wheels, and the
 * caller places the view returned by getView.
 */
package com.elberel.funchat.base.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.log.AppLog;
import com.base.view.wheel.OnWheelChangedListener;
import com.base.view.wheel.WheelView;
import com.base.view.wheel.adapters.ListWheelAdapter;
import com.elberel.funchat.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SelectLocationViewHelper {
    private Context context;
    private ViewGroup vRoot;

    private DateArrayAdapter provinceAdapter;
    private DateArrayAdapter cityAdapter;
    private WheelView province;
    private WheelView city;
    /**
     * Optional city key to preselect; its first two characters are also taken as the province key,
     * so a value like "1101" preselects province "11" and city "1101".
     */
    private String initCity;

    /**
     * Adapter over seven blank rows, shown on the city wheel while cityList is being rebuilt.
     */
    private DateArrayAdapter whiteAdapter;
    /**
     * Whole text of the raw resource; stays null if reading fails, in which case both JSON parses
     * below throw, the exception is swallowed and the lists stay empty.
     */
    private String fileJson = null;

    private OnLocationSelectListener onLocationSelectListener;

    public SelectLocationViewHelper(Context context,
            OnLocationSelectListener onLocationSelectListener) {
        this.context = context;
        this.onLocationSelectListener = onLocationSelectListener;
        // Inflated without a parent; the caller attaches the view obtained from getView.
        vRoot = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.helper_select_location, null);
        init();
    }

    public SelectLocationViewHelper(Context context,
            OnLocationSelectListener onLocationSelectListener, String initCity) {
        this.context = context;
        this.onLocationSelectListener = onLocationSelectListener;
        this.initCity = initCity;
        vRoot = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.helper_select_location, null);
        init();
    }

    /**
     * The adapters are created from these exact list objects and the fields are never reassigned;
     * cityList is cleared and refilled in place when the province changes.
     */
    private List<StrStrMap> emptyDateList = new ArrayList<StrStrMap>();
    private List<StrStrMap> provinceList = new ArrayList<StrStrMap>();
    private List<StrStrMap> cityList = new ArrayList<StrStrMap>();

    private void init() {
        // The JSON must be loaded before the province and city maps are parsed from it.
        readRawFile();
        // 获取控件引用
        province = (WheelView) vRoot.findViewById(R.id.province);
        city = (WheelView) vRoot.findViewById(R.id.city);
        getProvinceMap();
        provinceAdapter = new DateArrayAdapter(context, provinceList, 0);
        province.setViewAdapter(provinceAdapter);
        // When the prefix matches no province key, getIndexFromList falls back to 0, so the first
        // province is shown.
        if (initCity != null && initCity.length() >= 2) {
            province.setCurrentItem(getIndexFromList(provinceList,
                    initCity.substring(0, 2)));
        } else {
            province.setCurrentItem(0);
        }

        if (initCity != null && initCity.length() >= 2) {
            // With an empty province list the prefix of initCity is used directly; otherwise the
            // key under the wheel is used, which after a failed match is the first province rather
            // than the prefix.
            this.getCityMapOfProvince(provinceList.isEmpty() ? initCity.substring(0, 2)
                    : provinceList.get(province.getCurrentItem()).key);
        } else {
            this.getCityMapOfProvince(provinceList.get(0).key);
        }

        AppLog.v("citysize", initCity + "     " + cityList.size());

        cityAdapter = new DateArrayAdapter(context, cityList, 0);
        city.setViewAdapter(cityAdapter);
        // A null or unmatched initCity gives index 0, the first city of the selected province.
        city.setCurrentItem(getIndexFromList(cityList, initCity));

        // 七个空白条目，切换省份时临时显示
        emptyDateList.add(new StrStrMap("", ""));
        emptyDateList.add(new StrStrMap("", ""));
        emptyDateList.add(new StrStrMap("", ""));
        emptyDateList.add(new StrStrMap("", ""));
        emptyDateList.add(new StrStrMap("", ""));
        emptyDateList.add(new StrStrMap("", ""));
        emptyDateList.add(new StrStrMap("", ""));
        whiteAdapter = new DateArrayAdapter(context, emptyDateList, 0);

        // 添加change事件
        province.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // Swapping in the blank adapter first keeps the wheel off cityList while
                // getCityMapOfProvince has it cleared and partly refilled.
                city.setViewAdapter(whiteAdapter);
                // Row 3 is the middle of the seven blank rows.
                city.setCurrentItem(3);

                // Refills the same cityList object that cityAdapter was built on.
                getCityMapOfProvince(provinceList.get(newValue).key);

                // Reattaching cityAdapter and jumping to row 0 shows the new province's cities
                // from the top; the previous city index is not kept.
                city.setViewAdapter(cityAdapter);
                city.setCurrentItem(0);
            }
        });

        vRoot.findViewById(R.id.confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onLocationSelectListener != null) {
                            // Passes the StrStrMap objects under each wheel, so the listener gets
                            // both the code in key and the display name in Value.
                            onLocationSelectListener.onLocationSelected(
                                    provinceAdapter.getItemObject(province
                                            .getCurrentItem()), cityAdapter
                                            .getItemObject(city
                                                    .getCurrentItem()));
                        }
                    }
                });
        // Setting a listener makes the root clickable, so taps on its background are consumed
        // instead of reaching views behind the picker.
        vRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Linear scan by key returning the first match; 0 is returned both for a match at the first
     * element and for no match, including a null key, since equals(null) is false.
     */
    private int getIndexFromList(List<StrStrMap> list, String key) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).key.equals(key)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Reads the resource with a single read call into a buffer sized by available() and decodes it
     * with the platform default charset; an IOException is ignored and leaves fileJson null.
     */
    private void readRawFile() {
        Resources r = context.getResources();

        InputStream inputStream = null;
        try {

            inputStream = r.openRawResource(R.raw.unidic);

            byte[] buffer = new byte[inputStream.available()];

            inputStream.read(buffer);

            fileJson = new String(buffer);

        } catch (IOException e) {
        } finally {
            // The stream is closed in finally whether or not reading succeeded; a failing close is
            // ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * Code/name pair: key holds the code from the JSON, Value the text shown on the wheel.
     */
    public class StrStrMap {
        public String key = "";
        public String Value = "";

        StrStrMap(String Key, String V) {
            key = Key;
            Value = V;
        }
    }

    /**
     * The "100" entry is read as a string and parsed again into an object whose keys are province
     * codes and whose values are names; each pair is appended in iterator order. It appends
     * without clearing, and init calls it once. Any parse error is printed and leaves whatever was
     * added so far.
     */
    public void getProvinceMap() {
        try {
            String province100Str;

            province100Str = new JSONObject(fileJson).getString("100");
            JSONObject provinceJson = new JSONObject(province100Str);

            Iterator<String> propJsons = provinceJson.keys();
            while (propJsons.hasNext()) {
                final String keyStr = propJsons.next();
                final String value = provinceJson.getString(keyStr);

                StrStrMap map = new StrStrMap(keyStr, value);

                provinceList.add(map);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds cityList with each entry of the "101" object whose key starts with the given
     * two-character code; for example "11" keeps "1101" and "1102" and skips "1201". A key shorter
     * than two characters, or any parse error, silently ends the scan and keeps the entries
     * collected so far.
     */
    public void getCityMapOfProvince(String originProvinceKey) {
        try {
            cityList.clear();

            String provincesStr;

            provincesStr = new JSONObject(fileJson).getString("101");
            JSONObject cityJsons = new JSONObject(provincesStr);

            Iterator<String> propJsons = cityJsons.keys();
            while (propJsons.hasNext()) {
                final String keyStr = propJsons.next();
                // 城市编码的前两位是所属省份的编码
                final String provinceKey = keyStr.subSequence(0, 2).toString();
                if (provinceKey.equals(originProvinceKey)) {
                    final String value = cityJsons.getString(keyStr);

                    StrStrMap map = new StrStrMap(keyStr, value);
                    cityList.add(map);

                }
            }

        } catch (Exception e) {
        }
    }

    public ViewGroup getView() {
        return vRoot;
    }

    /**
     * Wheel adapter that renders each StrStrMap by its Value at text size 22 in a fixed colour;
     * used for the province, city and blank lists.
     */
    private class DateArrayAdapter extends ListWheelAdapter<StrStrMap> {

        public DateArrayAdapter(Context context, List<StrStrMap> items,
                int currentItem) {
            super(context, items);
            setTextSize(22);
            setTextColor(context.getResources().getColor(
                    R.color.userinfo_edit_notice_text_color));
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
        }

        @Override
        public CharSequence getItemText(int index) {
            StrStrMap item = getItemObject(index);
            return item.Value;
        }

        /**
         * Blanks a recycled TextView before the base adapter reuses it for the new index.
         */
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            if (null != cachedView && cachedView instanceof TextView) {
                TextView s = (TextView) cachedView;
                s.setText("");
            }
            return super.getItem(index, cachedView, parent);
        }

    }

    /**
     * Receives the code/name pairs of the confirmed province and city.
     */
    public interface OnLocationSelectListener {
        public void onLocationSelected(StrStrMap province, StrStrMap city);
    }
}
