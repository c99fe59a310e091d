package cn.ellazo.torrenix.cstore.plugin.permissions;

import java.util.List;

/**
 * Result of an EsayPermissions request.
 */
public interface OnPermission {

    /** granted: the permissions held; isAll: every requested permission is held. */
    void hasPermission(List<String> granted, boolean isAll);

    /** denied: the permissions refused; quick: at least one was refused for good ("don't ask again"). */
    void noPermission(List<String> denied, boolean quick);
}
