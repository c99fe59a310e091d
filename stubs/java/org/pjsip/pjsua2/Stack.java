/*
 * Part of the pjsua2 stand-in (the native pjsip stack is not served): the stack's process-wide
 * state. Callbacks the real stack raises from its worker thread are raised here from the main
 * thread's queue, in the order the events happen.
 */
package org.pjsip.pjsua2;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class Stack {
  static final int NONE = 0, CREATED = 1, INITIALIZED = 2, RUNNING = 3;
  static volatile int state = NONE;
  static volatile LogWriter writer;
  static volatile long logLevel = 5;
  static final List<Account> accounts = new CopyOnWriteArrayList<>();
  static final Map<Integer, Dialog> dialogs = new ConcurrentHashMap<>();
  private static final AtomicInteger callIds = new AtomicInteger();
  private static final AtomicInteger accountIds = new AtomicInteger();
  private static final AtomicInteger ports = new AtomicInteger();

  private Stack() {
  }

  static void post(Runnable event) {
    new Handler(Looper.getMainLooper()).post(event);
  }

  static void log(int level, String msg) {
    LogWriter w = writer;
    if (w == null || level > logLevel) return;
    LogEntry entry = new LogEntry();
    entry.setLevel(level);
    entry.setMsg(msg);
    entry.setThreadName(Thread.currentThread().getName());
    w.write(entry);
  }

  static int nextCallId() { return callIds.getAndIncrement(); }
  static int nextAccountId() { return accountIds.getAndIncrement(); }
  static int nextPort() { return ports.getAndIncrement(); }

  static void requireInitialized(String op) throws Exception {
    if (state < INITIALIZED) throw new Exception(op + ": pjsua not initialized (PJ_EINVALIDOP)");
  }

  /** "sip:user@host:port;params" or "host:port": the host. */
  static String hostOf(String uri) {
    String s = uri == null ? "" : uri.replaceFirst("^<?sips?:", "");
    int at = s.indexOf('@');
    if (at >= 0) s = s.substring(at + 1);
    s = s.split("[;>]")[0];
    int colon = s.lastIndexOf(':');
    return colon >= 0 ? s.substring(0, colon) : s;
  }

  /** "sip:user@host": the user, "" without one. */
  static String userOf(String uri) {
    String s = uri == null ? "" : uri.replaceFirst("^<?sips?:", "");
    int at = s.indexOf('@');
    return at >= 0 ? s.substring(0, at) : "";
  }
}
