package info.fenridor.bridgingNews.utils

import info.fenridor.bridgingNews.data.bean.me.User

/**
 * The signed-in user, kept in MMKV: the User under "user", "is_login" and the id under "userId".
 */
object UserUtil {
    private const val KEY_USER = "user"
    private const val KEY_IS_LOGIN = "is_login"
    private const val KEY_USER_ID = "userId"

    /**
     * Same as getUserId(); "" when nobody is signed in.
     */
    @get:JvmName("userId")
    val userId: String
        get() = getUserId()

    fun saveUser(user: User) {
        MMKVUtil.putValue(KEY_USER, user)
        MMKVUtil.putValue(KEY_IS_LOGIN, true)
        MMKVUtil.putValue(KEY_USER_ID, user.user_id ?: "")
    }

    fun getUser(): User? = MMKVUtil.getParcelable(KEY_USER, User::class.java)

    fun isLogin(): Boolean = MMKVUtil.getBoolean(KEY_IS_LOGIN)

    fun getUserId(): String = MMKVUtil.getString(KEY_USER_ID)

    fun getUserName(): String = getUser()?.personName ?: ""

    fun getUserEmail(): String = getUser()?.email ?: ""

    fun clearUser() {
        MMKVUtil.removeKey(KEY_USER)
        MMKVUtil.removeKey(KEY_IS_LOGIN)
        MMKVUtil.removeKey(KEY_USER_ID)
    }
}
