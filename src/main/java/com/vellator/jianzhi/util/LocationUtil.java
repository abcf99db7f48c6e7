/*
 * Parses server JSON replies shaped as {data:{list:...}} into city lists, city lists grouped by
 * letter, and entries carrying title, salary, area and similar fields. Each public method wraps a
 * private parser and turns any exception into a null return, such as unparseable JSON or a missing
 * data or list key. Failures on single items inside the parsers only shorten the result. Because
 * optString returns a nested object's JSON text, data and list may be either JSON objects or
 * strings that hold JSON.
 */
package com.vellator.jianzhi.util;

import com.vellator.jianzhi.entity.City;
import com.vellator.jianzhi.entity.City2;
import com.vellator.jianzhi.entity.JianzhiInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 地理位置工具类
 */

public class LocationUtil {

    /**
     * 获取市
     */

    public static List<City> getCityList(String body) {
        // Returns null rather than an empty list when the outer structure fails, so a bad reply
        // differs from a reply with no cities.
        try {
            return parseProvinceContents(body);
        } catch (Exception e1) {
        }
        return null;
    }

    public static List<City2> getCity2List(String body) {
        try {
            return parseCity2Contents(body);
        } catch (Exception e1) {
        }
        return null;
    }

    public static List<JianzhiInfo> getZhijianDataList(String body) {
        try {
            return parsezhijianDataContents(body);
        } catch (Exception e1) {
        }
        return null;

    }


    /**
     * Expects list to be an object keyed by capital letters, each key holding an array of objects
     * with id and name.
     */
    private static List<City2> parseCity2Contents(String json) throws Exception {

        JSONObject jsonObject = new JSONObject(json);
        String data = jsonObject.optString("data");
        JSONObject jsonObject1 = new JSONObject(data);
        String list = jsonObject1.optString("list");
        JSONObject jsonObject2 = new JSONObject(list);
        List<City2> city2s = new ArrayList<City2>();
        // i runs over the character codes 65 to 90, that is A to Z. Each letter present with a
        // non-empty array becomes one City2, so the groups come out in alphabetical order.
        int i = 65;
        do {
            if (i > 90) {
                break;
            }
            try {
                String c = String.valueOf((char) i);
                String objS = jsonObject2.optString(c);
                JSONArray array = null;
                try {
                    // A missing letter gives an empty string from optString, which JSONArray
                    // rejects, and the inner catch then skips only that letter. Example: list
                    // {"B":[{"id":"7","name":"X"}]} yields one City2 with word B holding one city.
                    JSONTokener jsonTokener = new JSONTokener(objS);
                    array = new JSONArray(jsonTokener);

                    if (array.length() > 0) {
                        City2 c2 = new City2();
                        c2.setWord(c);
                        ArrayList<City> citys = new ArrayList<City>();
                        for (int j = 0; j < array.length(); j++) {
                            // An item that is not an object throws ClassCastException, and the
                            // inner catch then drops that letter's whole group.
                            JSONObject obj = (JSONObject) array.opt(j);

                            City city = new City();
                            city.setName(obj.optString("name"));
                            city.setId(obj.optString("id"));
                            citys.add(city);
                        }
                        c2.setCityList(citys);

                        city2s.add(c2);
                    } else {
                        // An empty array adds no group; only an empty line is logged.
                        LogUtil.log("");
                    }
                } catch (Exception ex) {

                }
            } catch (Exception ex) {
                break;
            }
            i++;
        } while (true);
        return city2s;
    }

    /**
     * Expects list to be a JSON array of objects with id and name; a missing field becomes an
     * empty string.
     */
    private static List<City> parseProvinceContents(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        String data = jsonObject.optString("data");
        JSONObject jsonObject1 = new JSONObject(data);
        String list = jsonObject1.optString("list");
        JSONTokener jsonTokener = new JSONTokener(list);


        JSONArray jsonArray = new JSONArray(jsonTokener);
        List<City> province = new ArrayList<City>();
        // a malformed item ends parsing but keeps the cities read so far
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = (JSONObject) jsonArray.opt(i);

                City city = new City();
                city.setId(obj.optString("id"));
                city.setName(obj.optString("name"));
                province.add(city);
            }
        } catch (Exception e) {
        }

        return province;
    }

    /**
     * Has the same input shape as parseProvinceContents, but each item fills a JianzhiInfo.
     */
    private static List<JianzhiInfo> parsezhijianDataContents(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        String data = jsonObject.optString("data");
        JSONObject jsonObject1 = new JSONObject(data);
        String list = jsonObject1.optString("list");
        JSONTokener jsonTokener = new JSONTokener(list);

        JSONArray jsonArray = new JSONArray(jsonTokener);
        List<JianzhiInfo> province = new ArrayList<JianzhiInfo>();
        // a malformed item ends parsing but keeps the entries read so far
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = (JSONObject) jsonArray.opt(i);

                JianzhiInfo jianZhiQiu = new JianzhiInfo();
                jianZhiQiu.setId(obj.optString("id"));
                jianZhiQiu.setTitle(obj.optString("title"));
                jianZhiQiu.setSalary(obj.optString("salary"));
                jianZhiQiu.setAreaName(obj.optString("areaName"));
                jianZhiQiu.setSalaryUnitName(obj.optString("salaryUnitName"));
                jianZhiQiu.setIconPhotoUrl(obj.optString("iconPhotoUrl"));
                jianZhiQiu.setSexLimit(obj.optString("sexLimit"));
                // certification is read as an int and becomes 0 when it is missing or not numeric;
                // the other fields default to empty strings.
                jianZhiQiu.setCertification(obj.optInt("certification"));
                jianZhiQiu.setRefreshTime(obj.optString("refreshTime"));
                jianZhiQiu.setJobType(obj.optString("jobType"));

                province.add(jianZhiQiu);
            }
        } catch (Exception e) {
        }

        return province;
    }


}
