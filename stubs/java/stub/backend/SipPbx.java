/*
 * The SIP cloud's PBX behind the backend stand-in (a vendor service that is not rebuilt): the
 * registrar for its realm, checking digest credentials against the SIP accounts in seed.json
 * (HA1 = MD5(extension:realm:password)), and call routing between the phones registered here and
 * the outside numbers it knows (table sipPeers). The phone side is the pjsua2 stand-in; the other
 * party of a call is driven through answer/hangup/dial, as a person at that number would.
 */
package stub.backend;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SipPbx {
    public static final String REALM = "pbx.local";
    private static volatile SipPbx running;

    /** The phone's end of one call, as the PBX reaches it. */
    public interface Leg {
        void ringing();

        void answered();

        void ended(int code, String reason);
    }

    /** A registered phone: takes an INVITE and returns its end of the new call. */
    public interface Phone {
        Leg incoming(Session session, String fromUri);
    }

    /** One call between a phone (extension) and a peer number. */
    public static final class Session {
        public final String extension;
        public final String peer;
        public final boolean incoming;
        public final StringBuilder dtmf = new StringBuilder();
        public volatile int reinvites;
        public volatile boolean answered;
        public volatile boolean ended;
        volatile Leg leg;

        Session(String extension, String peer, boolean incoming) {
            this.extension = extension;
            this.peer = peer;
            this.incoming = incoming;
        }
    }

    private final Store store;
    private final Map<String, Phone> phones = new ConcurrentHashMap<>();
    private final Map<String, Session> byPeer = new ConcurrentHashMap<>();

    SipPbx(Store store) {
        this.store = store;
    }

    static void start(Store store) {
        running = new SipPbx(store);
    }

    /** The PBX of the started backend stand-in, or null (REGISTERs then go unanswered). */
    public static SipPbx get() {
        return running;
    }

    public boolean serves(String host) {
        return REALM.equalsIgnoreCase(host);
    }

    /** A REGISTER for user with one digest credential; dataType 0 is a plain password, 1 an HA1. */
    public int register(String user, String credUser, String credRealm, int dataType, String data, Phone phone) {
        JsonObject account = store.first("sipAccounts", row -> Store.text(row, "extension").equals(credUser));
        if (account == null || !("*".equals(credRealm) || REALM.equals(credRealm))) return 401;
        String ha1 = dataType == 0 ? md5(credUser + ":" + REALM + ":" + data) : String.valueOf(data);
        if (!Store.text(account, "ha1").equalsIgnoreCase(ha1) || !credUser.equals(user)) return 403;
        phones.put(user, phone);
        return 200;
    }

    public void unregister(String user) {
        phones.remove(user);
    }

    public boolean isRegistered(String extension) {
        return phones.containsKey(extension);
    }

    /** An INVITE from a registered phone: the peer rings (180) or the number is unknown (404). */
    public Session invite(String fromUser, String target, Leg leg) {
        Session session = new Session(fromUser, target, false);
        session.leg = leg;
        boolean known = store.first("sipPeers", row -> Store.text(row, "number").equals(target)) != null;
        if (!phones.containsKey(fromUser)) {
            session.ended = true;
            leg.ended(403, "Forbidden");
        } else if (!known || byPeer.containsKey(target)) {
            session.ended = true;
            leg.ended(known ? 486 : 404, known ? "Busy Here" : "Not Found");
        } else {
            byPeer.put(target, session);
            leg.ringing();
        }
        return session;
    }

    /** The phone answered an incoming call. */
    public void accept(Session session) {
        session.answered = true;
    }

    /** The phone ended the call (CANCEL, reject or BYE). */
    public void hangup(Session session) {
        session.ended = true;
        byPeer.remove(session.peer, session);
    }

    public void dtmf(Session session, String digits) {
        session.dtmf.append(digits);
    }

    public void reinvite(Session session) {
        session.reinvites++;
    }

    public Session session(String peer) {
        return byPeer.get(peer);
    }

    /** The person at peer answers the ringing call. */
    public void answer(String peer) {
        Session session = byPeer.get(peer);
        if (session == null || session.answered) return;
        session.answered = true;
        session.leg.answered();
    }

    /** The person at peer hangs up: BYE when answered, else a CANCEL (incoming) or a decline. */
    public void hangupPeer(String peer) {
        Session session = byPeer.remove(peer);
        if (session == null) return;
        session.ended = true;
        if (session.answered) session.leg.ended(200, "Normal call clearing");
        else if (session.incoming) session.leg.ended(487, "Request Terminated");
        else session.leg.ended(603, "Decline");
    }

    /** The person at peer calls the extension; null when that phone is not registered. */
    public Session dial(String peer, String extension) {
        Phone phone = phones.get(extension);
        if (phone == null || byPeer.containsKey(peer)) return null;
        Session session = new Session(extension, peer, true);
        byPeer.put(peer, session);
        session.leg = phone.incoming(session, "<sip:" + peer + "@" + REALM + ">");
        return session;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
