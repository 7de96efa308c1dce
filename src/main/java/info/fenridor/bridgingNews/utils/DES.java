/*
 * Encrypts data with DES using a key built from raw key bytes; the string overload converts both
 * strings to bytes with the platform default charset, runs the byte overload, and returns the
 * ciphertext as Base64 text.
 */
package info.fenridor.bridgingNews.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DES {

    private static final String ALGORITHM = "DES";

    /**
     * 加密返回base64字符串
     */
    public static String encrypt(String data, String key) throws Exception {
        byte[] bt = encrypt(data.getBytes(), key.getBytes());
        String strs = new String(Base64.encodeBase64(bt));
        return strs;
    }

    /**
     * DESKeySpec uses the first 8 bytes of the key and throws InvalidKeyException if fewer are
     * given; passing only "DES" to getInstance leaves the mode and padding to the provider's
     * defaults.
     */
    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        // 生成一个可信任的随机数源
        SecureRandom sr = new SecureRandom();
        // 从原始密钥数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key);
        // 创建一个密钥工厂，然后用它把DESKeySpec转换成一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        SecretKey securekey = keyFactory.generateSecret(dks);
        // Cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // 用密钥初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
        return cipher.doFinal(data);
    }

}
