// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: the body fields of a
// POST. Only text fields give a UTF-8 form body; any File field makes it multipart/form-data
// (both built by the served httpclient/httpmime).
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<Object[]> fields = new ArrayList<Object[]>();
    private boolean multipart;

    public void addBodyParameter(String name, String value) {
        fields.add(new Object[]{name, value == null ? "" : value});
    }

    public void addBodyParameter(String name, File file) {
        fields.add(new Object[]{name, file});
        multipart = true;
    }

    /** The body these fields make, with its Content-Type. */
    public HttpEntity getEntity() {
        if (!multipart) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            for (Object[] field : fields) {
                pairs.add(new BasicNameValuePair((String) field[0], (String) field[1]));
            }
            return new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8);
        }
        MultipartEntityBuilder builder = MultipartEntityBuilder.create()
                .setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
                .setCharset(StandardCharsets.UTF_8);
        ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
        for (Object[] field : fields) {
            if (field[1] instanceof File) {
                File file = (File) field[1];
                builder.addBinaryBody((String) field[0], file, ContentType.DEFAULT_BINARY, file.getName());
            } else {
                builder.addTextBody((String) field[0], (String) field[1], text);
            }
        }
        return builder.build();
    }
}
