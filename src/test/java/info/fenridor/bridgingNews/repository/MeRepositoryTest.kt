/*
 * Exercises MeRepository's account calls against the server that TestServer starts once before
 * this class and stops after it. The helpers chain calls the way a sign-in does: signIn fetches a
 * public key with getPublicKey, encrypts the password with rsa, and sends both. mailCode requests
 * an e-mail code and then reads it from the server's log through TestServer.mailedCode, so the
 * request has to succeed first. status reads checkEmailExist's status, which the tests expect to
 * be "1" for a registered address and "0" for an unknown one.
 */
package info.fenridor.bridgingNews.repository

import info.fenridor.bridgingNews.utils.Base64
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

@RunWith(RobolectricTestRunner::class)
class MeRepositoryTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own MeRepository;
     * only the server in the companion object is shared.
     */
    private val repository = MeRepository()

    /**
     * The password as SignInActivity sends it (RSA.encrypt: X.509 key, RSA/None/PKCS1Padding,
     * Base64); utils/RSA.java is not in the build yet, so its steps are done here.
     */
    private fun rsa(password: String, publicKey: String): String {
        // The key comes as Base64 text of an X.509-encoded public key: it is decoded to bytes,
        // wrapped in X509EncodedKeySpec, and turned into an RSA PublicKey.
        val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decodeBase64(publicKey.toByteArray())))
        // PKCS#1 v1.5 encryption padding is randomized, so the same password gives a different
        // ciphertext on each call, and no test can compare it with a fixed value.
        val cipher = Cipher.getInstance("RSA/None/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, key) }
        // Base64 output is ASCII, so reading those bytes as UTF-8 gives the exact text.
        return String(Base64.encodeBase64(cipher.doFinal(password.toByteArray())), Charsets.UTF_8)
    }

    /**
     * Each call fetches a fresh key and sends it back next to the password it encrypted. Each !!
     * turns a missing key or response into a NullPointerException, which fails the test.
     */
    private suspend fun signIn(email: String, password: String) = repository.getPublicKey(sortedMapOf("auto_id" to "572"))!!.message!!
        .let { key -> repository.signIn(sortedMapOf("appInfoId" to "572", "mobile" to email, "password" to rsa(password, key), "publicKey" to key))!! }

    private suspend fun status(email: String) =
        repository.checkEmailExist(sortedMapOf("appInfoId" to "572", "email" to email))!!.data!![0].status

    /**
     * The success check comes first because mailedCode uses last { }, which throws
     * NoSuchElementException when no matching mail line was logged.
     */
    private suspend fun mailCode(email: String): String {
        assertEquals(true, repository.sendEmailCode(sortedMapOf("auto_id" to "572", "email" to email))!!.success)
        return TestServer.mailedCode(email)
    }

    @Test
    fun signInByEmailedCode() = runBlocking {
        // The demo address has to be registered already on the server.
        assertEquals("1", status("demo@example.com"))
        val code = mailCode("demo@example.com")
        // A leading "x" makes sure the captcha differs from the mailed one. assertNotEquals(true,
        // …) then accepts a success of either false or null.
        val wrong = repository.checkEmailCode(sortedMapOf("appInfoId" to "572", "captcha" to "x$code", "email" to "demo@example.com"))!!
        assertNotEquals(true, wrong.success)

        val user = repository.checkEmailCode(sortedMapOf("appInfoId" to "572", "captcha" to code, "email" to "demo@example.com"))!!.data!![0]
        assertEquals("1001", user.user_id)
        assertEquals("demo@example.com", user.email)
    }

    @Test
    fun signInByRsaPassword() = runBlocking {
        assertEquals("1002", signIn("river@example.com", "river1234").data!![0].user_id)
        val wrong = signIn("river@example.com", "river12345")
        assertNotEquals(true, wrong.success)
        assertTrue(wrong.message!!.isNotEmpty())
    }

    @Test
    fun registerThenResetPassword() = runBlocking {
        val email = "new@example.com"
        // The address has to be unknown when the test starts; otherwise the register step fails.
        assertEquals("0", status(email))
        val register = sortedMapOf("appInfoId" to "572", "captcha" to mailCode(email), "email" to email, "password" to "first123")
        assertEquals(true, repository.register(register)!!.success)
        assertEquals("1", status(email))
        // Sending the exact same request a second time has to fail. The address is now taken and
        // the code was already used, and the test accepts either cause.
        assertNotEquals(true, repository.register(register)!!.success)

        val code = mailCode(email)
        // The same code is reused for updatePassword below, so this check has to leave it valid.
        val checked = repository.checkemaiLcodedata(sortedMapOf("appInfoId" to "572", "captcha" to code, "email" to email))!!
        assertEquals("1", checked.data!![0].status)
        val reset = sortedMapOf("appInfoId" to "572", "captcha" to code, "email" to email, "password" to "second123")
        assertEquals(true, repository.updatePassword(reset)!!.success)
        // After the reset, the old password has to be refused and the new one has to sign in.
        assertNotEquals(true, signIn(email, "first123").success)
        assertEquals(email, signIn(email, "second123").data!![0].email)
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = TestServer.start()

        @AfterClass @JvmStatic
        fun stopServer() = TestServer.stop()
    }
}
