package com.renneren.gotiananmen.common.net;

import java.util.TreeMap;

//表单请求参数 (@FieldMap), 按参数名排序
public class RequestParam extends TreeMap<String, String> {
}
