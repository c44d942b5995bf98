/*
 * Three linked wheels pick a province, a city in it and a district in that city from a tree of
 * AreaDataBean lists. setDataSource fills the wheels starting from the first province and applies
 * the positions given to setSelected. The wheel listeners then keep selectedBean and the two
 * indexes in step with the user's scrolling. The getters read names and ids through those three
 * values.
 */
package com.uf.form.views.area;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.uf.form.R;

import java.util.List;

/**
 * Description: 地址选中View
 */

public class AreaSelectedView extends FrameLayout {
    private WheelAreaView provinceView;
    private WheelAreaView cityView;
    private WheelAreaView districtView;

    private List<AreaDataBean> dataSource;
    private AreaDataBean selectedBean;
    /**
     * cityIndex indexes selectedBean's city list, and districtIndex indexes that city's district
     * list.
     */
    private Integer cityIndex;
    private Integer districtIndex;

    /**
     * Only initWheels reads these, so setSelected must be called before setDataSource to take
     * effect.
     */
    private int selectedProvince;
    private int selectedCity;

    public AreaSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_area_view, this, true);
    }

    /**
     * Needs a non-empty data source whose first province has at least one city. selectedBean and
     * both indexes start at that first province, city and district, and afterwards change only
     * through the wheel listeners.
     */
    private void initWheels() {
        provinceView = (WheelAreaView) findViewById(R.id.province);
        cityView = (WheelAreaView) findViewById(R.id.city);
        districtView = (WheelAreaView) findViewById(R.id.district);

        // Choosing a new province resets the city and district wheels to its first city and that
        // city's districts, and sets both indexes back to 0.
        provinceView.setOnWheelViewListener(new WheelAreaView.WheelAreaListener() {
            @Override
            public void onWheelChanged(int index, AreaDataBean item) {
                super.onWheelChanged(index, item);
                if (item != null) {
                    cityView.setSeletion(0);
                    districtView.setSeletion(0);
                    cityView.setItems(item.getList());
                    districtView.setItems(item.getList().get(0).getList());
                    selectedBean = item;
                    cityIndex = 0;
                    districtIndex = 0;
                }
            }
        });
        cityView.setOnWheelViewListener(new WheelAreaView.WheelAreaListener() {
            @Override
            public void onWheelChanged(int index, AreaDataBean item) {
                super.onWheelChanged(index, item);
                // the wheel index includes the offset of 2
                cityIndex = index - 2;
                districtView.setItems(item.getList());
            }
        });
        districtView.setOnWheelViewListener(new WheelAreaView.WheelAreaListener() {
            @Override
            public void onWheelChanged(int index, AreaDataBean item) {
                super.onWheelChanged(index, item);
                // Uses the same offset of 2 as the city wheel, so wheel index 2 is district 0.
                districtIndex = index - 2;
            }
        });

        provinceView.setOffset(2);
        cityView.setOffset(2);
        districtView.setOffset(2);
        AreaDataBean provinceBean = dataSource.get(0);
        List<AreaDataBean> cityList = provinceBean.getList();
        List<AreaDataBean> districtList = cityList.get(0).getList();
        provinceView.setItems(dataSource);
        cityView.setItems(cityList);
        districtView.setItems(districtList);
        selectedBean = provinceBean;
        cityIndex = 0;
        districtIndex = 0;
        provinceView.setSeletion(selectedProvince);
        cityView.setSeletion(selectedCity);
    }

    public void setDataSource(List<AreaDataBean> list) {
        dataSource = list;
        initWheels();
    }

    public void setSelected(int province, int city) {
        selectedProvince = province;
        selectedCity = city;
    }

    /**
     * Concatenates the province, city and district names with no separator, so "A", "B" and "C"
     * give "ABC". Like the id getters, it needs setDataSource to have run.
     */
    public String getSelectedTxet() {
        return selectedBean.getName() + selectedBean.getList().get(cityIndex).getName() + selectedBean.getList().get(cityIndex).getList().get(districtIndex).getName();
    }

    public String getPid() {
        return selectedBean.getId();
    }

    public String getCid() {
        return selectedBean.getList().get(cityIndex).getId();
    }

    public String getDid() {
        return selectedBean.getList().get(cityIndex).getList().get(districtIndex).getId();
    }
}
