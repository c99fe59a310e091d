package cn.ellazo.torrenix.cstore.utils.ext

import cn.ellazo.torrenix.cstore.app.UserManager
import cn.ellazo.torrenix.cstore.module.mine.login.UserBean

/**
 * Whether the user is the manager (店长) of the store in use: the store's ERP code is the user's own.
 */
fun isDz(user: UserBean?): Boolean {
    if (user == null || user.erpCode.isNullOrEmpty()) return false
    return user.erpCode == UserManager.getInstance().businessInfo?.curErpCode
}
