/*
 * Stand-in for the Livepoly player controller (com.livepoly.player.PlayerCtrl), which is not
 * available here. It decodes no video: startPlay opens, on a background thread, the RTSP
 * control connection to the first media server of the DataSource and sends
 *   DESCRIBE rtsp://<host>:<port>/<device> RTSP/1.0 / CSeq: 1 / Transport: RTP/AVP/TCP|UDP /
 *   Authorization: Basic base64(<username>:<password>)
 * (<device> = the DataSource rtspUrl, or its username when that is empty). On a 200 answer the
 * connection stays open for control commands (getRtspSocket) until stopVideo; no server, a
 * connection failure or another answer sends what=200 to the CallBack.
 */
package com.livepoly.player;

import android.util.Base64;
import android.util.Log;

import com.zentalix.rock.utils.CallBack;
import com.zentalix.zb.defaulted.vo.DataSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class PlayerCtrl {
	private static final String TAG = "PlayerCtrl";
	/** CallBack 消息：播放失败 */
	private static final int PLAY_FAILED = 200;

	private final LivepolyPlayer player;
	private final CallBack callBack;
	private boolean vedioLoadProgress;
	private Socket socket;
	private boolean ready;
	private boolean stopped;

	public PlayerCtrl(LivepolyPlayer player, CallBack callBack) {
		this.player = player;
		this.callBack = callBack;
	}

	/** 是否显示缓冲进度(仅保存该设置) */
	public void initsVedioLoadProgress(boolean vedioLoadProgress) {
		this.vedioLoadProgress = vedioLoadProgress;
	}

	public void startPlay(final DataSource ds) {
		synchronized (this) {
			stopped = false;
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				play(ds);
			}
		}, "rtsp-player");
		thread.setDaemon(true);
		thread.start();
	}

	/** 已建立的 RTSP 连接；连接建立前与 stopVideo 后为 null */
	public synchronized Socket getRtspSocket() {
		return ready ? socket : null;
	}

	public void stopVideo() {
		Socket s;
		synchronized (this) {
			stopped = true;
			ready = false;
			s = socket;
			socket = null;
		}
		close(s);
	}

	private void play(DataSource ds) {
		InetSocketAddress[] servers = ds.getRtspServers();
		if (servers == null || servers.length == 0 || servers[0] == null) {
			fail("no media server");
			return;
		}
		InetSocketAddress server = servers[0];
		Socket s = new Socket();
		synchronized (this) {
			if (stopped)
				return;
			socket = s;
		}
		try {
			s.connect(server, 10000);
			s.setSoTimeout(10000);
			String device = ds.getRtspUrl() != null && ds.getRtspUrl().length() > 0 ? ds.getRtspUrl() : ds.getUsername();
			// 已解析的地址用 IP 文本，避免反向域名查询
			String host = server.getAddress() != null ? server.getAddress().getHostAddress() : server.getHostName();
			String request = "DESCRIBE rtsp://" + host + ":" + server.getPort() + "/" + device + " RTSP/1.0\r\n"
					+ "CSeq: 1\r\n"
					+ "Transport: RTP/AVP/" + (ds.isStreamUsingTCP() ? "TCP" : "UDP") + "\r\n"
					+ "Authorization: Basic " + Base64.encodeToString((ds.getUsername() + ":" + ds.getPassword())
							.getBytes("UTF-8"), Base64.NO_WRAP) + "\r\n"
					+ "\r\n";
			OutputStream out = s.getOutputStream();
			out.write(request.getBytes("UTF-8"));
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			String status = in.readLine();
			String line;
			while ((line = in.readLine()) != null && line.length() > 0) {
			}
			if (status == null || !status.startsWith("RTSP/1.0 200")) {
				fail("DESCRIBE answer: " + status);
				return;
			}
			s.setSoTimeout(0);
			synchronized (this) {
				if (stopped)
					return;
				ready = true;
			}
			Log.i(TAG, "playing " + device + " from " + server);
			// 读取控制命令的应答，直到连接关闭
			while ((line = in.readLine()) != null) {
				if (line.length() > 0)
					Log.d(TAG, line);
			}
		} catch (IOException e) {
			fail(String.valueOf(e));
		} finally {
			synchronized (this) {
				if (socket == s) {
					socket = null;
					ready = false;
				}
			}
			close(s);
		}
	}

	// 播放失败(主动停止后的失败不再通知)
	private void fail(String reason) {
		synchronized (this) {
			if (stopped || ready)
				return;
		}
		Log.i(TAG, "play failed: " + reason);
		callBack.sendEmptyMessage(PLAY_FAILED);
	}

	private static void close(Socket s) {
		if (s == null)
			return;
		try {
			s.close();
		} catch (IOException e) {
		}
	}
}
