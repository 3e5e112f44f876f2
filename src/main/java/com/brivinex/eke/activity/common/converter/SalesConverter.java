/*
 * Lets greenDAO store a Sales property as fastjson text and read it back; null maps to null in
 * both directions.
 */
package com.brivinex.eke.activity.common.converter;

import com.alibaba.fastjson.JSON;
import com.brivinex.eke.activity.model.vo.Sales;

import de.greenrobot.dao.converter.PropertyConverter;

/**
 * 导购信息在库里存为 JSON 文本
 */
public class SalesConverter implements PropertyConverter<Sales, String> {

    @Override
    public Sales convertToEntityProperty(String databaseValue) {
        return databaseValue == null ? null : JSON.parseObject(databaseValue, Sales.class);
    }

    @Override
    public String convertToDatabaseValue(Sales entityProperty) {
        return entityProperty == null ? null : JSON.toJSONString(entityProperty);
    }
}
