/*
 * Stand-in for pjsua2's JNI glue (libpjsua2.so, the native pjsip stack, is not served): the
 * members the committed SWIG classes call. A "native object" is a pointer into this class's heap
 * of field maps; getters and setters read and write those fields, nested structs are embedded
 * and copied on set, as the C++ side does. The stack's behaviour (registration, calls, media)
 * lives in Endpoint, Account and Call.
 */
package org.pjsip.pjsua2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class pjsua2JNI {
  private static final AtomicLong NEXT = new AtomicLong(1);
  /**
   * Each native object here is a map of fields in a Java heap, addressed by a counter that starts
   * at 1 and never reuses a value, whereas the real pjsua2JNI methods are native and work on the
   * C++ stack's own memory.
   */
  private static final Map<Long, Map<String, Object>> HEAP = new ConcurrentHashMap<>();

  private static long alloc(String... embedded) {
    long ptr = NEXT.getAndIncrement();
    Map<String, Object> fields = new ConcurrentHashMap<>();
    for (String name : embedded) fields.put(name, alloc());
    HEAP.put(ptr, fields);
    return ptr;
  }

  private static void free(long ptr) {
    HEAP.remove(ptr);
  }

  private static Map<String, Object> obj(long ptr) {
    Map<String, Object> fields = HEAP.get(ptr);
    // Using a deleted pointer throws NullPointerException in this stub, a check the real native
    // glue does not make.
    if (fields == null) throw new NullPointerException("native object " + ptr + " is deleted");
    return fields;
  }

  @SuppressWarnings("unchecked")
  private static <T> T get(long ptr, String field, T def) {
    Object value = obj(ptr).get(field);
    return value == null ? def : (T) value;
  }

  private static void set(long ptr, String field, Object value) {
    if (value == null) obj(ptr).remove(field); else obj(ptr).put(field, value);
  }

  /** Copies the struct at src into the struct embedded in ptr under field. */
  private static void copy(long ptr, String field, long src) {
    Map<String, Object> into = obj((Long) obj(ptr).get(field));
    into.clear();
    if (src != 0) into.putAll(obj(src));
  }

  /** A pointer for a stand-in object passed to native code together with the object itself. */
  static long handleOf(Object o) {
    return o == null ? 0 : (1L << 32) | System.identityHashCode(o);
  }

  public static long new_AccountShutdownParam() { return alloc(); }
  public static void delete_AccountShutdownParam(long p) { free(p); }
  public static boolean AccountShutdownParam_force_get(long p, AccountShutdownParam o) { return get(p, "force", false); }
  public static void AccountShutdownParam_force_set(long p, AccountShutdownParam o, boolean v) { set(p, "force", v); }

  public static long new_AccountTextConfig() { return alloc(); }
  public static void delete_AccountTextConfig(long p) { free(p); }
  public static long AccountTextConfig_SWIGUpcast(long p) { return p; }
  public static int AccountTextConfig_redundancyLevel_get(long p, AccountTextConfig o) { return get(p, "redundancyLevel", 0); }
  public static void AccountTextConfig_redundancyLevel_set(long p, AccountTextConfig o, int v) { set(p, "redundancyLevel", v); }

  public static void AccountTextConfig_readObject(long p, AccountTextConfig o, long np, ContainerNode node) throws Exception {
    set(p, "redundancyLevel", node.readInt("redundancyLevel"));
  }

  public static void AccountTextConfig_writeObject(long p, AccountTextConfig o, long np, ContainerNode node) throws Exception {
    node.writeInt("redundancyLevel", AccountTextConfig_redundancyLevel_get(p, o));
  }

  public static long new_AiMediaEvent() { return alloc(); }
  public static void delete_AiMediaEvent(long p) { free(p); }
  public static int AiMediaEvent_status_get(long p, AiMediaEvent o) { return get(p, "status", 0); }
  public static void AiMediaEvent_status_set(long p, AiMediaEvent o, int v) { set(p, "status", v); }
  public static String AiMediaEvent_text_get(long p, AiMediaEvent o) { return get(p, "text", ""); }
  public static void AiMediaEvent_text_set(long p, AiMediaEvent o, String v) { set(p, "text", v); }
  public static int AiMediaEvent_type_get(long p, AiMediaEvent o) { return get(p, "type", 0); }
  public static void AiMediaEvent_type_set(long p, AiMediaEvent o, int v) { set(p, "type", v); }

  public static long new_AiMediaPortParam() { return alloc(); }
  public static void delete_AiMediaPortParam(long p) { free(p); }
  public static long AiMediaPortParam_ptimeMsec_get(long p, AiMediaPortParam o) { return get(p, "ptimeMsec", 20L); }
  public static void AiMediaPortParam_ptimeMsec_set(long p, AiMediaPortParam o, long v) { set(p, "ptimeMsec", v); }
  public static boolean AiMediaPortParam_vadEnabled_get(long p, AiMediaPortParam o) { return get(p, "vadEnabled", false); }
  public static void AiMediaPortParam_vadEnabled_set(long p, AiMediaPortParam o, boolean v) { set(p, "vadEnabled", v); }

  public static long new_AudioMediaAddInfo() { return alloc(); }
  public static void delete_AudioMediaAddInfo(long p) { free(p); }
  public static long AudioMediaAddInfo_mediaId_get(long p, AudioMediaAddInfo o) { return get(p, "mediaId", 0L); }
  public static void AudioMediaAddInfo_mediaId_set(long p, AudioMediaAddInfo o, long v) { set(p, "mediaId", v); }

  public static long new_AudioMediaRemoveInfo() { return alloc(); }
  public static void delete_AudioMediaRemoveInfo(long p) { free(p); }
  public static long AudioMediaRemoveInfo_mediaId_get(long p, AudioMediaRemoveInfo o) { return get(p, "mediaId", 0L); }
  public static void AudioMediaRemoveInfo_mediaId_set(long p, AudioMediaRemoveInfo o, long v) { set(p, "mediaId", v); }

  public static long new_AudioMediaConnectInfo() { return alloc(); }
  public static void delete_AudioMediaConnectInfo(long p) { free(p); }
  public static int AudioMediaConnectInfo_adjLevel_get(long p, AudioMediaConnectInfo o) { return get(p, "adjLevel", 0); }
  public static void AudioMediaConnectInfo_adjLevel_set(long p, AudioMediaConnectInfo o, int v) { set(p, "adjLevel", v); }
  public static long AudioMediaConnectInfo_mediaId_get(long p, AudioMediaConnectInfo o) { return get(p, "mediaId", 0L); }
  public static void AudioMediaConnectInfo_mediaId_set(long p, AudioMediaConnectInfo o, long v) { set(p, "mediaId", v); }
  public static long AudioMediaConnectInfo_targetMediaId_get(long p, AudioMediaConnectInfo o) { return get(p, "targetMediaId", 0L); }
  public static void AudioMediaConnectInfo_targetMediaId_set(long p, AudioMediaConnectInfo o, long v) { set(p, "targetMediaId", v); }

  public static long new_AudioMediaDisconnectInfo() { return alloc(); }
  public static void delete_AudioMediaDisconnectInfo(long p) { free(p); }
  public static long AudioMediaDisconnectInfo_mediaId_get(long p, AudioMediaDisconnectInfo o) { return get(p, "mediaId", 0L); }
  public static void AudioMediaDisconnectInfo_mediaId_set(long p, AudioMediaDisconnectInfo o, long v) { set(p, "mediaId", v); }
  public static long AudioMediaDisconnectInfo_targetMediaId_get(long p, AudioMediaDisconnectInfo o) { return get(p, "targetMediaId", 0L); }
  public static void AudioMediaDisconnectInfo_targetMediaId_set(long p, AudioMediaDisconnectInfo o, long v) { set(p, "targetMediaId", v); }

  public static long new_AudioMediaOpParam() { return alloc("addInfo", "connectInfo", "disconnectInfo", "removeInfo"); }
  public static void delete_AudioMediaOpParam(long p) { free(p); }
  public static long AudioMediaOpParam_addInfo_get(long p, AudioMediaOpParam o) { return get(p, "addInfo", 0L); }
  public static void AudioMediaOpParam_addInfo_set(long p, AudioMediaOpParam o, long v, AudioMediaAddInfo a) { copy(p, "addInfo", v); }
  public static long AudioMediaOpParam_connectInfo_get(long p, AudioMediaOpParam o) { return get(p, "connectInfo", 0L); }
  public static void AudioMediaOpParam_connectInfo_set(long p, AudioMediaOpParam o, long v, AudioMediaConnectInfo a) { copy(p, "connectInfo", v); }
  public static long AudioMediaOpParam_disconnectInfo_get(long p, AudioMediaOpParam o) { return get(p, "disconnectInfo", 0L); }
  public static void AudioMediaOpParam_disconnectInfo_set(long p, AudioMediaOpParam o, long v, AudioMediaDisconnectInfo a) { copy(p, "disconnectInfo", v); }
  public static long AudioMediaOpParam_removeInfo_get(long p, AudioMediaOpParam o) { return get(p, "removeInfo", 0L); }
  public static void AudioMediaOpParam_removeInfo_set(long p, AudioMediaOpParam o, long v, AudioMediaRemoveInfo a) { copy(p, "removeInfo", v); }

  /** The AI media port: a port that streams call audio to an outside service once connected. */
  public static long new_AudioMediaAiPort() { return alloc(); }
  public static void delete_AudioMediaAiPort(long p) { free(p); }
  public static long AudioMediaAiPort_SWIGUpcast(long p) { return p; }
  public static void AudioMediaAiPort_director_connect(AudioMediaAiPort self, long p, boolean own, boolean weak) { set(p, "director", self); }
  public static void AudioMediaAiPort_change_ownership(AudioMediaAiPort self, long p, boolean own) { set(p, "owned", own); }
  public static void AudioMediaAiPort_createPort__SWIG_0(long p, AudioMediaAiPort o, long pp, AiMediaPortParam prm) { set(p, "ptimeMsec", prm.getPtimeMsec()); set(p, "created", true); }
  public static void AudioMediaAiPort_createPort__SWIG_1(long p, AudioMediaAiPort o) { set(p, "created", true); }

  public static void AudioMediaAiPort_connect(long p, AudioMediaAiPort o, String options, String id) throws Exception {
    if (!get(p, "created", false)) throw new Exception("AudioMediaAiPort: createPort() first (PJ_EINVALIDOP)");
    set(p, "connectedTo", id);
  }

  public static void AudioMediaAiPort_disconnect(long p, AudioMediaAiPort o) { set(p, "connectedTo", null); }
  public static void AudioMediaAiPort_onEvent(long p, AudioMediaAiPort o, long ep, AiMediaEvent event) { }
  public static void AudioMediaAiPort_onEventSwigExplicitAudioMediaAiPort(long p, AudioMediaAiPort o, long ep, AiMediaEvent event) { }

  /** A challenge made outside an authentication callback is not valid: nothing to answer. */
  public static long new_AuthChallenge() { return alloc(); }
  public static void delete_AuthChallenge(long p) { free(p); }
  public static boolean AuthChallenge_isValid(long p, AuthChallenge o) { return get(p, "valid", false); }
  public static int AuthChallenge_abandon(long p, AuthChallenge o) { return answerChallenge(p); }
  public static int AuthChallenge_respond__SWIG_0(long p, AuthChallenge o) { return answerChallenge(p); }
  public static int AuthChallenge_respond__SWIG_1(long p, AuthChallenge o, long vp, AuthCredInfoVector infos) { return answerChallenge(p); }

  public static long AuthChallenge_defer(long p, AuthChallenge o) throws Exception {
    if (!AuthChallenge_isValid(p, o)) throw new Exception("AuthChallenge: not valid (PJ_EINVALIDOP)");
    long copy = alloc();
    obj(copy).putAll(obj(p));
    return copy;
  }

  private static int answerChallenge(long p) {
    if (!get(p, "valid", false)) return 70004; // PJ_EINVAL
    set(p, "valid", false);
    return 0;
  }
}
