// Stand-in for the J2ME-on-Android bridge: MIDP's HttpConnection, implemented by Connector on
// java.net.HttpURLConnection.
package javax.microedition.io;

import java.io.IOException;
import java.io.InputStream;

public interface HttpConnection extends Connection {
	int HTTP_OK = 200;

	void setRequestProperty(String key, String value) throws IOException;

	int getResponseCode() throws IOException;

	long getLength();

	InputStream openInputStream() throws IOException;
}
