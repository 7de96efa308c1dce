/*
 * Signs a user in by e-mail, with either an emailed security code or a password, or through a
 * third-party account: Facebook, Twitter and WeChat via the UMeng share API, and Google via Google
 * Sign-In plus Firebase Auth. Clicks check the input and start a view-model request, and the
 * LiveData observers in registerDataObserve chain the next step. A check-email status of "1" leads
 * to sending a code or fetching a public key, and that key RSA-encrypts the password for signIn.
 * Third-party flows store thirdType, id, name and avatar URL in fields, call thirdLogin, then
 * either save the user and finish or open EmailActivity with those fields. The fields isCode and
 * thirdType are set by clicks and read later by callbacks, so they must be set before the request
 * that uses them.
 */
package info.fenridor.bridgingNews.action.me.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.RegexUtils
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger
import com.lorsanix.mvvmlib.ext.setVisible
import com.lorsanix.mvvmlib.ext.showShort
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.me.vm.SignInViewModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.data.bean.news.InitData
import info.fenridor.bridgingNews.utils.MMKVUtil
import info.fenridor.bridgingNews.utils.RSA
import info.fenridor.bridgingNews.utils.UserUtil
import info.fenridor.bridgingNews.widget.popupview.CustomSignInView

class SignInActivity : MBaseVmActivity<SignInViewModel>() {

    /**
     * Read from MMKV under "init_json"; only its facebook flag is used here.
     */
    private var mInitData: InitData? = null
    private var mShareAPI: UMShareAPI? = null

    /**
     * True means security-code mode, false means password mode; set by the two tabs and read both
     * by the sign-in button and by the check-email observer to pick the next request.
     */
    private var isCode = true
    /**
     * Holds the last value delivered by mCodeLD; empty until the first delivery.
     */
    private var code=""

    //type: wechat 2, twitter 3, facebook 4, google 5
    private var thirdType = -1
    /**
     * These three are filled from the UMeng data map or from the Firebase user, with empty strings
     * for missing values, then sent to thirdLogin and again to EmailActivity when the account has
     * no bound e-mail.
     */
    private var thirdUnionId = ""   //thirdPartyId
    private var thirdName = ""
    private var thirdUrl = ""

