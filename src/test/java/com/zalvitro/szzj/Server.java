package com.zalvitro.szzj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What the stand-in server answers now, read the way the app reads it, to compare a screen with. */
public final class Server {

	private Server() {
	}

	public static JSONObject get(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(url, e);
		}
	}

	/** The answer's "datas" list. */
	public static JSONArray datas(String url) {
		return get(url).optJSONArray("datas");
	}
}
