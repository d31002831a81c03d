package cn.com.synonor.util.signature;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import cn.com.synonor.extend.SecuEngine;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class SignatureSignUtil {

	private static final String alg = "SM3";//算法标识

	
	/**
	 * 获取排好序的json字符串
	 * 
	 * @param obj 待序列化对象，字符串原样返回
	 * @return 按字段排序的json字符串
	 */
    public static String getSortJsonStr(Object obj) {
    	// A string is signed exactly as given, so the caller must already have sorted its fields
    	// the same way the other side does.
    	if(obj instanceof String) {
    		return (String) obj;
    	}
        // Sorting both bean fields and map keys makes the signer and the verifier build the same
        // JSON text from equal objects.
        return JSONObject.toJSONString(obj, 
        		SerializerFeature.MapSortField, SerializerFeature.SortField);
    }
    

    /**
     * 签名加密
     * @param privateKey 用户私钥
     * @param signStr 签名参数字符串
     * @return 签名值
     * @throws Exception
     */
    public static String doSign(String privateKey,String signStr) throws Exception {
    	SecuEngine secuEngine=new SecuEngine();
    	return secuEngine.SignDataBySM2(privateKey, signStr.getBytes(StandardCharsets.UTF_8), null, alg);
    }
    
    
    
    /**
     * 签名加密
     * @param privateKey 用户私钥
     * @param obj 待签名对象
     * @return 签名值
     * @throws Exception
     */
    public static String doSign(String privateKey, Object obj) throws Exception {
    	String signStr = getSortJsonStr(obj);
    	return doSign(privateKey, signStr);
    }
    
    
    
    
    /**
     * 签名验证-根据公钥验证
     * @param publicKey 用户公钥
     * @param obj 待验证对象
     * @param signValue 签名值
     * @return 验证是否通过
     * @throws Exception
     */
    public static boolean verifySignByPublicKey(String publicKey,Object obj,String signValue) throws Exception {
    	String signStr = getSortJsonStr(obj);
        return verifySignByPublicKey(publicKey,signStr,signValue);
        
    }
    
    
	/**
	 * 签名验证-根据公钥验证
	 * @param publicKey 用户公钥
	 * @param signStr 签名参数字符串
	 * @param signValue 签名值，长度超过500时按CMS签名数据解析
	 * @return 验证是否通过
	 * @throws Exception
	 */
    public static boolean verifySignByPublicKey(String publicKey,String signStr,String signValue) throws Exception {
    	
    	//根据base64解析签名信息
		String signedData = "";
		// A null signValue throws here. A value longer than 500 characters is read as Base64 CMS
		// signed data; a shorter one is passed through as the bare signature.
		if(signValue.length()>500){
			CMSSignedData cms = new CMSSignedData(Base64.getMimeDecoder().decode(signValue));
			// Only the first signer is used. Empty signer info throws NoSuchElementException.
			SignerInformation si = cms.getSignerInfos().getSigners().iterator().next();
			signedData = Base64.getMimeEncoder().encodeToString(si.getSignature());
		}else{
			signedData = signValue;
		}
		
    	SecuEngine secuEngine=new SecuEngine();
        return secuEngine.VerifySignDataWithSM2ByPublicKey(publicKey, signStr.getBytes("UTF-8"), signedData, alg);
        
    }
	
	
	 
}
