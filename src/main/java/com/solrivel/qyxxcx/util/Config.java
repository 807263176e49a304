/*
 * Loads settings once through init, then answers lookups for three keys; an absent key reads as
 * null, or as false for debug.
 */
package com.solrivel.qyxxcx.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The settings in res/raw/config: vender_id, debug and base_url (the server's address).
 */
public class Config {

	private final Properties mProperties = new Properties();

	public void init(InputStream in) throws IOException {
		try {
			// Reads the stream as UTF-8 so non-ASCII values survive; Properties.load on a raw
			// stream would assume ISO-8859-1.
			mProperties.load(new InputStreamReader(in, "UTF-8"));
		} finally {
			in.close();
		}
	}

	public String getVenderID() {
		return mProperties.getProperty("vender_id");
	}

	public boolean isDebug() {
		return Boolean.parseBoolean(mProperties.getProperty("debug"));
	}

	public String getBaseUrl() {
		return mProperties.getProperty("base_url");
	}
}
