/*
 * Signs and verifies data with SM2 through BouncyCastle, taking keys as Base64 text: PKCS#8 for
 * the private key and X.509 for the public key. The digest name alg is joined to "withSM2", so
 * "SM3" gives "SM3withSM2".
 */
package cn.com.synonor.extend;

import org.bouncycastle.jcajce.spec.SM2ParameterSpec;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.*;
import java.security.spec.*;
import java.util.Base64;

/** SM2签名验签，基于BouncyCastle */
public class SecuEngine {

	/**
	 * One provider instance is passed directly to each getInstance call, so it need not be
	 * registered in Security.
	 */
	private static final Provider provider = new BouncyCastleProvider();

	/** SM2签名，userId为null时用默认ID，返回Base64签名值 */
	public String SignDataBySM2(String privateKey, byte[] data, String userId, String alg) throws Exception {
		Signature sig = Signature.getInstance(alg + "withSM2", provider);
		if (userId != null) {
			// The ID is encoded as UTF-8 and set before initSign, since SM2 mixes the ID into the
			// digest; null keeps the provider's default ID.
			sig.setParameter(new SM2ParameterSpec(userId.getBytes("UTF-8")));
		}
		sig.initSign(KeyFactory.getInstance("EC", provider)
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
		sig.update(data);
		return Base64.getEncoder().encodeToString(sig.sign());
	}

	/** SM2公钥验签，返回是否通过 */
	public boolean VerifySignDataWithSM2ByPublicKey(String publicKey, byte[] data, String signedData, String alg) throws Exception {
		Signature sig = Signature.getInstance(alg + "withSM2", provider);
		sig.initVerify(KeyFactory.getInstance("EC", provider)
				.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
		sig.update(data);
		// The MIME decoder skips line breaks, so wrapped Base64 is accepted; no ID is set here, so
		// verification uses the provider's default ID.
		return sig.verify(Base64.getMimeDecoder().decode(signedData));
	}
}
