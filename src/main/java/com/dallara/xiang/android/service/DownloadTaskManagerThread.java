/*
 * A single worker loop over one static queue shared by every instance: a thread running it
 * executes tasks one at a time, in the order they were queued.
 */
package com.dallara.xiang.android.service;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs queued download tasks one by one, waiting while none are queued. Nothing queues one yet.
 */
public class DownloadTaskManagerThread implements Runnable {

	static final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();

	@Override
	public void run() {
		try {
			while (true) {
				// take blocks until a task arrives. Interrupting the thread ends the loop, and so
				// does a RuntimeException thrown by a task, since none is caught.
				tasks.take().run();
			}
		} catch (InterruptedException e) {
		}
	}
}
