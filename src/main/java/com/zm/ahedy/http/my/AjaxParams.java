package com.zm.ahedy.http.my;

import java.util.LinkedHashMap;

/**
 * Request parameters by name, in the order they were put.
 */
public class AjaxParams extends LinkedHashMap<String, String> {
}
