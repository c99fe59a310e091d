/*
 * Stand-in for pjsua2's Account (the native pjsip stack is not served): create() adds the account
 * and, with a registrar set, sends REGISTER to the PBX of the backend stand-in (stub.backend.SipPbx)
 * when the registrar host is its realm; the result comes back through onRegState, a registrar
 * that does not answer as 408. Incoming INVITEs come through onIncomingCall.
 */
package org.pjsip.pjsua2;

import stub.backend.SipPbx;

public class Account {
  private int id = -1;
  private AccountConfig config;
  private volatile boolean registered;

  public Account() {
  }

  public void create(AccountConfig cfg) throws Exception {
    create(cfg, false);
  }

  public void create(AccountConfig cfg, boolean makeDefault) throws Exception {
    Stack.requireInitialized("Account.create");
    if (id >= 0) throw new Exception("Account.create: already created (PJ_EEXISTS)");
    config = cfg;
    id = Stack.nextAccountId();
    Stack.accounts.add(this);
    Stack.log(4, "pjsua_acc.c  Account " + cfg.getIdUri() + " added with id " + id);
    if (cfg.getRegConfig().getRegisterOnAdd() && !cfg.getRegConfig().getRegistrarUri().isEmpty()) sendRegister(true);
  }

  public boolean isValid() {
    return id >= 0;
  }

  public int getId() {
    return id;
  }

  /** renew true sends REGISTER, false un-registers (expires 0). */
  public void setRegistration(boolean renew) throws Exception {
    if (id < 0) throw new Exception("Account.setRegistration: account not created (PJ_EINVAL)");
    if (config.getRegConfig().getRegistrarUri().isEmpty()) throw new Exception("setRegistration: no registrar (PJ_EINVALIDOP)");
    sendRegister(renew);
  }

  boolean isRegistered() {
    return registered;
  }

  AccountConfig config() {
    return config;
  }

  void sendRegister(boolean renew) {
    String registrar = config.getRegConfig().getRegistrarUri();
    String user = Stack.userOf(config.getIdUri());
    SipPbx pbx = SipPbx.get();
    Stack.log(5, "sip_endpoint.c  TX Request msg REGISTER to " + registrar + "\nREGISTER " + registrar
        + " SIP/2.0\nFrom: <" + config.getIdUri() + ">\nExpires: " + (renew ? config.getRegConfig().getTimeoutSec() : 0));
    // A registrar the backend PBX does not serve gets 408 straight away here, whereas pjsip
    // reports 408 only after its REGISTER transaction times out.
    int code = 408;
    String reason = "Request Timeout";
    long expiration = 0;
    if (pbx != null && pbx.serves(Stack.hostOf(registrar))) {
      if (!renew) {
        pbx.unregister(user);
        code = 200;
      } else {
        code = 401;
        for (AuthCredInfo cred : config.getSipConfig().getAuthCreds()) {
          code = pbx.register(user, cred.getUsername(), cred.getRealm(), cred.getDataType(), cred.getData(),
              (session, fromUri) -> incoming(session, fromUri));
          if (code == 200) break;
        }
        if (code == 200) expiration = config.getRegConfig().getTimeoutSec();
      }
      reason = code == 200 ? "OK" : code == 401 ? "Unauthorized" : "Forbidden";
    }
    registered = code == 200 && expiration > 0;
    OnRegStateParam prm = new OnRegStateParam();
    prm.setCode(code);
    prm.setReason(reason);
    prm.setExpiration(expiration);
    String line = "sip_endpoint.c  RX Response msg " + code + "/REGISTER\nSIP/2.0 " + code + " " + reason;
    int level = code == 200 ? 4 : 3;
    Stack.post(() -> {
      Stack.log(level, line);
      if (id >= 0) onRegState(prm);
    });
  }

  private SipPbx.Leg incoming(SipPbx.Session session, String fromUri) {
    Dialog dialog = new Dialog(this, true, config.getIdUri(), fromUri);
    dialog.session = session;
    dialog.state = pjsip_inv_state.PJSIP_INV_STATE_INCOMING;
    OnIncomingCallParam prm = new OnIncomingCallParam();
    prm.setCallId(dialog.id);
    Stack.post(() -> {
      Stack.log(5, "sip_endpoint.c  RX Request msg INVITE from " + fromUri + " SIP/2.0");
      if (id >= 0) onIncomingCall(prm);
    });
    return dialog;
  }

  public void shutdown() {
    if (id < 0) return;
    SipPbx pbx = SipPbx.get();
    // Here the binding is dropped at the PBX directly; pjsip's shutdown sends the registrar a
    // REGISTER with expires 0.
    if (registered && pbx != null) pbx.unregister(Stack.userOf(config.getIdUri()));
    registered = false;
    Stack.accounts.remove(this);
    id = -1;
  }

  public synchronized void delete() {
    shutdown();
  }

  public void onIncomingCall(OnIncomingCallParam prm) {
  }

  public void onInstantMessage(OnInstantMessageParam prm) {
  }

  public void onRegState(OnRegStateParam prm) {
  }
}
