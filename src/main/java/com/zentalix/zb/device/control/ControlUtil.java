/*
 * Builds NDISP commands on an RtspReq4Ndisp and writes its text form to the player's socket. Each
 * public method sets the command on the caller's request object, then send takes its text on the
 * calling thread and queues the write, so commands leave in call order.
 */
package com.zentalix.zb.device.control;

import com.zentalix.zb.ndsip.RtspReq4Ndisp;
import com.zentalix.zb.util.LogUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 云台/画面控制：在播放器的 RTSP 连接上发送控制命令。
 * 在 UI 线程调用，发送放到同一个后台线程按顺序进行；socket 为 null 时不发送，发送失败只记日志。
 */
public class ControlUtil {
	/**
	 * A single thread keeps writes ordered and never interleaved. It is a daemon so it does not
	 * keep the process alive.
	 */
	private static final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ptz-control");
			thread.setDaemon(true);
			return thread;
		}
	});

	public static RtspReq4Ndisp getRtspReq4Ndisp(String rtspUrl) {
		return new RtspReq4Ndisp(rtspUrl);
	}

	/** 切换通道，channel 1..10 -> ch01..ch10 */
	public static void changeChannel(int channel, RtspReq4Ndisp req, Socket socket) {
		// Locale.US keeps ASCII digits. 3 gives ch03, 10 gives ch10, and 100 gives ch100, since
		// %02d only pads.
		req.setNdispCmd(String.format(Locale.US, "ch%02d", channel));
		send(req, socket);
	}

	/** 切换画面模式：msch mqda mqdb mqdc mpip mspt msix mall maut */
	public static void changeModel(String model, RtspReq4Ndisp req, Socket socket) {
		req.setNdispCmd(model);
		send(req, socket);
	}

	public static void zoomIn(RtspReq4Ndisp req, Socket socket) {
		req.setNdispCmd("zmin");
		send(req, socket);
	}

	public static void zoomOut(RtspReq4Ndisp req, Socket socket) {
		req.setNdispCmd("zmot");
		send(req, socket);
	}

	/** 方向控制，命令(uppr dnpr ltpr rtpr)已由调用方设置 */
	public static void ptzCtrl(RtspReq4Ndisp req, Socket socket) {
		send(req, socket);
	}

	private static void send(final RtspReq4Ndisp req, final Socket socket) {
		if (socket == null)
			return;
		// The text is captured now, before queuing, because the next call may change req while
		// this write still waits.
		final String text = req.toString();
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					OutputStream out = socket.getOutputStream();
					out.write(text.getBytes("UTF-8"));
					out.flush();
				} catch (IOException e) {
					// A failed write is logged and not retried.
					LogUtil.info(ControlUtil.class, "send " + req.getNdispCmd() + " failed: " + e);
				}
			}
		});
	}
}
