// Stand-in for the J2ME-on-Android bridge: MIDP's Connector, opening http URLs through
// java.net.HttpURLConnection, so the JVM's proxy settings (http.proxyHost/http.proxyPort) apply.
package javax.microedition.io;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Connector {

	public static Connection open(String url) throws IOException {
		// Only http(s) URLs work here; MIDP throws ConnectionNotFoundException for other schemes.
		final HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		return new HttpConnection() {
			public void setRequestProperty(String key, String value) {
				con.setRequestProperty(key, value);
			}

			public int getResponseCode() throws IOException {
				return con.getResponseCode();
			}

			public long getLength() {
				return con.getContentLengthLong();
			}

			public InputStream openInputStream() throws IOException {
				return con.getInputStream();
			}

			public void close() {
				con.disconnect();
			}
		};
	}
}
