// Stand-in for citypicker's bean.DistrictBean (liji / crazyandcoder, 4.x): a picked district by name.
package com.lljjcoder.bean;

public class DistrictBean {

    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
