/*
 * Shows the account screen: a header with the signed-in user, rows that open other screens, cache
 * clearing, and switches that bind or unbind third-party accounts. initView wires every click, and
 * rows that need an account show the login dialog when UserUtil reports no login. User data flows
 * from MeViewModel's LiveData into updateLoginUI, and the flag isUpdateSwitchButtonStatus decides
 * whether the plain user stream or the third-party stream gets drawn. A bind starts in
 * setSwitchUI, passes through the UMeng auth listener or the Google and Firebase sign-in, and ends
 * in thirdLogin on the view model; errors and cancels turn the switch back off.
 */
package info.fenridor.bridgingNews.action.me.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelProvider

import com.blankj.utilcode.util.AppUtils
import com.bumptech.glide.Glide
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.kyleduo.switchbutton.SwitchButton
import com.orhanobut.logger.Logger
import com.lorsanix.mvvmlib.ext.setVisible
import com.lorsanix.mvvmlib.ext.showShort
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.city.ui.ApplyActivity
import info.fenridor.bridgingNews.action.city.ui.CityStateActivity
import info.fenridor.bridgingNews.action.me.ui.AccountSecurityActivity
import info.fenridor.bridgingNews.action.me.ui.CommentListActivity
import info.fenridor.bridgingNews.action.me.ui.EmailActivity
import info.fenridor.bridgingNews.action.me.ui.MyProfileActivity
import info.fenridor.bridgingNews.action.me.ui.QuestionAddActivity
import info.fenridor.bridgingNews.action.me.ui.QuestionListActivity
import info.fenridor.bridgingNews.action.me.ui.SaveRecordActivity
import info.fenridor.bridgingNews.action.me.ui.SignInActivity
import info.fenridor.bridgingNews.action.me.ui.WebViewActivity
import info.fenridor.bridgingNews.action.me.vm.MeViewModel
import info.fenridor.bridgingNews.base.MBaseVmFragment
import info.fenridor.bridgingNews.data.bean.city.CityNumberInfo
import info.fenridor.bridgingNews.data.bean.me.User
import info.fenridor.bridgingNews.data.bean.news.InitData
import info.fenridor.bridgingNews.utils.DataCleanManager
import info.fenridor.bridgingNews.utils.DialogUtil
import info.fenridor.bridgingNews.utils.ImgUtils
import info.fenridor.bridgingNews.utils.MMKVUtil
import info.fenridor.bridgingNews.utils.UserUtil

import kotlin.jvm.JvmStatic

class MeFragment : MBaseVmFragment<MeViewModel>() {
	
	companion object {
		/**
		 * Request code passed to startActivityForResult in signIn and matched again in
		 * onActivityResult to pick out the Google sign-in result.
		 */
		private const val RC_SIGN_IN = 9001

		@JvmStatic
		fun newInstance(param1: String, param2: String) =
			MeFragment().apply {
				// The fragment is built with an empty argument Bundle.
				arguments = Bundle().apply {
				}
			}
	}
	
	/**==========<Caching>====================================================================**/
	val cacheManager = DataCleanManager()
	
	/**
	 * Created in initUmeng from initView, so it is set before any switch click can call
	 * getPlatformInfo on it.
	 */
	private var mShareAPI: UMShareAPI? = null
	private var mShareMedia: SHARE_MEDIA? = null
	/**
	 * Read from MMKV under "init_json" in initView; only its facebook flag is used here.
	 */
	private var mInitData: InitData? = null
	/**
	 * Mirrors the checked value of the last setSwitchUI call. While true, only mUserThirdLD
	 * updates the header; while false, only mUserLD does. updateLoginUI resets it to false when it
	 * finishes.
	 */
	private var isUpdateSwitchButtonStatus = false
	/**
	 * Set from the user's bound types in updateLoginUI and cleared by signOut; the sign-out button
	 * uses it to decide whether Firebase must also be signed out.
	 */
	var isGoogleLogin = false //google登录状态

