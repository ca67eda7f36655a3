// Stand-in for the Giphy SDK entry point (com.giphy.sdk.ui.Giphy, a Kotlin object), which no
// registry here serves. configure keeps the key it is given; search asks the GIF search server
// (Giphy's search API, GET v1/gifs/search) at baseUrl, the system property giphy.base.url, which
// points at this machine (com.giphy.server.GiphyServer stands in for Giphy's server).
package com.giphy.sdk.ui;

import android.content.Context;

import com.giphy.sdk.core.models.Media;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public final class Giphy {
    public static final Giphy INSTANCE = new Giphy();
    public static String baseUrl = System.getProperty("giphy.base.url", "http://localhost:8080/");

    public Context context;
    public String apiKey;
    public boolean verificationMode;

    private Giphy() {
    }

    public void configure(Context context, String apiKey, boolean verificationMode) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.apiKey = apiKey;
        this.verificationMode = verificationMode;
    }

    /** The GIFs the server finds for the query, each with its downsized renditions. */
    public List<Media> search(String query) throws Exception {
        URL url = new URL(baseUrl + "v1/gifs/search?api_key=" + URLEncoder.encode(String.valueOf(apiKey), "UTF-8")
                + "&q=" + URLEncoder.encode(query, "UTF-8"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = url.openStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        JSONArray data = new JSONObject(body.toString("UTF-8")).getJSONArray("data");
        List<Media> result = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            JSONObject images = item.getJSONObject("images");
            Media media = new Media();
            media.id = item.getString("id");
            media.images.downsized.gifUrl = images.getJSONObject("downsized").optString("url");
            media.images.downsizedMedium.gifUrl = images.getJSONObject("downsized_medium").optString("url");
            result.add(media);
        }
        return result;
    }
}
