// Stand-in for citypicker's bean.ProvinceBean (liji / crazyandcoder, 4.x): a picked province by name.
package com.lljjcoder.bean;

public class ProvinceBean {

    private final String name;

    public ProvinceBean(String name) {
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