	//授权状态
	private var thirdType = -1
	/**
	 * These hold the platform identity from the last auth callback, so the not-bound-email
	 * observer can pass them to EmailActivity after thirdLogin answers. thirdType starts at -1,
	 * which setSwitchUI treats as no pending platform.
	 */
	private var thirdUnionId = ""
	private var thirdName = ""
	private var thirdUrl = ""
	
	private fun initUmeng() {
		mShareAPI = UMShareAPI.get(requireContext())
	}
	
	/**
	 * Order matters: the UMeng and Google clients must exist before any switch listener below can
	 * fire a bind.
	 */
	override fun initView() {
		initUmeng()
		initGoogle() //google 登录初始化
		mInitData =
			MMKVUtil.getParcelable("init_json", InitData::class.java)
		mInitData?.let {
			// The Facebook row is shown only when the cached init data says true; a null flag
			// counts as false. Without cached data, the layout's default visibility stays.
			requireView().findViewById<LinearLayout>(R.id.facebook_ll).setVisible( it.facebook?:false)
		}
		requireView().findViewById<LinearLayoutCompat>(R.id.sign_in_ll).setOnClickListener {
			if (UserUtil.isLogin()) {
				MyProfileActivity.newInstance(requireContext())
			} else {
				SignInActivity.newInstance(requireContext(), "ceshi")
			}
		}
		// The saved list and the record list open the same activity, with 1 here and 2 for
		// record_tv.
		requireView().findViewById<TextView>(R.id.save_tv).setOnClickListener { //保存类
			if (UserUtil.isLogin()) {
				SaveRecordActivity.newInstance(requireContext(), 1)
			} else {
				DialogUtil.showLogin(this@MeFragment.requireContext())
			}
		}
		requireView().findViewById<TextView>(R.id.city_tv).setOnClickListener {
			if (UserUtil.isLogin()) {
				// No screen opens here directly; the answer arrives through the cityStateList
				// observer, which picks the state page or the apply page.
				mViewModel?.selectState()
			} else {
				DialogUtil.showLogin(requireContext())
			}
		}
		requireView().findViewById<TextView>(R.id.record_tv).setOnClickListener {
			if (UserUtil.isLogin()) {
				SaveRecordActivity.newInstance(requireContext(), 2)
			} else {
				DialogUtil.showLogin(this@MeFragment.requireContext())
			}
		}
		requireView().findViewById<TextView>(R.id.comments_tv).setOnClickListener {
			if (UserUtil.isLogin()) {
				CommentListActivity.newInstance(requireContext())
			} else {
				DialogUtil.showLogin(requireContext())
			}
		}
		requireView().findViewById<LinearLayout>(R.id.question_ll).setOnClickListener {
			if(UserUtil.isLogin()) {
				QuestionListActivity.newInstance(requireContext())
			}else{
				DialogUtil.showLogin(requireContext())
			}
		}
		//申诉反馈
		requireView().findViewById<LinearLayout>(R.id.feedback_ll).setOnClickListener {
			if(UserUtil.isLogin()) {
				QuestionAddActivity.newInstance(requireContext(), 2)
			}else{
				DialogUtil.showLogin(requireContext())
			}
		}
		//清理缓存
		requireView().findViewById<LinearLayout>(R.id.cache_ll).setOnClickListener {
			// The toast is shown before clearing. The size label is then read again, so it shows
			// what is left after clearAllCache.
			showShort("Cache clear successfully")
			cacheManager.clearAllCache(requireContext())
			requireView().findViewById<TextView>(R.id.cache_tv).text =
				cacheManager.getTotalCacheSize(requireContext())
		}
		requireView().findViewById<LinearLayout>(R.id.service_ll).setOnClickListener { //用户服务条款
			WebViewActivity.newInstance(
				requireContext(),
				"https://news.example/protocol/useragreement.html",
				"terms"
			)
		}
		requireView().findViewById<LinearLayout>(R.id.privacy_ll).setOnClickListener {  //隐私政策
			WebViewActivity.newInstance(
				requireContext(),
				"https://news.example/protocol/privacy.html",
				"privacy"
			)
		}
		requireView().findViewById<LinearLayout>(R.id.as_ll).setOnClickListener {  //账户与安全
			if (UserUtil.isLogin()) {
				AccountSecurityActivity.startActivity(requireContext())
			} else {
				DialogUtil.showLogin(requireContext())
			}
		}
		requireView().findViewById<LinearLayout>(R.id.email_ll).setOnClickListener { //邮箱签名
			// Unlike most rows, this opens without a login check, in mode 1; the not-bound-email
			// flow opens the same activity in mode 3.
			EmailActivity.newInstance(requireContext(), 1)
		}
		//绑定第三方
		requireView().findViewById<SwitchButton>(R.id.facebook_sw).setOnClickListener {
			// Each switch first records its type code and UMeng platform, because setSwitchUI and
			// the auth callbacks read these fields and not the view.
			thirdType = 4
			mShareMedia = SHARE_MEDIA.FACEBOOK
			Logger.e("ischeck = ${requireView().findViewById<SwitchButton>(R.id.facebook_sw).isChecked}")
			// isRequest is true, so an unchecked state unbinds through delThirdBind and a checked
			// state starts authorization.
			setSwitchUI(requireView().findViewById<SwitchButton>(R.id.facebook_sw), requireView().findViewById<SwitchButton>(R.id.facebook_sw).isChecked, true)
		}
		requireView().findViewById<SwitchButton>(R.id.twitter_sw).setOnClickListener {
			thirdType = 3
			mShareMedia = SHARE_MEDIA.TWITTER
			Logger.e("ischeck = ${requireView().findViewById<SwitchButton>(R.id.twitter_sw).isChecked}")
			setSwitchUI(requireView().findViewById<SwitchButton>(R.id.twitter_sw), requireView().findViewById<SwitchButton>(R.id.twitter_sw).isChecked, true)
		}
		requireView().findViewById<SwitchButton>(R.id.wechat_sw).setOnClickListener {
			thirdType = 2
			mShareMedia = SHARE_MEDIA.WEIXIN
			Logger.e("ischeck = ${requireView().findViewById<SwitchButton>(R.id.wechat_sw).isChecked}")
			setSwitchUI(requireView().findViewById<SwitchButton>(R.id.wechat_sw), requireView().findViewById<SwitchButton>(R.id.wechat_sw).isChecked, true)
		}
		requireView().findViewById<SwitchButton>(R.id.google_sw).setOnClickListener {
			// No mShareMedia is set, because setSwitchUI sends type 5 to the Google sign-in and
			// not to UMeng.
			thirdType = 5
			Logger.e("ischeck = ${requireView().findViewById<SwitchButton>(R.id.google_sw).isChecked}")
			setSwitchUI(requireView().findViewById<SwitchButton>(R.id.google_sw), requireView().findViewById<SwitchButton>(R.id.google_sw).isChecked, true)
		}
		requireView().findViewById<TextView>(R.id.sign_out_btn).setOnClickListener { //退出登录
			// The Firebase session is ended only when the last drawn user had Google bound.
			if(isGoogleLogin){ //Google login
				signOut()
			}
			UserUtil.clearUser()
			// After the local user is cleared, the view model is asked to reload the user so the
			// observers can redraw the header.
			fetchDate()
			showShort("Signed out")
		}

		
		requireView().findViewById<TextView>(R.id.cache_tv).text = cacheManager.getTotalCacheSize(requireContext())
		requireView().findViewById<TextView>(R.id.version_tv).text = "v ${AppUtils.getAppVersionName()}"
	}
	
