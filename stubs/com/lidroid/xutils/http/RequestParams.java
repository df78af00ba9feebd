// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): headers, query string
// and body (form fields and files) of one request.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

    private final List<NameValuePair> headers = new ArrayList<NameValuePair>();
    private final List<NameValuePair> queryParams = new ArrayList<NameValuePair>();
    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public List<NameValuePair> getHeaders() {
        return headers;
    }

    public List<NameValuePair> getQueryStringParams() {
        return queryParams;
    }

    public List<NameValuePair> getBodyParams() {
        return bodyParams;
    }

    public Map<String, File> getFileParams() {
        return fileParams;
    }

    public void addHeader(String name, String value) {
        headers.add(new BasicNameValuePair(name, value));
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    public void addBodyParameter(List<? extends NameValuePair> nameValuePairs) {
        bodyParams.addAll(nameValuePairs);
    }
}
