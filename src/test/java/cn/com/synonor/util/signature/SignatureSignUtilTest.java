/*
 * Tests SignatureSignUtil against one SM2 key pair built in the constructor. JUnit creates a new
 * instance for each test method, so every test gets fresh keys and a fresh map. The edits to the
 * map in signAndVerify therefore do not reach other tests. The tests cover sorted JSON output,
 * sign and verify round trips on a map, and verifying a CMS blob against plain text.
 */
package cn.com.synonor.util.signature;

import static cn.com.synonor.util.signature.SignatureSignUtil.*;
import static org.junit.Assert.*;

import org.bouncycastle.cms.*;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.*;
import org.junit.Test;

import java.security.*;
import java.security.spec.ECGenParameterSpec;
import java.util.*;

public class SignatureSignUtilTest {

	private final Provider bc = new BouncyCastleProvider();
	private final Map<String, Object> map = new HashMap<>();
	private final KeyPair kp;
	private final String pub;

	public SignatureSignUtilTest() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("EC", bc);
		g.initialize(new ECGenParameterSpec("sm2p256v1"));
		kp = g.generateKeyPair();
		pub = Base64.getEncoder().encodeToString(kp.getPublic().getEncoded());
		map.put("name", "x");
		map.put("age", 1);
		map.put("id", 2);
	}

	@Test
	public void sortJson() {
		// Keys are expected in alphabetical order with no spaces; a plain string is expected back
		// unchanged.
		assertEquals("{\"age\":1,\"id\":2,\"name\":\"x\"}", getSortJsonStr(map));
		assertEquals("x", getSortJsonStr("x"));
	}

	@Test
	public void signAndVerify() throws Exception {
		String sign = doSign(Base64.getEncoder().encodeToString(kp.getPrivate().getEncoded()), map);
		assertTrue(verifySignByPublicKey(pub, map, sign));
		// Changing a value after signing must make verification fail.
		map.put("id", 3);
		assertFalse(verifySignByPublicKey(pub, map, sign));
	}

	@Test
	public void verifyCms() throws Exception {
		// Forty copies of the 8-character word give 320 characters of content, embedded in the CMS
		// because generate is passed true.
		String text = String.join("", Collections.nCopies(40, "content "));
		CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
		gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider(bc).build())
				.setDirectSignature(true).build(new JcaContentSignerBuilder("SM3withSM2").setProvider(bc).build(kp.getPrivate()), new byte[1]));
		String cms = Base64.getEncoder().encodeToString(gen.generate(new CMSProcessableByteArray(text.getBytes()), true).getEncoded());
		assertTrue(cms.length() > 500 && verifySignByPublicKey(pub, text, cms));
		// Appending one character to the text must break verification of the same CMS.
		assertFalse(verifySignByPublicKey(pub, text + "!", cms));
	}
}