	override fun fetchDate() {
		mViewModel?.initUser()

	}
	
	/**
	 * The status bar is blue while this tab is visible and white when it is hidden.
	 */
	override fun onHiddenChanged(hidden: Boolean) {
		super.onHiddenChanged(hidden)
		if (!hidden) {
			showBarColor(R.color.btn_blue)
		} else {
			showBarColor(R.color.white)
		}
	}
	
	override fun onResume() {
		super.onResume()
		// The user is reloaded on each resume only while MMKV's "is_login" flag is set.
		if (MMKVUtil.getBoolean("is_login")) {
			fetchDate()
		}
		// The bar is blue only when the stored index equals 4; any other value, including a
		// missing one, gives white.
		if (MMKVUtil.getInt("curt_button_index") == 4) {
			showBarColor(R.color.btn_blue)
		} else {
			showBarColor(R.color.white)
		}
	}
	
	override fun getLayoutId() = R.layout.fragment_me
	
	/**
	 * Uses NewInstanceFactory with this fragment as the owner, so the view model lives as long as
	 * the fragment.
	 */
	override fun initViewModel() =
		ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModel::class.java)
	
	override fun registerDataObserve() {
		//用户登录信息
		mViewModel?.mUserLD?.observe(this) { user ->
			Logger.e("mUserLD-->user = $user   isUpdateSwitchButtonStatus = ${isUpdateSwitchButtonStatus} ")
			// While a bind is in flight (flag true), plain user updates are skipped so they cannot
			// repaint the switches mid-request.
			if (!isUpdateSwitchButtonStatus) {
				updateLoginUI(user) //更新登录状态UI
			}
		}
		//第三方授权信息，授权回调也更新用户信息
		mViewModel?.mUserThirdLD?.observe(this) { user ->
			Logger.e("mUserThirdLD-->user = $user   isUpdateSwitchButtonStatus = ${isUpdateSwitchButtonStatus} ")
			if (isUpdateSwitchButtonStatus) {
				updateLoginUI(user) //更新登录状态UI
			}
		}
		//绑定三方时，email 为空， 跳转到绑定邮箱页面
		mViewModel?.mThirdLDNotBoundEmail?.observe(this){
			// Uses the identity saved by the auth callback or updateUI; those fields are always
			// assigned before thirdLogin is called.
			EmailActivity.newInstance(requireContext(), 3, thirdUnionId, thirdName, thirdUrl, thirdType)
		}
		
		//城市申请状态：有记录进入状态页，否则进入申请页
		mViewModel?.cityStateList?.observe(this) {
			// A non-empty list whose first entry is not null opens the state page, and
			// return@observe stops the fall-through. An empty list or a null first entry reaches
			// ApplyActivity.
			if (it.isNotEmpty()) {
				val cityNumberInfo = it[0] as CityNumberInfo?
				cityNumberInfo?.let {
					CityStateActivity.newInstance(
						this@MeFragment.requireContext(),
						it.checkType,
						it.enterType,
						cityNumberInfo
					)
					return@observe
				}
			}
			ApplyActivity.newInstance(requireContext())
		}
	}
	
	/**
	 * A null user means signed out: the default avatar shows, and the sign-out button and bind
	 * section are hidden. Otherwise each switch is checked when its type code is in
	 * user.thirdType, and a null list leaves all off. Example: thirdType [2, 5] checks WeChat and
	 * Google and sets isGoogleLogin to true.
	 */
	private fun updateLoginUI(user: User?) {
		if (user == null) { //未登录状态
			requireView().findViewById<AppCompatTextView>(R.id.user_name_tv).text = "Not sign in"
			Glide.with(requireContext()).load(R.mipmap.ic_user_def)
				.into(requireView().findViewById<ImageView>(R.id.me_ico))
			requireView().findViewById<TextView>(R.id.sign_out_btn).setVisible(false)
			requireView().findViewById<LinearLayoutCompat>(R.id.ll_third_email_bind).setVisible(false)
		} else {  //登录状态
			requireView().findViewById<AppCompatTextView>(R.id.user_name_tv).text = user.personName
			ImgUtils.loadCircleImage(requireView().findViewById<ImageView>(R.id.me_ico), user.headImageUrl)
			requireView().findViewById<TextView>(R.id.sign_out_btn).setVisible(true)
			requireView().findViewById<LinearLayoutCompat>(R.id.ll_third_email_bind).setVisible(true)
			
			// isRequest defaults to false, so repainting from server data never starts a bind or
			// unbind.
			setSwitchUI(requireView().findViewById<SwitchButton>(R.id.facebook_sw), user.thirdType?.contains(4) ?: false)
			setSwitchUI(requireView().findViewById<SwitchButton>(R.id.twitter_sw) , user.thirdType?.contains(3) ?: false)
			setSwitchUI(requireView().findViewById<SwitchButton>(R.id.wechat_sw), user.thirdType?.contains(2) ?: false)
			isGoogleLogin= user.thirdType?.contains(5) ?: false
			setSwitchUI(requireView().findViewById<SwitchButton>(R.id.google_sw), isGoogleLogin)
		}
		// Each setSwitchUI call above leaves the flag equal to its own checked value, so it is
		// reset here and later plain user updates are drawn again.
		isUpdateSwitchButtonStatus = false
	}
	
	/**
	 * Repaints the switch colours and checked state. Only with isRequest and a positive thirdType
	 * does it also call the server or a sign-in flow.
	 */
	private fun setSwitchUI(view: SwitchButton, checked: Boolean, isRequest: Boolean = false) {
		isUpdateSwitchButtonStatus = checked
		view.setThumbColorRes(R.color.white)
		view.isChecked = checked
		if (checked) {
			view.setBackColorRes(R.color.btn_blue)
		} else {
			view.setBackColorRes(R.color.color_d7dbe0)
		}
		// Unchecked means unbind the type. Type 5 opens the Google sign-in intent, and any other
		// type asks UMeng for platform info, which answers in umAuthListener.
		if (isRequest && thirdType > 0) {
			if (!checked) {
				mViewModel?.delThirdBind(thirdType)
			} else if(thirdType == 5){
				signIn()
			}else {
				mShareAPI?.getPlatformInfo(requireActivity(), mShareMedia, umAuthListener)
			}
		}
	}
	
	/**
	 * UMeng calls this listener for getPlatformInfo; it reads thirdType from the fragment, so it
	 * assumes the last clicked switch is the one being authorized.
	 */
	private var umAuthListener = object : UMAuthListener {
		override fun onStart(platform: SHARE_MEDIA?) {
			Logger.e("UMAuthListener-> onStart")
		}
		
		override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
			Logger.e("UMAuthListener-> onComplete === $data")
			when (thirdType) {
				// Missing uid, name or iconurl keys become empty strings. The fields are stored
				// before thirdLogin so the email page can reuse them.
				2, 3, 4  -> {
					thirdUnionId = data?.get("uid") ?: ""
					thirdName = data?.get("name") ?: ""
					thirdUrl = data?.get("iconurl") ?: ""
					mViewModel?.thirdLogin(thirdUnionId, thirdName, thirdUrl, UserUtil.getUserEmail(), thirdType)
				}
			}
		}
		
		override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
			Logger.e("UMAuthListener-> onError  $t")
			// Error and cancel go the same way: the switch is turned off with no request, so no
			// unbind is sent.
			authFailedOrCancel()
		}
		
		override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
			Logger.e("UMAuthListener-> onCancel")
			authFailedOrCancel()
		}
	}
	
	private fun authFailedOrCancel(){
		// Google (5) has no case here; its failures are turned back off in onActivityResult and
		// firebaseAuthWithGoogle.
		when (thirdType) {
			2 -> {
				setSwitchUI(requireView().findViewById<SwitchButton>(R.id.wechat_sw), false, false)
			}
			3 -> {
				setSwitchUI(requireView().findViewById<SwitchButton>(R.id.twitter_sw), false, false)
			}
			4 -> {
				setSwitchUI(requireView().findViewById<SwitchButton>(R.id.facebook_sw), false, false)
			}
		}
	}
	
	/**==========Google 登录 start=============================================================**/
	private lateinit var googleSignInClient: GoogleSignInClient
	private lateinit var auth: FirebaseAuth
	private val REQ_ONE_TAP = 2
	private var showOneTapUI = true
	
	
	/**
	 * The Google sign-in activity returns here. An ApiException from getResult turns the switch
	 * back off; a success hands the ID token to Firebase.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if(requestCode == RC_SIGN_IN){
			val task = GoogleSignIn.getSignedInAccountFromIntent(data)
			try{
				val account = task.getResult(ApiException::class.java)
				Logger.e("onActivityResult-----------firebaseAuthWithGoogle:" + account!!.id)
				firebaseAuthWithGoogle(account.idToken!!)
			}catch (e: ApiException){
				Logger.e("onActivityResult-----------Google sign in failed", e)
				setSwitchUI(requireView().findViewById<SwitchButton>(R.id.google_sw), false, false) //其它第三方的是在umAuth 的回调中处理， google没有接入
			}
		}
	}
	
	
	private fun initGoogle() {
		// The ID token request is needed because firebaseAuthWithGoogle builds its credential from
		// account.idToken.
		val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
			.requestIdToken(getString(R.string.default_web_client_id)) //获取用户 tokenid 等信息
			.requestEmail()
			.build()
		// Called from initView, so both lateinit clients are set before signIn, signOut or
		// firebaseAuthWithGoogle can run.
		googleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)
		auth = Firebase.auth //创建Firebase的实例
	}
	
	
	private fun firebaseAuthWithGoogle(idToken: String) {
		// Only the ID token is used; the access token argument is null.
		val credential = GoogleAuthProvider.getCredential(idToken, null)
		auth.signInWithCredential(credential) //从google中获取的credential信息登录
			.addOnCompleteListener(requireActivity()) { task ->
				if (task.isSuccessful) {  //登录成功
					Logger.e("signInWithCredential:success")
					// On success, the Firebase user's identity is passed on to the server bind.
					updateUI(auth.currentUser)
				} else {
					Logger.e("signInWithCredential:failure", task.exception)
					// Turned back off without a request, as when the Google sign-in itself fails.
					setSwitchUI(requireView().findViewById<SwitchButton>(R.id.google_sw), false, false)
				}
			}
	}
	
	
	private fun signIn() {
		val signInIntent = googleSignInClient.signInIntent
		// The result comes back in onActivityResult under RC_SIGN_IN.
		startActivityForResult(signInIntent, RC_SIGN_IN)
	}
	
	private fun signOut(){
		// Clears the Firebase session and the local Google flag; the server-side user is cleared
		// separately by the sign-out listener.
		auth.signOut()
		isGoogleLogin = false
	}
	private fun updateUI(user: FirebaseUser?) {
		Logger.e("user-------------${user?.providerData}")
		// Kept, as for the other platforms, for the e-mail page when no e-mail is bound yet; a
		// missing photo is sent as an empty address.
		thirdUnionId = user?.uid ?: ""
		thirdName = user?.displayName ?: ""
		thirdUrl = user?.photoUrl?.toString() ?: ""
		// The email is taken from the Firebase user, unlike the UMeng path, which sends UserUtil's
		// stored email; a missing one is sent as an empty string.
		mViewModel?.thirdLogin(thirdUnionId, thirdName, thirdUrl, user?.email?: "", thirdType)
	}
	
	
	/**==========Google 登录 end===============================================================**/
}
