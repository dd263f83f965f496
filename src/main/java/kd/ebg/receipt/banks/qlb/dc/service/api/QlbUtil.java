/*
 * Extracts the XML body from a bank reply for the parse methods here, failing when no body follows
 * the header.
 */
package kd.ebg.receipt.banks.qlb.dc.service.api;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;

public class QlbUtil {


	public static String parseMessage(String s) {
		String[] strs = StringUtils.split(s, "|#");
		// The second split piece is returned; fewer than two pieces raise EBServiceException.
		if(null != strs && strs.length >= 2){
			return strs[1];
		}else{
			throw new EBServiceException(ResManager.loadKDString("银行返回响应信息异常，没有XML报文.", "", ""));
		}
	}

}
