/*
 * Records 16 kHz, 16-bit mono microphone audio on a background thread and exposes it to React
 * Native JS. startRecording or startStreamRecording opens an AudioRecord and two cache files,
 * writes a placeholder WAV header, then loops reading PCM into both files; stream mode also emits
 * each chunk as a Base64 onAudioChunk event. stopRecording clears the shared isRecording flag,
 * waits for the thread, releases the recorder and patches the WAV size fields from totalAudioSize.
 * It then resolves with the file path plus, outside stream mode, the whole PCM as Base64. A second
 * start is rejected while the flag or recorder is set.
 */
package cn.ellazo.torrenix.cstore.modules

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Base64
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile

/**
 * PCM录音模块，提供startRecording/startStreamRecording/stopRecording方法调用
 * 录制16kHz采样率、16位单声道PCM数据，同时保存WAV文件，并转换为Base64字符串返回
 * 
 * 特性：
 * - 同时写入PCM临时文件和WAV文件
 * - 根据设备最小缓冲区动态计算缓冲区大小
 * - 转换Base64前检查可用内存
 * - 支持流式模式，通过 onAudioChunk 事件实时发送数据块
 */
class PcmRecorderModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    companion object {
        private const val SAMPLE_RATE = 16000              // 采样率
        private const val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO  // 单声道
        private const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT // 16位PCM编码
        /**
         * updateWavHeader relies on this layout: it seeks to byte offsets 4 and 40, and the RIFF
         * size it writes is the data size plus 44 minus 8.
         */
        private const val WAV_HEADER_SIZE = 44             // WAV文件头大小（字节）
        /**
         * For example, a device minimum of 1280 bytes becomes a 2560-byte AudioRecord buffer,
         * which normal mode also uses as its read size.
         */
        private const val BUFFER_SIZE_MULTIPLIER = 2       // 音频缓冲区倍数，避免溢出
        // 内存优化相关常量
        private const val MIN_FREE_MEMORY_AFTER_BASE64 = 32 * 1024 * 1024L  // Base64编码后剩余空间阈值（32MB）
        private const val BASE64_MEMORY_MULTIPLIER = 6L   // Base64编码需要的内存倍数
        // 实时流式模式常量
        private const val STREAM_CHUNK_SIZE = 1280         // 流式读取块大小（40ms @ 16kHz）
    }

    private var audioRecord: AudioRecord? = null
    /**
     * Volatile because the recording thread polls this flag in its loop while stopRecording sets
     * it from the React method thread; without it the loop might never see the stop.
     */
    @Volatile
    private var isRecording = false
    private var recordingThread: Thread? = null
    private var pcmOutputStream: FileOutputStream? = null
    private var wavOutputStream: FileOutputStream? = null
    private var pcmFilePath: String? = null        // 临时PCM文件路径
    private var wavFilePath: String? = null        // WAV文件路径
    /**
     * The recording thread increments this in writeAudioData, and stopRecording reads it after
     * join for both WAV size fields and audioFileSize. As an Int it holds up to Int.MAX_VALUE
     * bytes, about 18.6 hours at 32000 bytes per second.
     */
    private var totalAudioSize = 0                 // 总音频数据大小（不含文件头）
    /**
     * The recording thread reads this once to pick its loop, and stopRecording reads it to decide
     * whether to encode Base64. It is reset to false only after a stop builds its result;
     * otherwise the next start overwrites it.
     */
    private var streamMode = false                 // 是否处于流式模式

    /**
     * JS reaches this module under this name.
     */
    override fun getName(): String = "PcmRecorder"
    
    /**
     * 清理缓存目录中的临时音频文件（PCM和WAV）
     * 在录音开始前调用，避免堆积大量临时文件占用磁盘空间
     */
    private fun cleanAllTempFiles() {
        // Deletes every matching cache file, including the WAV returned by an earlier
        // stopRecording, so a path handed to JS stays valid only until the next start or
        // cleanTempFiles call. Any exception is logged and swallowed, so cleanup never blocks a
        // start.
        try {
            val cacheDir = reactApplicationContext.cacheDir ?: return
            
            val files = cacheDir.listFiles() ?: return
            var deletedCount = 0
            
            for (file in files) {
                val fileName = file.name
                // 匹配模块创建的临时文件（PCM和WAV）
                val isTempPcm = fileName.startsWith("temp_pcm_") && fileName.endsWith(".pcm")
                val isTempAudio = fileName.startsWith("temp_audio_") && fileName.endsWith(".wav")
                
                // Both the prefix and the extension must match, so other cache files are
                // untouched; the patterns mirror the names built in startRecordingWithMode.
                if (isTempPcm || isTempAudio) {
                    if (file.delete()) {
                        deletedCount++
                    }
                }
            }
            
            if (deletedCount > 0) {
                android.util.Log.i("PcmRecorder", "已清理 $deletedCount 个旧临时文件")
            }
        } catch (e: Exception) {
            android.util.Log.e("PcmRecorder", "清理临时文件失败: ${e.message}")
        }
    }

    @ReactMethod
    fun startRecording(promise: Promise) {
        startRecordingWithMode(false, promise)
    }

    /**
     * 启动流式录音：每读取一个 PCM 块，通过 onAudioChunk 事件实时发送给 JS 层
     * 录音结束时仍保存完整 WAV 文件
     * 
     * @param promise 返回成功/失败 Promise
     */
    @ReactMethod
    fun startStreamRecording(promise: Promise) {
        startRecordingWithMode(true, promise)
    }

    /**
     * 内部方法：启动录音（支持普通模式和流式模式）
     */
    private fun startRecordingWithMode(isStreamMode: Boolean, promise: Promise) {
        try {
            // Either the flag or a non-null recorder blocks a new start; stopRecording clears
            // both.
            if (isRecording || audioRecord != null) {
                promise.reject("ALREADY_RECORDING", "录音已在进行中")
                return
            }

            // 清理上一次可能残留的临时文件，避免堆积占用磁盘空间
            cleanAllTempFiles()
            // 记录流式模式
            streamMode = isStreamMode

            // 计算缓冲区大小，确保足够大以避免溢出
            val minBufferSize = AudioRecord.getMinBufferSize(
                SAMPLE_RATE, 
                CHANNEL_CONFIG, 
                AUDIO_FORMAT
            ) * BUFFER_SIZE_MULTIPLIER

            if (minBufferSize == AudioRecord.ERROR || minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
                promise.reject("BUFFER_ERROR", "无法获取缓冲区大小")
                return
            }

            // 初始化AudioRecord（语音识别音源）
            audioRecord = AudioRecord(
                MediaRecorder.AudioSource.VOICE_RECOGNITION,
                SAMPLE_RATE,
                CHANNEL_CONFIG,
                AUDIO_FORMAT,
                minBufferSize
            )

            // If construction leaves the recorder uninitialized, for example without record
            // permission, it is released and nulled so the busy check in a later start does not
            // reject.
            if (audioRecord?.state != AudioRecord.STATE_INITIALIZED) {
                audioRecord?.release()
                audioRecord = null
                promise.reject("INIT_ERROR", "AudioRecord 初始化失败")
                return
            }

            // 创建输出文件
            val cacheDir = reactApplicationContext.cacheDir
            // One timestamp names both files, pairing the PCM and WAV of one recording.
            val timestamp = System.currentTimeMillis()
            
            // PCM临时文件（用于Base64转换）
            pcmFilePath = File(cacheDir, "temp_pcm_$timestamp.pcm").absolutePath
            // WAV文件
            wavFilePath = File(cacheDir, "temp_audio_$timestamp.wav").absolutePath
            
            pcmOutputStream = FileOutputStream(pcmFilePath)
            wavOutputStream = FileOutputStream(wavFilePath)
            
            // 写入WAV文件头（初始时数据大小为0，录音结束后更新）
            writeWavHeader(wavOutputStream!!)
            // Reset before the thread starts, so the header patch and audioFileSize count only
            // this recording's bytes.
            totalAudioSize = 0

            // Set before the thread starts so that the loop's first check already sees true and
            // does not exit immediately.
            isRecording = true
            audioRecord?.startRecording()

            // 启动录音线程（根据模式选择不同的读取策略）
            recordingThread = Thread {
                // streamMode is read once when the thread begins, so the loop choice is fixed for
                // the whole recording.
                if (streamMode) {
                    // 流式模式：固定块读取 + 实时发送 onAudioChunk 事件给 JS 层
                    val chunkBuffer = ByteArray(STREAM_CHUNK_SIZE)
                    // Each 1280-byte chunk is 640 two-byte samples, and 640 / 16000 Hz = 0.04 s,
                    // so every onAudioChunk event carries at most 40 ms.
                    while (isRecording) {
                        // A null recorder reads as 0, and negative error codes from read fail the
                        // > 0 test, so neither writes data.
                        val chunkRead = audioRecord?.read(chunkBuffer, 0, chunkBuffer.size) ?: 0
                        if (chunkRead > 0) {
                            val written = writeAudioData(chunkBuffer, chunkRead)
                            // copyOf trims the reused buffer to the bytes actually read, so a
                            // short read of, say, 640 bytes sends 640 bytes and no stale bytes
                            // from the previous chunk.
                            if (written > 0) {
                                // 实时发送 PCM 数据块给 JS 层
                                val actualChunk = chunkBuffer.copyOf(written)
                                val base64Chunk = Base64.encodeToString(actualChunk, Base64.NO_WRAP)
                                val params = Arguments.createMap().apply {
                                    putString("data", base64Chunk)
                                    // size is the raw byte count, not the Base64 length; a full
                                    // 1280-byte chunk encodes to 1708 characters.
                                    putInt("size", written)
                                }
                                sendEvent("onAudioChunk", params)
                            }
                        }
                    }
                } else {
                    // 普通模式：仅写入文件，不逐块发送事件
                    val buffer = ByteArray(minBufferSize)
                    // Normal mode reads in blocks the size of the whole buffer computed above,
                    // since no per-chunk event is needed.
                    while (isRecording) {
                        val bytesRead = audioRecord?.read(buffer, 0, buffer.size) ?: 0
                        if (bytesRead > 0) {
                            writeAudioData(buffer, bytesRead)
                        }
                    }
                }
            }
            recordingThread?.start()

            // Resolves as soon as the thread is started, before any audio has been read.
            promise.resolve("录音已开始")
        } catch (e: Exception) {
            promise.reject("START_ERROR", "启动录音失败: ${e.message}")
        }
    }

    @ReactMethod
    fun stopRecording(promise: Promise) {
        try {
            // Rejects only when neither the flag nor the recorder is set, so a stop after a
            // partial start still releases whatever exists.
            if (!isRecording && audioRecord == null) {
                promise.reject("NOT_RECORDING", "当前没有录音")
                return
            }

            isRecording = false
            try {
                // AudioRecord.stop throws IllegalStateException on a recorder that is not
                // initialized; the stop logs it and continues to release and close.
                audioRecord?.stop()
            } catch (stateException: IllegalStateException) {
                android.util.Log.w("PcmRecorder", "停止录音时状态异常: ${stateException.message}")
            }
            // Joining before the streams close lets the loop finish its last write and settles
            // totalAudioSize; after one second the stop proceeds regardless.
            recordingThread?.join(1000) // 最多等待1秒
            recordingThread = null

            audioRecord?.release()
            audioRecord = null

            // 关闭文件流并更新WAV文件头
            try {
                // Both streams are closed before RandomAccessFile reopens the WAV to rewrite its
                // size bytes.
                pcmOutputStream?.close()
                wavOutputStream?.close()
                pcmOutputStream = null
                wavOutputStream = null
                
                // 更新WAV文件头中的数据大小
                wavFilePath?.let { path ->
                    updateWavHeader(path, totalAudioSize)
                }
            } catch (e: Exception) {
                // Close or patch failures are only printed; the promise still resolves with the
                // path and the counted size.
                e.printStackTrace()
            }

            // 内存优化：流式模式不读取全部文件到内存，避免 Base64 OOM
            val base64Data = if (streamMode) {
                ""  // 流式模式下不返回 Base64，由 JS 层通过 onAudioChunk 事件获取
            } else {
                // This returns an empty string when the PCM file is missing, empty or too big for
                // the free heap, so an empty pcmData can also occur in normal mode.
                encodePcmFileToBase64()
            }
            
            val result = Arguments.createMap().apply {
                // The WAV stays in the cache directory until the next start or cleanTempFiles
                // deletes it.
                putString("audioFileURL", wavFilePath)        // WAV文件路径
                putString("pcmData", base64Data)
                // Counts PCM bytes only; for example, 5 s gives 5 × 32000 = 160000 bytes, while
                // the WAV file itself is 160044 bytes.
                putInt("audioFileSize", totalAudioSize)       // 音频数据大小（不含WAV头）
                putInt("sampleRate", SAMPLE_RATE)
                putInt("channels", 1)                         // 单声道
                putInt("bitsPerSample", 16)                   // 16位
                putString("format", "wav")                    // WAV格式
                putBoolean("wasStreamMode", streamMode)       // 是否为流式模式
            }
            // 流式模式结束后重置标志
            streamMode = false
            promise.resolve(result)
        } catch (e: Exception) {
            promise.reject("STOP_ERROR", "停止录音失败: ${e.message}")
        }
    }

    @ReactMethod
    fun isRecording(promise: Promise) {
        // Reports only the flag, which turns false as soon as stopRecording begins, before the
        // files are finalized.
        promise.resolve(isRecording)
    }
    
    /**
     * 清理临时音频文件（供 JS 层调用）
     */
    @ReactMethod
    fun cleanTempFiles() {
        // Runs the same sweep without checking isRecording, so files of an ongoing or
        // just-finished recording are removed too.
        cleanAllTempFiles()
    }

    /**
     * 内存优化的PCM转Base64方法
     * 
     * 策略：
     * 1. 检查可用内存，避免OOM
     * 2. 使用系统Base64编码器
     * 3. 提供降级方案：如果内存不足，返回空字符串而不是崩溃
     */
    @Throws(IOException::class)
    private fun encodePcmFileToBase64(): String {
        // Encodes the separate raw PCM file rather than the WAV, so the Base64 carries no 44-byte
        // header.
        val pcmPath = pcmFilePath ?: return ""
        
        val pcmFile = File(pcmPath)
        if (!pcmFile.exists() || pcmFile.length() <= 0) {
            return ""
        }
        
        val fileSize = pcmFile.length()
        
        // 检查可用内存
        val runtime = Runtime.getRuntime()
        val maxMemory = runtime.maxMemory()
        val usedMemory = runtime.totalMemory() - runtime.freeMemory()
        // Heap still obtainable is the maximum heap minus what is in use, so free space inside the
        // current total heap counts too.
        val availableMemory = maxMemory - usedMemory
        
        // 检查内存是否充足
        val requiredMemory = fileSize * BASE64_MEMORY_MULTIPLIER + MIN_FREE_MEMORY_AFTER_BASE64
        // For example, 10 s of audio is 320000 bytes and needs 320000 × 6 + 33554432 = 35474432
        // bytes of headroom before encoding is tried.
        if (availableMemory < requiredMemory) {
            android.util.Log.e("PcmRecorder", "可用内存不足，跳过 PCM Base64 转换")
            return ""  // 返回空字符串而不是抛异常，避免中断录音流程
        }
        
        // 使用系统Base64编码器
        return try {
            // If allocation still fails, the OutOfMemoryError catch returns an empty string; an
            // IOException from readBytes propagates to stopRecording, which rejects with
            // STOP_ERROR.
            val pcmData = pcmFile.readBytes()
            Base64.encodeToString(pcmData, Base64.NO_WRAP)
        } catch (oom: OutOfMemoryError) {
            android.util.Log.e("PcmRecorder", "PCM Base64 转换内存不足", oom)
            ""
        }
    }

    /**
     * 写入WAV文件头
     * 
     * WAV文件格式说明：
     * - 0-3: "RIFF"
     * - 4-7: 文件大小 - 8 (需要在录音结束后更新)
     * - 8-11: "WAVE"
     * - 12-15: "fmt "
     * - 16-19: 子块大小 (16 for PCM)
     * - 20-21: 音频格式 (1 for PCM)
     * - 22-23: 声道数 (1 for mono)
     * - 24-27: 采样率
     * - 28-31: 字节率 (SampleRate * NumChannels * BitsPerSample/8)
     * - 32-33: 块对齐 (NumChannels * BitsPerSample/8)
     * - 34-35: 位深度
     * - 36-39: "data"
     * - 40-43: 数据大小 (需要在录音结束后更新)
     */
    @Throws(IOException::class)
    private fun writeWavHeader(outputStream: FileOutputStream) {
        // 16000 × 1 × 16 / 8 = 32000 bytes per second.
        val byteRate = SAMPLE_RATE * 1 * 16 / 8  // sampleRate * channels * bitsPerSample / 8
        
        val header = ByteArray(WAV_HEADER_SIZE)
        var offset = 0
        
        // RIFF chunk descriptor
        header[offset++] = 'R'.code.toByte()
        header[offset++] = 'I'.code.toByte()
        header[offset++] = 'F'.code.toByte()
        header[offset++] = 'F'.code.toByte()
        
        // ChunkSize (4 bytes, little-endian)，初始为0，录音结束后更新
        header[offset++] = 0
        header[offset++] = 0
        header[offset++] = 0
        header[offset++] = 0
        
        // Format: "WAVE"
        header[offset++] = 'W'.code.toByte()
        header[offset++] = 'A'.code.toByte()
        header[offset++] = 'V'.code.toByte()
        header[offset++] = 'E'.code.toByte()
        
        // Subchunk1: "fmt "
        header[offset++] = 'f'.code.toByte()
        header[offset++] = 'm'.code.toByte()
        header[offset++] = 't'.code.toByte()
        header[offset++] = ' '.code.toByte()
        
        // Subchunk1Size: 16 for PCM
        header[offset++] = 16
        header[offset++] = 0
        header[offset++] = 0
        header[offset++] = 0
        
        // AudioFormat: 1 for PCM
        header[offset++] = 1
        header[offset++] = 0
        
        // NumChannels: 1
        header[offset++] = 1
        header[offset++] = 0
        
        // SampleRate (4 bytes, little-endian)
        intToByteArray(header, offset, SAMPLE_RATE)
        // intToByteArray fills offset through offset + 3 but does not move offset, hence this
        // manual advance.
        offset += 4
        
        // ByteRate (4 bytes, little-endian)
        intToByteArray(header, offset, byteRate)
        offset += 4
        
        // BlockAlign: NumChannels * BitsPerSample/8 = 1 * 16/8 = 2
        header[offset++] = 2
        header[offset++] = 0
        
        // BitsPerSample: 16
        header[offset++] = 16
        header[offset++] = 0
        
        // Subchunk2: "data"
        header[offset++] = 'd'.code.toByte()
        header[offset++] = 'a'.code.toByte()
        header[offset++] = 't'.code.toByte()
        header[offset++] = 'a'.code.toByte()
        
        // Subchunk2Size: 初始为0，录音结束后更新
        header[offset++] = 0
        header[offset++] = 0
        header[offset++] = 0
        // Index 43 is the last byte of the 44-byte array, so offset is not incremented past it.
        header[offset] = 0
        
        // Written once at start; both size fields stay zero until updateWavHeader runs, so a WAV
        // whose patch failed reports no data.
        outputStream.write(header)
    }
    
    /**
     * 更新WAV文件头中的数据大小字段
     */
    private fun updateWavHeader(wavPath: String, audioDataSize: Int) {
        try {
            // Opened in rw mode to overwrite only the eight size bytes in place, leaving the audio
            // untouched.
            val file = RandomAccessFile(wavPath, "rw")
            
            // 更新 RIFF chunk size (位置4)
            val totalDataLen = audioDataSize + WAV_HEADER_SIZE - 8
            // The RIFF size counts everything after its own 8 bytes; for example, 320000 data
            // bytes give 320036.
            file.seek(4)
            // Written low byte first: 320036 is 0x0004E224, so the bytes written are 0x24, 0xE2,
            // 0x04 and 0x00.
            file.write(totalDataLen and 0xff)
            file.write(totalDataLen shr 8 and 0xff)
            file.write(totalDataLen shr 16 and 0xff)
            file.write(totalDataLen shr 24 and 0xff)
            
            // 更新 data chunk size (位置40)
            file.seek(40)
            file.write(audioDataSize and 0xff)
            file.write(audioDataSize shr 8 and 0xff)
            file.write(audioDataSize shr 16 and 0xff)
            file.write(audioDataSize shr 24 and 0xff)
            
            file.close()
        } catch (e: Exception) {
            // Any failure is only printed; the size fields then keep whatever they held, zero from
            // the initial header.
            e.printStackTrace()
        }
    }
    
    /**
     * 将整数转换为小端序字节数组
     */
    private fun intToByteArray(header: ByteArray, offset: Int, value: Int) {
        // Uses the same low-byte-first order as updateWavHeader: 16000 is 0x3E80 and is stored as
        // 0x80, 0x3E, 0x00, 0x00.
        header[offset] = (value and 0xff).toByte()
        header[offset + 1] = (value shr 8 and 0xff).toByte()
        header[offset + 2] = (value shr 16 and 0xff).toByte()
        header[offset + 3] = (value shr 24 and 0xff).toByte()
    }
    
    /**
     * 写入音频数据到文件
     */
    private fun writeAudioData(buffer: ByteArray, bytesRead: Int): Int {
        // 同时写入PCM和WAV文件
        pcmOutputStream?.write(buffer, 0, bytesRead)
        // Both streams receive identical bytes, so the WAV data section matches the PCM file byte
        // for byte after the header.
        wavOutputStream?.write(buffer, 0, bytesRead)
        // Runs on the recording thread.
        totalAudioSize += bytesRead
        return bytesRead
    }

    /**
     * 发送事件到 JS 层
     */
    private fun sendEvent(eventName: String, params: WritableMap) {
        // Called from the recording thread, once per chunk in stream mode, about 25 events per
        // second at 40 ms each.
        reactApplicationContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, params)
    }
}
