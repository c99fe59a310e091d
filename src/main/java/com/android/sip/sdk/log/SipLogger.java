/*
 * Sends SDK log messages to the Android console, to an optional listener and to an appended log
 * file. Messages tagged "PJSIP" go to an in-memory ring buffer instead of the file. Every message
 * has credentials masked first and is then truncated. File writes run in call order on one
 * background thread and are serialized by writerLock. That thread moves to a new file once the
 * current one reaches 5 MB. Until init sets currentLogFile, only console and listener output
 * happen.
 */
package com.android.sip.sdk.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class SipLogger {

	public interface OnLogListener {
		void onLog(int priority, String tag, String message);
	}

	private static final String TAG = "AndroidSipSdk";
	private static final long MAX_LOG_FILE_SIZE = 5L * 1024 * 1024;
	private static final int MAX_MESSAGE_LENGTH = 8000;
	/**
	 * SimpleDateFormat is not thread-safe, so each calling thread gets its own instance through
	 * ThreadLocal.
	 */
	private static final ThreadLocal<SimpleDateFormat> TIME_FORMAT = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
		}
	};

	private static SipLogger instance;

	private Context context;
	private File logDir;
	/**
	 * Volatile because log() reads it on caller threads while rotation replaces it on the executor
	 * thread.
	 */
	private volatile File currentLogFile;

	/**
	 * A single thread keeps file lines in the order log() queued them.
	 */
	private final ExecutorService logExecutor;
	private final Object writerLock = new Object();
	private BufferedWriter fileWriter;
	/**
	 * Records which file fileWriter points at, so writeLine can tell when currentLogFile has
	 * changed and reopen.
	 */
	private File openedFile;

	private OnLogListener logListener;

	private boolean enableAuditLog = true;
	private boolean enableSipEngineLog = true;
	private volatile boolean consoleEnabled = true;

	private SipLogger() {
		logExecutor = Executors.newSingleThreadExecutor();
	}

	public File getCurrentLogFile() {
		return currentLogFile;
	}

	public File getLogDir() {
		return logDir;
	}

	/**
	 * Lazily creates the one shared instance, and the static lock stops two threads from creating
	 * it twice.
	 */
	public synchronized static SipLogger getInstance() {
		if (instance == null) {
			instance = new SipLogger();
		}
		return instance;
	}

	/**
	 * Callers may already hold writerLock, and Java monitors are reentrant. Close errors are
	 * ignored and both fields are reset anyway.
	 */
	private void closeWriter() {
		synchronized (writerLock) {
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (Exception ignored) {
				}
				fileWriter = null;
			}
			openedFile = null;
		}
	}

	private String format(int priority, String tag, String message) {
		return String.format(Locale.US, "[%s] [%s] [%s]: %s\n",
				TIME_FORMAT.get().format(new Date()),
				getPriorityString(priority), tag, message);
	}

	private String getPriorityString(int priority) {
		switch (priority) {
			case Log.VERBOSE:
				return "V";
			case Log.DEBUG:
				return "D";
			case Log.INFO:
				return "I";
			case Log.WARN:
				return "W";
			case Log.ERROR:
				return "E";
			default:
				return "LOG";
		}
	}

	private void log(int priority, String tag, String message) {
		String safe = maskIfNeeded(message);

		// Engine lines skip the file entirely; once masked and truncated, they go only to the ring
		// buffer, console and listener.
		if ("PJSIP".equals(tag)) {
			if (!enableSipEngineLog) {
				return;
			}

			safe = truncate(safe);

			LogRingBuffer.getInstance().append(format(priority, tag, safe));
			if (consoleEnabled) {
				Log.println(priority, tag, safe);
			}

			if (logListener != null) {
				logListener.onLog(priority, tag, safe);
			}

			return;
		}

		safe = truncate(safe);

		if (consoleEnabled) {
			Log.println(priority, tag, safe);
		}

		if (logListener != null) {
			logListener.onLog(priority, tag, safe);
		}

		// Before init there is no file, so the message has only reached the console and listener.
		if (currentLogFile == null) {
			return;
		}

		// The line is formatted on the calling thread, so the timestamp shows call time rather
		// than when the executor runs it.
		final String line = format(priority, tag, safe);
		logExecutor.execute(() -> writeLine(line));
	}

	/**
	 * A key matches only when it is quoted and its value is a double-quoted string, e.g.
	 * {"token":"abc"} becomes {"token":"***"}.
	 */
	private static final Pattern JSON_SENSITIVE = Pattern.compile(
			"(\"(?:password|ha1password|ha1_password|token|accesstoken|refreshtoken|authorization)\"\\s*:\\s*)\"[^\"]*\"",
			Pattern.CASE_INSENSITIVE);

	private static final Pattern BEARER_TOKEN = Pattern.compile(
			"(Bearer\\s+)[A-Za-z0-9._\\-]+");

	/**
	 * The lazy [^\r\n]*? keeps the match inside one header line, so Authorization: Digest
	 * username="a", response="9f" becomes response="***".
	 */
	private static final Pattern SIP_DIGEST_RESPONSE = Pattern.compile(
			"(?i)((?:Proxy-)?Authorization\\s*:\\s*Digest[^\\r\\n]*?\\bresponse\\s*=\\s*\")[^\"]*(\")");

	private static final Pattern SIP_BASIC_CREDENTIAL = Pattern.compile(
			"(?i)((?:Proxy-)?Authorization\\s*:\\s*Basic\\s+)[A-Za-z0-9+/=]+");

	private static String maskIfNeeded(String message) {
		if (message == null || message.isEmpty()) {
			return message;
		}

		// Cheap substring check before running the masking regexes
		if (message.indexOf("uthorization") >= 0
				|| message.indexOf("assword") >= 0
				|| message.indexOf("oken") >= 0
				|| message.indexOf("Bearer") >= 0
				|| message.indexOf("ha1") >= 0) {
			// The fragments drop their first letter, so both "Password" and "password" pass the
			// check.
			return maskSensitive(message);
		}
		return message;
	}

	/**
	 * Runs all four replacements in turn on the result of the previous one; e.g. "Bearer ab.c"
	 * becomes "Bearer ***".
	 */
	public static String maskSensitive(String message) {
		if (TextUtils.isEmpty(message)) {
			return message;
		}

		String result = message;
		result = JSON_SENSITIVE.matcher(result).replaceAll("$1\"***\"");
		result = BEARER_TOKEN.matcher(result).replaceAll("$1***");
		result = SIP_DIGEST_RESPONSE.matcher(result).replaceAll("$1***$2");
		result = SIP_BASIC_CREDENTIAL.matcher(result).replaceAll("$1***");
		return result;
	}

	/**
	 * Reached only from writeLine with the lock held. Rotation happens once the length reaches 5
	 * MB (5242880 bytes). The warning goes through log(), so its line queues behind any lines
	 * already waiting on the executor.
	 */
	private void rotateIfNeeded() {
		synchronized (writerLock) {
			File file = currentLogFile;
			if (file == null || !file.exists()) {
				return;
			}
			if (file.length() < MAX_LOG_FILE_SIZE) {
				return;
			}

			closeWriter();

			String ts = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
			currentLogFile = new File(logDir, ts + "_sdk_log.log");
			w(TAG, "日志文件超过 5MB，已轮转: " + currentLogFile.getName());
		}
	}

	/**
	 * E.g. a 8005-char message keeps its first 8000 chars, followed by "...[truncated 5]".
	 */
	private String truncate(String message) {
		if (message == null || message.length() <= MAX_MESSAGE_LENGTH) {
			return message;
		}
		return message.substring(0, MAX_MESSAGE_LENGTH) + "...[truncated " + (message.length() - MAX_MESSAGE_LENGTH) + "]";
	}

	/**
	 * Runs only on the executor thread. On any IO error the writer is closed and the line is
	 * dropped; the next call reopens the file.
	 */
	private void writeLine(String line) {
		synchronized (writerLock) {
			try {
				rotateIfNeeded();
				File file = currentLogFile;
				if (file == null) {
					return;
				}

				if (fileWriter == null || openedFile == null || !openedFile.equals(file)) {
					closeWriter();
					// Opens in append mode, so earlier content of the same file is kept.
					fileWriter = new BufferedWriter(new FileWriter(file, true), 8192);
					openedFile = file;
				}

				fileWriter.write(line);
				// Flushing after every line puts each entry on disk even if the process dies
				// later.
				fileWriter.flush();
			} catch (Exception e) {
				closeWriter();
			}
		}
	}

	public void d(String tag, String message) {
		log(Log.DEBUG, tag, message);
	}

	public void e(String tag, String message) {
		log(Log.ERROR, tag, message);
	}

	public void e(String tag, String message, Throwable throwable) {
		// The stack trace is masked and truncated together with the message, so a long trace can
		// be cut off at 8000 chars.
		log(Log.ERROR, tag, message + "\n" + Log.getStackTraceString(throwable));
	}

	public void i(String tag, String message) {
		log(Log.INFO, tag, message);
	}

	/**
	 * Needs a non-null context. It prefers the app's external files dir and falls back to internal
	 * storage. The yyyyMMdd name means calling init again the same day appends to the same file.
	 */
	public void init(Context context) {
		this.context = context.getApplicationContext();
		File root = this.context.getExternalFilesDir(null);
		if (root == null) {
			root = this.context.getFilesDir();
		}

		logDir = new File(root, "ipcc" + File.separator + "sdk");

		if (!logDir.exists()) {
			logDir.mkdirs();
		}

		String timeStamp = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
		currentLogFile = new File(logDir, timeStamp + "_sdk_log.log");

		// Drops any writer left on a previous file so the next write opens the new one.
		closeWriter();

		d(TAG, "=== AndroidSipSdk Logger init (路径: " + logDir.getAbsolutePath()
				+ ", SDK日志: " + enableAuditLog
				+ ", SIP 日志: " + enableSipEngineLog + ") ===");

		SipSignalAuditor.getInstance().init(this.context);

		if (enableAuditLog) {
			logDeviceInfo();
		}
	}

	public boolean isConsoleEnabled() {
		return consoleEnabled;
	}

	public boolean isEnableAuditLog() {
		return enableAuditLog;
	}

	public boolean isEnableSipEngineLog() {
		return enableSipEngineLog;
	}

	/**
	 * Does nothing before init because context is still null.
	 */
	public void logDeviceInfo() {
		if (!enableAuditLog || context == null) {
			return;
		}

		String deviceInfo = DeviceInfoUtils.getDeviceInfoSummary(context);
		d(TAG, "--- 设备信息 ---\n" + deviceInfo);
	}

	/**
	 * The whole block is logged as one debug message, so it is masked and truncated as a single
	 * 8000-char unit.
	 */
	public void logServerAndDeviceInfo(ServerLogInfo serverInfo) {
		if (!enableAuditLog || context == null) {
			return;
		}

		StringBuilder sb = new StringBuilder();
		String title = "SIP 登录审计日志";

		sb.append("\n=================== ").append(title).append(" ===================\n");
		sb.append("--- 服务器信息 ---\n");
		if (serverInfo != null) {
			sb.append(serverInfo.getServerInfoSummary());
		} else {
			sb.append("服务器信息: 不可用\n");
		}

		sb.append("--- 设备信息 ---\n");
		sb.append(DeviceInfoUtils.getDeviceInfoSummary(context));
		sb.append("============================================================\n");

		d(TAG, sb.toString());
	}

	public void setConsoleEnabled(boolean consoleEnabled) {
		this.consoleEnabled = consoleEnabled;
	}

	public void setOnLogListener(OnLogListener listener) {
		this.logListener = listener;
	}

	/**
	 * Turning off enableSipEngineLog drops PJSIP messages completely, including the ring buffer.
	 */
	public void setRemoteLogConfig(boolean enableAuditLog, boolean enableSipEngineLog) {
		this.enableAuditLog = enableAuditLog;
		this.enableSipEngineLog = enableSipEngineLog;
		i(TAG, "远程日志配置已更新 -> 审计日志: " + enableAuditLog + ", SIP 引擎日志: " + enableSipEngineLog);
	}

	/**
	 * Only PJSIP-tagged lines are appended to this buffer here.
	 */
	public List<String> snapshotEngineLog() {
		return LogRingBuffer.getInstance().snapshot();
	}

	public void w(String tag, String message) {
		log(Log.WARN, tag, message);
	}
}
