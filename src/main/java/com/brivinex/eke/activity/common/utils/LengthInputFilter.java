package com.brivinex.eke.activity.common.utils;

import android.text.InputFilter;

/**
 * 限制输入的字数（汉字、字母都算一个），超出的部分输不进去
 */
public class LengthInputFilter extends InputFilter.LengthFilter {

    public LengthInputFilter(int maxLength) {
        super(maxLength);
    }
}
