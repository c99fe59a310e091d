/*
 * Wraps a connected BluetoothSocket. b() emits the received bytes as a Flowable, send() writes
 * outgoing bytes, and a() closes everything. The volatile flag f is shared by the reading thread
 * and any caller: a() clears it, which stops the read loop and makes a read error count as a
 * normal end. A failed write also calls a(). After the first close, send returns false and b()
 * cannot emit any more.
 */
package com.dortano.multicriteriasdk.bluebooth;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

/**
 * 经典蓝牙连接：读取字节流、发送、关闭
 * Field f is true while connected, a() closes, b() is the stream of received bytes.
 */
public class BluetoothConnection {
    public final BluetoothSocket socket;
    public final InputStream inputStream;
    public final OutputStream outputStream;
    public volatile boolean f;

    /**
     * Both streams are fetched once here. A failure to get either is thrown to the caller, and no
     * connection object is made.
     */
    public BluetoothConnection(BluetoothSocket socket) throws IOException {
        this.socket = socket;
        inputStream = socket.getInputStream();
        outputStream = socket.getOutputStream();
        f = true;
    }

    /** Reads until the stream ends or fails, then closes. */
    public Flowable<byte[]> b() {
        // The loop runs on whatever thread subscribes and blocks in read, so subscribers should
        // subscribe on a background scheduler. BUFFER queues chunks without limit when the
        // consumer is slower than the socket.
        return Flowable.create(emitter -> {
            byte[] buffer = new byte[1024];
            try {
                int n;
                while (f && (n = inputStream.read(buffer)) != -1) {
                    // The buffer is reused for every read, so each chunk is copied to its exact
                    // length. A read of 7 bytes emits a new 7-byte array.
                    emitter.onNext(Arrays.copyOf(buffer, n));
                }
                emitter.onComplete();
            } catch (IOException e) {
                // Closing the socket from a() makes a blocked read throw. Because f is already
                // false in that case, the stream completes instead of reporting an error.
                if (f) emitter.onError(e);
                else emitter.onComplete();
            } finally {
                // Every way out of the loop, whether end of stream, error or cancellation by the
                // flag, closes the connection.
                a();
            }
        }, BackpressureStrategy.BUFFER);
    }

    public boolean send(byte[] bytes) {
        if (!f) return false;
        try {
            outputStream.write(bytes);
            outputStream.flush();
            return true;
        } catch (IOException e) {
            a();
            return false;
        }
    }

    /**
     * The flag makes repeated calls do nothing. It is cleared before closing so that the reader
     * sees a close-triggered exception as a normal end.
     */
    public void a() {
        if (!f) return;
        f = false;
        try {
            inputStream.close();
            outputStream.close();
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
