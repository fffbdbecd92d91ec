// Stand-in for the J2ME-on-Android bridge: MMAPI's Player. The states are the small numbers that
// SoundManager compares with (2 realized, 4 started).
package javax.microedition.media;

public interface Player {
	int CLOSED = 0;
	int UNREALIZED = 1;
	int REALIZED = 2;
	int PREFETCHED = 3;
	int STARTED = 4;

	void realize() throws MediaException;

	void prefetch() throws MediaException;

	void start() throws MediaException;

	void stop() throws MediaException;

	void close();

	long setMediaTime(long now) throws MediaException;

	void setLoopCount(int count);

	int getState();

	Control getControl(String controlType);
}
