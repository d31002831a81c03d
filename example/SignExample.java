/*
 * Generates an SM2 key pair with BouncyCastle and prints the sorted JSON of a small map. It then
 * signs the map with the Base64 PKCS#8 private key and verifies that signature twice with the
 * Base64 X.509 public key.
 */
import static cn.com.synonor.util.signature.SignatureSignUtil.*;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.*;
import java.security.spec.ECGenParameterSpec;
import java.util.*;

/** SM2签名验签示例 */
public class SignExample {
	public static void main(String[] args) throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("EC", new BouncyCastleProvider());
		g.initialize(new ECGenParameterSpec("sm2p256v1"));
		KeyPair kp = g.generateKeyPair();
		Base64.Encoder b64 = Base64.getEncoder();
		String pub = b64.encodeToString(kp.getPublic().getEncoded());
		Map<String, Object> map = new HashMap<>();
		map.put("name", "张三");
		map.put("amount", 100);
		System.out.println(getSortJsonStr(map));
		String sign = doSign(b64.encodeToString(kp.getPrivate().getEncoded()), map);
		System.out.println(sign);
		System.out.println(verifySignByPublicKey(pub, map, sign));
		// Alters a field after signing, so the second check runs the same signature over different
		// data.
		map.put("amount", 101);
		System.out.println(verifySignByPublicKey(pub, map, sign));
	}
}