    /**
     * Only wires listeners and clients; each request starts later from a click, so the lateinit
     * Google fields set by initGoogle at the end are ready before any button can use them.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setMyTitle("Sign in")
        Logger.e("${intent.getStringExtra("param")}")
        mInitData = MMKVUtil.getParcelable("init_json", InitData::class.java)
        // The Facebook icon is shown only when the flag is true; if no init data is stored, the
        // icon keeps its layout visibility.
        if (mInitData != null) {
            findViewById<AppCompatImageView>(R.id.facebook).setVisible(mInitData?.facebook ?: false)
        }
        // The two tabs mirror each other: each shows its own panel and indicator, hides the
        // other's, and swaps the blue and white colours so the active tab is highlighted.
        findViewById<TextView>(R.id.left_tv).setOnClickListener {
            isCode = true
            findViewById<LinearLayoutCompat>(R.id.security_ll).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.password_ll).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.left_iv).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.right_iv).visibility = View.GONE
            findViewById<TextView>(R.id.left_tv).setBackgroundResource(R.drawable.btn_sign_table)
            findViewById<TextView>(R.id.right_tv).setBackgroundResource(R.color.btn_blue)
            findViewById<TextView>(R.id.left_tv).setTextColor(ColorUtils.getColor(R.color.btn_blue))
            findViewById<TextView>(R.id.right_tv).setTextColor(ColorUtils.getColor(R.color.white))
        }
        findViewById<TextView>(R.id.right_tv).setOnClickListener {
            isCode = false
            findViewById<LinearLayoutCompat>(R.id.password_ll).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.security_ll).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.left_iv).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.right_iv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.left_tv).setBackgroundResource(R.color.btn_blue)
            findViewById<TextView>(R.id.right_tv).setBackgroundResource(R.drawable.btn_sign_table)
            findViewById<TextView>(R.id.left_tv).setTextColor(ColorUtils.getColor(R.color.white))
            findViewById<TextView>(R.id.right_tv).setTextColor(ColorUtils.getColor(R.color.btn_blue))
            // The hint is rebuilt at 12 each time the password tab is chosen.
            setHintSize(findViewById(R.id.password_et), getString(R.string.password_length), 12)
        }

        // Tapping the whole row flips the checkbox, and that checkbox must be ticked before any
        // sign-in path goes on.
        findViewById<LinearLayoutCompat>(R.id.sign_box_ll).setOnClickListener {
            findViewById<CheckBox>(R.id.sign_box).isChecked =
                !findViewById<CheckBox>(R.id.sign_box).isChecked
        }
        findViewById<TextView>(R.id.forgot_tv).setOnClickListener {
            // Passes "2" here, while the not-registered dialog in registerDataObserve passes "1".
            ResetPasswordActivity.newInstance(this, "2")
        }

        findViewById<TextView>(R.id.sign_box_tips1).setOnClickListener {
            Logger.e("terms of")
            WebViewActivity.newInstance(this, "https://portal.example/protocol/useragreement.html", "terms")
        }

        findViewById<TextView>(R.id.sign_box_tips2).setOnClickListener {
            Logger.e("policy")
            WebViewActivity.newInstance(this, "https://portal.example/protocol/privacy.html", "policy")
        }
        thirdLoginListener()
        initListener()

        initGoogle()
    }

    /**
     * Wraps the whole hint in one AbsoluteSizeSpan with dip set to true, so the size is in
     * density-independent pixels and covers characters 0 to length.
     */
    private fun setHintSize(et: EditText, str: String, size: Int) {
        val ss: SpannableString = SpannableString(str)
        val absoluteSizeSpan: AbsoluteSizeSpan = AbsoluteSizeSpan(size, true)
        ss.setSpan(absoluteSizeSpan, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        et.hint = SpannableString(ss)
    }

    private fun thirdLoginListener() {
        // The UMeng API object is fetched before the listeners are set, so every click can use it.
        mShareAPI = UMShareAPI.get(this)
        findViewById<AppCompatImageView>(R.id.facebook).setOnClickListener {
            //4
            thirdType = 4
            // thirdType is changed even when the agreement box is unticked, so it always holds the
            // last provider button tapped.
            if (findViewById<CheckBox>(R.id.sign_box).isChecked) {
                mShareAPI?.getPlatformInfo(this, SHARE_MEDIA.FACEBOOK, umAuthListener)
            } else {
                showShort(getString(R.string.agree_first))
            }
        }
        findViewById<AppCompatImageView>(R.id.twitter).setOnClickListener {
            //3
            thirdType = 3
            if (findViewById<CheckBox>(R.id.sign_box).isChecked) {
                mShareAPI?.getPlatformInfo(this, SHARE_MEDIA.TWITTER, umAuthListener)
            } else {
                showShort(getString(R.string.agree_first))
            }
        }
        findViewById<AppCompatImageView>(R.id.wechat).setOnClickListener {
            //2
            thirdType = 2
            if (findViewById<CheckBox>(R.id.sign_box).isChecked) {
                mShareAPI?.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener)
            } else {
                showShort(getString(R.string.agree_first))
            }
        }

        findViewById<AppCompatImageView>(R.id.google).setOnClickListener {
            //5
            thirdType = 5
            if (findViewById<CheckBox>(R.id.sign_box).isChecked) {
                // Google does not go through UMeng: signIn opens the Google chooser, and the
                // result comes back in onActivityResult.
                signIn()
            } else {
                showShort(getString(R.string.agree_first))
            }
        }
    }

