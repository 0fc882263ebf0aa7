/*
 * Serves template documents from an Android app's bundled assets. Each requested name is read
 * whole from a folder under the assets root, which is "themes" unless the two-argument constructor
 * sets another folder.
 */
package com.x5.template.providers;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class AndroidTemplates extends TemplateProvider {

    private Context context = null;

    private String themeFolder = "themes";

    public AndroidTemplates(Context androidContext) {
        this.context = androidContext;
    }

    public AndroidTemplates(Context androidContext, String themeFolder) {
        this.context = androidContext;
        this.themeFolder = themeFolder;
    }

    @Override
    public String getProtocol() {
        return  "android";
    }

    @Override
    public String loadContainerDoc(String docName) throws IOException {
        String path = themeFolder + "/" + docName;
        InputStream in = context.getAssets().open(path);
        // The \A delimiter matches only at the start of input, so one next() returns the whole
        // stream. An empty asset yields no token, and an empty string is returned.
        Scanner s = new Scanner(in).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

}
