// Stand-in for citypicker's citywheel.CityConfig (liji / crazyandcoder, 4.x): the picker's texts, colours, options and first selection.
package com.lljjcoder.citywheel;

public class CityConfig {

    public final String title, confirmText, confirmTextColor, cancelText, cancelTextColor;
    public final String province, city, district;
    public final boolean showBackground, showGAT;

    private CityConfig(Builder b) {
        title = b.title;
        confirmText = b.confirmText;
        confirmTextColor = b.confirmTextColor;
        cancelText = b.cancelText;
        cancelTextColor = b.cancelTextColor;
        province = b.province;
        city = b.city;
        district = b.district;
        showBackground = b.showBackground;
        showGAT = b.showGAT;
    }

    public static class Builder {
        private String title = "", confirmText = "确定", confirmTextColor, cancelText = "取消", cancelTextColor;
        private String province, city, district;
        private boolean showBackground = true, showGAT = true;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder confirmText(String text) {
            confirmText = text;
            return this;
        }

        public Builder confirTextColor(String color) {
            confirmTextColor = color;
            return this;
        }

        public Builder cancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder cancelTextColor(String color) {
            cancelTextColor = color;
            return this;
        }

        public Builder showBackground(boolean show) {
            showBackground = show;
            return this;
        }

        // provinceCyclic, cityCyclic, districtCyclic and drawShadows set wheel looks: the picker here is three spinners.
        public Builder provinceCyclic(boolean cyclic) {
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        public Builder setShowGAT(boolean show) {
            showGAT = show;
            return this;
        }

        public Builder province(String name) {
            province = name;
            return this;
        }

        public Builder city(String name) {
            city = name;
            return this;
        }

        public Builder district(String name) {
            district = name;
            return this;
        }

        public Builder drawShadows(boolean draw) {
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