    /**
     * Gets the platform profile from getPlatformInfo and turns it into a thirdLogin request.
     */
    private var umAuthListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {
            Logger.e("UMAuthListener-> onStart")
        }

        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>?) {
            Logger.e("UMAuthListener-> onComplete === ${data?.keys}")
            // Only types 2, 3 and 4 are handled here; type 5 reaches thirdLogin through updateUI.
            // E-mail is sent empty because nothing reads it from the UMeng map.
            if (thirdType == 2 || thirdType == 3 || thirdType == 4) {
                // A null map or a missing key gives an empty string, not null.
                thirdUnionId = data?.get("uid") ?: ""
                thirdName = data?.get("name") ?: ""
                thirdUrl = data?.get("iconurl") ?: ""
                mViewModel?.thirdLogin(
                    thirdUnionId,
                    thirdName,
                    thirdUrl,
                    "",
                    thirdType
                )
            }
        }

        // Errors and cancels are only logged; the user sees no message.
        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            Logger.e("UMAuthListener-> onError  $t")
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            Logger.e("UMAuthListener-> onCancel")
        }
    }

    private fun initListener() {
        // The get-code button calls checkEmail(1), not 2: the code is sent only once the
        // mCheckEmailLD observer sees status "1" while in code mode.
        findViewById<TextView>(R.id.get_security_code).setOnClickListener {
            checkEmail(1)
        }

        findViewById<TextView>(R.id.sign_in_btn).setOnClickListener {
            if (findViewById<CheckBox>(R.id.sign_box).isChecked) {
                val email = findViewById<AppCompatEditText>(R.id.email_et).text.toString()
                // The e-mail is checked after trimming, but the code and password below are
                // checked for emptiness only.
                if (TextUtils.isEmpty(email.trim())) {
                    showShort(getString(R.string.account_str))
                    return@setOnClickListener
                }
                if (!RegexUtils.isEmail(email.trim())) {
                    showShort(getString(R.string.mailfortmat_str))
                    return@setOnClickListener
                }
                // Code mode checks the code straight away. Password mode first checks the account,
                // and its observer then gets the public key and calls signIn.
                if (isCode) {
                    val pCode = findViewById<AppCompatEditText>(R.id.security_code).text.toString()
                    if (TextUtils.isEmpty(pCode)) {
                        showShort(getString(R.string.vercode_str))
                        return@setOnClickListener
                    }
                    mViewModel?.checkEmailCode(email.trim(), pCode.trim())
                } else {
                    val pWord = findViewById<AppCompatEditText>(R.id.password_et).text.toString()
                    if (TextUtils.isEmpty(pWord)) {
                        showShort(getString(R.string.password_empty))
                        return@setOnClickListener
                    }
                    checkEmail(1)
                }
            } else {
                showShort(getString(R.string.agree_first))
            }
        }
    }

    //type 1.check 2.send & get code
    private fun checkEmail(type: Int){
        // Emptiness is checked on the raw text and format on the trimmed text, so a blank-only
        // address fails the format check with the invalid-email message.
        val email = findViewById<AppCompatEditText>(R.id.email_et).text.toString()
        if (TextUtils.isEmpty(email)) {
            showShort(getString(R.string.account_str))
            return
        }
        if (!RegexUtils.isEmail(email.trim())) {
            showShort(getString(R.string.vaild_email))
            return
        }
        // Any type other than 1 or 2 passes validation and then does nothing.
        when (type) {
            1 -> {
                mViewModel?.checkEmail(email.trim())
            }
            2->{
                mViewModel?.sendEmailCode(email.trim())
                // Starts a 30000 ms (30 s) countdown on the get-code button right after asking for
                // the code.
                codeTimer(findViewById(R.id.get_security_code), 30000L, true)
            }
        }
    }

    override fun initViewModel(): SignInViewModel {
        // NewInstanceFactory builds SignInViewModel with its no-argument constructor.
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(SignInViewModel::class.java)
    }

    /**
     * Every request result comes back here, and each observer decides the next step, so the order
     * of the e-mail flows lives in these callbacks.
     */
    override fun registerDataObserve() {
        mViewModel?.mCheckEmailLD?.observe(this, { t ->
            Logger.e("${t?.status}")
            // A null response or null status is treated as "0" (not registered); any status other
            // than "0" or "1" is ignored.
            val status = t?.status ?: "0"
            if (status == "0") { //该用户还没注册
                // The dialog's confirm opens ResetPasswordActivity with "1"; cancel only logs.
                val view = CustomSignInView(this)
                    .setStringData("Account doesn't exits?")
                    .setListener({
                        Logger.e("这是确认")
                        ResetPasswordActivity.newInstance(this, "1")
                    }, {
                        Logger.e("这是取消")
                    })
                XPopup.Builder(this)
                    .asCustom(view)
                    .show()
            } else if (status == "1") {//正常登录
                // Example: status "1" in code mode runs checkEmail(2), which sends the code and
                // starts the timer; in password mode it asks for the public key instead.
                if (isCode) {
                    checkEmail(2)
                } else {
                    mViewModel?.getPublicKey()
                }
            }
        })
        mViewModel?.mCodeLD?.observe(this, { t ->
            Logger.e("code received")
            code=t
        })
        mViewModel?.mPublicKeyLD?.observe(this, { t ->
            if (!TextUtils.isEmpty(t)) {
                val email = findViewById<AppCompatEditText>(R.id.email_et).text.toString()
                val pWord = RSA.encrypt(
                    findViewById<AppCompatEditText>(R.id.password_et).text.toString().trim(),
                    t
                )
                mViewModel?.signIn(email.trim(), pWord, t)
            }
        })
        // Both e-mail logins and the bound third-party login save the user only when the result is
        // non-null, but finish the screen either way.
        mViewModel?.mLoginEmailCodeLD?.observe(this, { userInfoBean ->
            if (userInfoBean != null) {
                UserUtil.saveUser(userInfoBean)
            }
            finish()
        })
        mViewModel?.mLoginEmailPassWordLD?.observe(this, { userInfoBean ->
            if (userInfoBean != null) {
                UserUtil.saveUser(userInfoBean)
            }
            finish()
        })
        mViewModel?.mThirdLDBoundEmail?.observe(this, { userInfoBean ->
            if (userInfoBean != null) {
                UserUtil.saveUser(userInfoBean)
            }
            finish()
        })
        // The stored third-party fields and thirdType are read when the result arrives, so they
        // are the values set by the last provider flow.
        mViewModel?.mThirdLDNotBoundEmail?.observe(this, { userInfoBean ->
            EmailActivity.newInstance(
                this,
                3,
                thirdUnionId,
                thirdName,
                thirdUrl,
                thirdType
            )
            finish()
        })
        // Any request error is shown as a short toast of its message.
        mViewModel?.mErrorBean?.observe(this, { t ->
            showShort(t.message)
        })
    }

    override fun fetchData() {

    }

    override fun getContentLayoutId() = R.layout.activity_sign_in

    companion object {

        @JvmStatic
        fun newInstance(context: Context, param: String = "") {
            // Starts the screen with a plain intent and no extras.
            context.startActivity(Intent(context, SignInActivity::class.java))
        }
    }

    //firebase GOOGLE(谷歌)
    private val RC_SIGN_IN = 9001
    /**
     * Both lateinit fields are set in initGoogle; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var googleSignInClient: GoogleSignInClient
    private lateinit var auth: FirebaseAuth
    private val REQ_ONE_TAP: Int = 2
    private var showOneTapUI = true
    /**
     * Only results for RC_SIGN_IN are handled; other request codes just go to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            // getResult throws ApiException when sign-in fails or is cancelled; it is caught below
            // and only logged.
            val task: Task<GoogleSignInAccount>? = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // Google Sign In was successful, authenticate with Firebase
                val account: GoogleSignInAccount = task!!.getResult(ApiException::class.java)
                Logger.e("onActivityResult-----------firebaseAuthWithGoogle:" + account.id)
                // The ID token is present because initGoogle asks for it with requestIdToken.
                val mIdToken = account.idToken!!
                firebaseAuthWithGoogle(mIdToken)
            } catch (e: ApiException) {
                // Google Sign In failed, update UI appropriately
                Logger.e("onActivityResult-----------Google sign in failed $e", e)
            }
        }
    }

    private fun initGoogle() {
        // Asks for an ID token issued for the web client id, so the account can become a Firebase
        // credential, and asks for the e-mail so updateUI can pass it on.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(this, gso)

        // Initialize Firebase Auth
        auth = Firebase.auth
    }

    private fun firebaseAuthWithGoogle(idToken: String) {
        // The credential is built from the ID token alone, with a null access token.
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        // The listener is tied to this activity and is removed when it stops, so a late result
        // does not call back into a stopped screen.
        auth.signInWithCredential(credential)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    // Sign in success, update UI with the signed-in user's information
                    Logger.e("signInWithCredential:success")
                    val user: FirebaseUser? = auth.currentUser
                    // A null current user still reaches updateUI, which then sends empty strings.
                    updateUI(user)
                } else {
                    // If sign in fails, display a message to the user.
                    Logger.e("signInWithCredential:failure", task.exception)
                    showShort(task.exception?.message)
                }
            }
    }

    private fun signIn() {
        val signInIntent = googleSignInClient.signInIntent
        // The chooser result comes back in onActivityResult under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    /**
     * Like the UMeng path, but the Firebase user's e-mail is sent to thirdLogin, and thirdType
     * still holds the 5 set by the Google button.
     */
    private fun updateUI(user: FirebaseUser?) {
        Logger.e("user-------------${user?.providerData}")
        // Kept, as for the other platforms, for the e-mail screen when no e-mail is bound yet.
        thirdUnionId = user?.uid ?: ""
        thirdName = user?.displayName ?: ""
        // The photo Uri is turned into a string; no photo gives an empty string.
        thirdUrl = user?.photoUrl?.toString() ?: ""
        mViewModel?.thirdLogin(
            thirdUnionId,
            thirdName,
            thirdUrl,
            user?.email ?: "",
            thirdType
        )
    }
}
