/*
 * RSA helpers that generate a 1024-bit key pair, encrypt data of any length with a Base64 X.509
 * public key by splitting it into PKCS#1 blocks, and produce a Base64 MD5withRSA signature from a
 * Base64 PKCS#8 private key. String keys are decoded with Base64Util before use.
 */
package app.net;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * 安全加密算法-RSA（内容加密）
 */
public class RsaUtils {
    public static final String ALGORITHM = "RSA";
    public static final String SIGN_ALGORITHM = "MD5withRSA";
    public static final String PUBLIC_KEY_NAME = "RSAPublicKey";
    public static final String PRIVATE_KEY_NAME = "RSAPrivateKey";
    /**
     * 117 is the largest plaintext that a 1024-bit key accepts with PKCS#1 v1.5 padding: a
     * 128-byte modulus minus 11 bytes of padding.
     */
    public static final int MAX_ENCRYPT_BLOCK = 117;
    /**
     * The ciphertext size of one block for a 1024-bit key; no method here reads it.
     */
    public static final int MAX_DECRYPT_BLOCK = 128;


    /**
     * Returns the keys as key objects, not encoded strings, under PUBLIC_KEY_NAME and
     * PRIVATE_KEY_NAME, so callers must cast them back.
     */
    public static Map<String, Object> generateKeyPair() throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(ALGORITHM);
        keyPairGenerator.initialize(1024);
        KeyPair keyPair = keyPairGenerator.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        Map<String, Object> keyMap = new HashMap<>(2);
        keyMap.put(PUBLIC_KEY_NAME, publicKey);
        keyMap.put(PRIVATE_KEY_NAME, privateKey);
        return keyMap;
    }

    /**
     * 使用公钥进行加密
     *
     * @param data      待加密的数据
     * @param publicKey 公钥
     * @return 加密后的数据
     * @throws Exception 加密过程中的异常信息
     */
    public static byte[] encryptWithPublicKey(byte[] data, String publicKey) throws Exception {
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(Base64Util.decode(publicKey));
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PublicKey key = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        int inputLen = data.length;
        int offSet = 0;
        byte[] cache;
        int i = 0;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Encrypts each chunk of up to 117 bytes separately and concatenates the ciphertexts. For
        // example, 250 bytes splits into 117, 117 and 16 and, with a 1024-bit key, gives 384
        // output bytes. Empty input skips the loop and returns an empty array.
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }

            byteArrayOutputStream.write(cache, 0, cache.length);
            ++i;
            // The offset is recomputed from the block count, so it advances by 117 after each
            // block.
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return encryptedData;
    }


    /**
     * 用私钥对信息生成数字签名
     *
     * @param data       待签名数据
     * @param privateKey 私钥(BASE64编码)
     * @return 返回数字签名
     * @throws Exception 签名异常
     */
    public static String signWithPrivateKey(byte[] data, String privateKey) throws Exception {
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(Base64Util.decode(privateKey));
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PrivateKey priKey = keyFactory.generatePrivate(pkcs8KeySpec);
        Signature signature = Signature.getInstance(SIGN_ALGORITHM);
        signature.initSign(priKey);
        // The whole input is fed in one update, so the signature covers every byte of data.
        signature.update(data);

        return Base64Util.encode(signature.sign());
    }


}
