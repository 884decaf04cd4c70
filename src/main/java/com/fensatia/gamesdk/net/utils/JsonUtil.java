/*
 * Gson serializes the map into a JSON object; nested values are turned into JSON by reflection.
 */
package com.fensatia.gamesdk.net.utils;

import com.google.gson.Gson;

import java.util.HashMap;

public class JsonUtil {
    public static String mapToJson(HashMap<String, Object> map) {
        return new Gson().toJson(map);
    }
}
