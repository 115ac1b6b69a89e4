package app.analytics.core;

/**
 * Told by ReportUploader how each post goes; the app hands one in with setListener.
 */
public interface UploadListener
{
	/** A post is about to go out. */
	void onSendStart();

	/** The server answered the post. */
	void onSendEnd();

	/** A server gave back a body; no further URL is tried. */
	void onSendSuccess();

	/** A URL failed; the next one is tried. */
	void onSendFailure();
}
