// Replacement for LoonAndroid's Handler_Json, written from this app's calls (fastjson underneath).
package com.loonandroid.pc.handler;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class Handler_Json {

    /** One bean for a JSON object; otherwise an ArrayList of beans, empty for "null". */
    public static Object JsonToBean(Class<?> beanClass, String json) {
        if (json.trim().startsWith("{")) {
            return JSON.parseObject(json, beanClass);
        }
        List<?> list = JSON.parseArray(json, beanClass);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
}
