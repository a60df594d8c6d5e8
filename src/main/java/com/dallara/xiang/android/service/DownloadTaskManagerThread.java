package com.dallara.xiang.android.service;

/**
 * The download tasks' thread. Nothing in the app queues a download, so it has nothing to run.
 */
public class DownloadTaskManagerThread implements Runnable {

	@Override
	public void run() {
	}
}
