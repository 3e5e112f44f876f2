package com.brivinex.eke.activity.common.utils;

import android.content.Context;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.db.dao.CustomerChatRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 聊天文字里的表情代码换成 [名称] 显示
 */
public class TextUtil {

    /** 返回换好表情的副本，原记录不动 */
    public static CustomerChatRecord replaceFaces(Map<String, String> faceMap, CustomerChatRecord record) {
        return new CustomerChatRecord(record.getId(), record.getOwner(), record.getOtherId(), record.getOtherName(),
                record.getOtherAvatar(), replace(faceMap, record.getContent()), record.getContentType(), record.getSendTime(),
                record.getType(), record.getUnReadSum());
    }

    /** 快捷回复、常用语等显示用的文字，null 为空串 */
    public static String toDisplayText(Context context, String text) {
        return text == null ? "" : replace(GuideAppLike.sFaceMap, text);
    }

    private static String replace(Map<String, String> faceMap, String text) {
        if (text == null || faceMap == null || text.indexOf('/') < 0) {
            return text;
        }
        // 长的代码先换，免得 /::'( 被 /::( 拆开
        List<String> codes = new ArrayList<>(faceMap.keySet());
        Collections.sort(codes, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return b.length() - a.length();
            }
        });
        for (String code : codes) {
            text = text.replace(code, faceMap.get(code));
        }
        return text;
    }
}
