/*
 * Gives each request an identifier made of the session id, a dash and a per-session counter. For
 * example, the third request identified in session "ABC" gets "ABC-3". The counter lives in a
 * RequestSequencer stored in the session. The id is stored on the request and looked up first, so
 * repeated calls for one request return the same id.
 */
package pl.welrelix.dlibra.web.fw.util;

import pl.welrelix.dlibra.web.fw.util.servlet.ServletRequestWrapper;

public class RequestSequencer
{

	private long counter = 0;

	private static final String SESSION_REQUEST_SEQUENCER = "_!!!_SESSION_REQUEST_SEQUENCER";
	private static final String SESSION_REQUEST_IDENTIFIER = "_!!!_SESSION_REQUEST_IDENTIFIER";

	public static String getSequentialRequestIdentifier(ServletRequestWrapper request)
	{
		String id = null;
		long val = 0;
		// Locking on the session ensures only one sequencer is created per session, even under
		// concurrent requests.
		synchronized (request.getSession())
		{
			id = (String) request.getAttribute(RequestSequencer.SESSION_REQUEST_IDENTIFIER);
			if (id != null)
				return id;

			RequestSequencer seq = (RequestSequencer) request.getSessionAttribute(
				RequestSequencer.SESSION_REQUEST_SEQUENCER);

			if (seq == null)
			{
				seq = new RequestSequencer();
				request.setSessionAttribute(RequestSequencer.SESSION_REQUEST_SEQUENCER, seq);
			}
			val = seq.getNextValue();
		}

		id = request.getSessionId() + "-" + val;
		request.setRequestAttribute(RequestSequencer.SESSION_REQUEST_IDENTIFIER, id);

		return id;
	}

	private RequestSequencer()
	{}

	/**
	 * Synchronized, so each call within a session gets a distinct value starting at 1.
	 */
	private synchronized long getNextValue()
	{
		counter++;
		return counter;
	}
}
