// Stand-in for the J2ME-on-Android bridge: MIDP's Generic Connection Framework base type.
package javax.microedition.io;

import java.io.IOException;

public interface Connection {
	void close() throws IOException;
}
