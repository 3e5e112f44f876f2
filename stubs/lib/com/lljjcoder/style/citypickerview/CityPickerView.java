// Stand-in for citypicker's style.citypickerview.CityPickerView (liji / crazyandcoder, 4.x): a dialog of three spinners over a small province/city/district table.
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CityPickerView {

    // province>city:district,district;city:...|province>...
    private static final String AREAS = "北京市>北京市:东城区,西城区,朝阳区,海淀区"
            + "|上海市>上海市:黄浦区,徐汇区,静安区,浦东新区"
            + "|浙江省>杭州市:上城区,西湖区,滨江区;宁波市:海曙区,江北区,鄞州区;温州市:鹿城区,龙湾区,瓯海区"
            + "|广东省>广州市:越秀区,海珠区,天河区;深圳市:罗湖区,福田区,南山区"
            + "|四川省>成都市:锦江区,青羊区,武侯区;绵阳市:涪城区,游仙区"
            + "|香港特别行政区>香港岛:中西区,湾仔区,东区"
            + "|澳门特别行政区>澳门半岛:花地玛堂区,大堂区"
            + "|台湾省>台北市:中正区,大安区,信义区";
    private static final String[] GAT = {"香港", "澳门", "台湾"};

    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;
    private Map<String, Map<String, List<String>>> areas;
    private Spinner provinceSpinner, citySpinner, districtSpinner;

    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        areas = loadAreas(config.showGAT);
        LinearLayout row = new LinearLayout(context);
        provinceSpinner = addSpinner(row);
        citySpinner = addSpinner(row);
        districtSpinner = addSpinner(row);
        List<String> provinces = new ArrayList<>(areas.keySet());
        provinceSpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, provinces));
        provinceSpinner.setSelection(Math.max(0, provinces.indexOf(config.province)));
        fillCities(config.city, config.district);
        provinceSpinner.setOnItemSelectedListener(new Selection() {
            @Override
            void onSelected() {
                fillCities(null, null);
            }
        });
        citySpinner.setOnItemSelectedListener(new Selection() {
            @Override
            void onSelected() {
                fillDistricts(null);
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(config.title)
                .setView(row)
                .setPositiveButton(config.confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            // These beans carry only the picked names, while the library's beans
                            // also hold ids and other fields.
                            listener.onSelected(new ProvinceBean(selected(provinceSpinner)),
                                    new CityBean(selected(citySpinner)), new DistrictBean(selected(districtSpinner)));
                        }
                    }
                })
                .setNegativeButton(config.cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
        dialog.show();
        if (!config.showBackground) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (config.confirmTextColor != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(config.confirmTextColor));
        }
        if (config.cancelTextColor != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(config.cancelTextColor));
        }
    }

    private Spinner addSpinner(LinearLayout row) {
        Spinner spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        row.addView(spinner, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return spinner;
    }

    private void fillCities(String city, String district) {
        List<String> cities = new ArrayList<>(areas.get(selected(provinceSpinner)).keySet());
        citySpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, cities));
        citySpinner.setSelection(Math.max(0, cities.indexOf(city)));
        fillDistricts(district);
    }

    private void fillDistricts(String district) {
        List<String> districts = areas.get(selected(provinceSpinner)).get(selected(citySpinner));
        districtSpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, districts));
        districtSpinner.setSelection(Math.max(0, districts.indexOf(district)));
    }

    private static String selected(Spinner spinner) {
        return (String) spinner.getSelectedItem();
    }

    private static Map<String, Map<String, List<String>>> loadAreas(boolean showGAT) {
        Map<String, Map<String, List<String>>> areas = new LinkedHashMap<>();
        for (String province : AREAS.split("\\|")) {
            String[] parts = province.split(">");
            if (!showGAT && isGAT(parts[0])) {
                continue;
            }
            Map<String, List<String>> cities = new LinkedHashMap<>();
            for (String city : parts[1].split(";")) {
                String[] cityParts = city.split(":");
                List<String> districts = new ArrayList<>();
                for (String district : cityParts[1].split(",")) {
                    districts.add(district);
                }
                cities.put(cityParts[0], districts);
            }
            areas.put(parts[0], cities);
        }
        return areas;
    }

    private static boolean isGAT(String province) {
        for (String prefix : GAT) {
            if (province.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    // Reacts only to a selection the user changed: a spinner also reports the one set in code.
    private abstract static class Selection implements AdapterView.OnItemSelectedListener {
        private int last = -1;

        abstract void onSelected();

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (last != -1 && position != last) {
                onSelected();
            }
            last = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
