/*
 * Encrypts a string with an RSA public key given as Base64 text of an X.509 encoding, using PKCS#1
 * v1.5 padding, and returns the ciphertext as Base64 text.
 */
package info.fenridor.bridgingNews.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSA {
	public static final String CHAR_ENCODING = "UTF-8";
	
	private static String RSA_ALGORITHM =  "RSA/None/PKCS1Padding";
	
	/**
	 * 加密返回base64字符串
	 */
	public static String encrypt(String data,String publicKey) throws Exception{
		PublicKey pubKey = RSA.getPublicKey(publicKey); 
		Cipher cipher = Cipher.getInstance(RSA_ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, pubKey);  
		// With PKCS#1 v1.5 padding, one doFinal call accepts at most the key size in bytes minus
		// 11, for example 117 bytes for a 1024-bit key; longer input makes it throw.
		byte[] cipherData = cipher.doFinal(data.getBytes());         
	  return new String(Base64.encodeBase64(cipherData),CHAR_ENCODING);  

	}
	
	
	public static PublicKey getPublicKey(String publicKey) throws Exception {  
	    X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decodeBase64(publicKey.getBytes()));  
	    KeyFactory keyFactory = KeyFactory.getInstance("RSA");  
	    return keyFactory.generatePublic(keySpec);  
	} 

}
