/*
 * Extends RequestListener's retry and result hooks with progress given as a total, a done flag and
 * a percent.
 */
package cn.dorredor.lawyer.net.callback;

public interface ProgressListener extends RequestListener {

	void onProgress(long total, boolean done, int percent);
}
