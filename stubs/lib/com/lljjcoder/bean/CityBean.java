// Stand-in for citypicker's bean.CityBean (liji / crazyandcoder, 4.x): a picked city by name.
package com.lljjcoder.bean;

public class CityBean {

    private final String name;

    public CityBean(String name) {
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
