// Stand-in for the J2ME-on-Android bridge: MMAPI's Player, with MMAPI's states.
package javax.microedition.media;

/**
 * Lacks MMAPI's deallocate, getDuration, getMediaTime and listener methods.
 */
public interface Player {
	int CLOSED = 0;
	int UNREALIZED = 100;
	int REALIZED = 200;
	int PREFETCHED = 300;
	int STARTED = 400;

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
