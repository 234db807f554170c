/*
 * Runs queued Tasks one at a time on a single daemon worker thread. The worker is started by
 * startServices or by each put, which starts it only if it isn't running.
 */
package com.zentalix.zb.http.services;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 请求队列和执行它的工作线程。工作线程由 startServices 启动，或在第一次放入任务时启动。
 */
public class HttpServices {
	private static HttpServices instance;
	public final TaskQueue tasksQueues = new TaskQueue();
	private Thread worker;

	public static synchronized HttpServices getInstance() {
		if (instance == null)
			instance = new HttpServices();
		return instance;
	}

	public synchronized void startServices() {
		// Does nothing while the worker runs, so put can call it every time.
		if (worker != null && worker.isAlive())
			return;
		worker = new Thread("HttpServices") {
			@Override
			public void run() {
				try {
					// take blocks while the queue is empty. An interrupt from stopServices ends
					// the loop, and unrun tasks stay queued for the next worker.
					while (!isInterrupted())
						tasksQueues.queue.take().execute();
				} catch (InterruptedException e) {
				}
			}
		};
		worker.setDaemon(true);
		worker.start();
	}

	public synchronized void stopServices() {
		if (worker != null)
			worker.interrupt();
		worker = null;
	}

	/** 不经队列，立即在新线程中执行 */
	public void execTaskByOneThread(final Task task) {
		// Bypasses the queue, so this task may run at the same time as the worker's current one.
		new Thread() {
			@Override
			public void run() {
				task.execute();
			}
		}.start();
	}

	public class TaskQueue {
		private final LinkedBlockingQueue<Task> queue = new LinkedBlockingQueue<Task>();

		public void put(Task task) {
			queue.add(task);
			startServices();
		}
	}
}
