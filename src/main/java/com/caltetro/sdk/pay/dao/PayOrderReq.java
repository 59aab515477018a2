/*
 * Collects order-creation parameters through setters, and buildJson turns them into a JSONObject
 * for the request body. parseJson does nothing, so this class is only sent, never read back. The
 * values, sign included, go out exactly as set; nothing here computes or checks them.
 */
package com.caltetro.sdk.pay.dao;

import com.caltetro.sdk.utils.JsonParseInterface;

import org.json.JSONObject;

public class PayOrderReq implements JsonParseInterface {
	
	private Integer gameId;//游戏号
	private String openId;
	private String gameOrderNo;//游戏订单号
	private Integer amount;//金额
	
	private String roleId;//角色id
	private String roleName;//角色名称
	private Integer roleLevel;//角色等级
	
	private String productId;//商品id
	private String productName;//商品名称
	
	private String ext;//穿透参数
	private Integer time;//请求时间
	private String sign;//签名

	

	/**
	 * With org.json, putting a null value removes the key, so fields that were never set are left
	 * out of the JSON instead of being sent as null.
	 */
	@Override
	public JSONObject buildJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("gameId", gameId);//游戏号
			// openId is sent under the key playerId.
			json.put("playerId", openId);
			json.put("gameOrderNo", gameOrderNo);//游戏订单号
			json.put("roleId", roleId);
			json.put("roleName", roleName);
			json.put("roleLevel", roleLevel);//角色等级
			json.put("productId", productId);//商品id
			json.put("productName", productName);//商品名称
			json.put("ext", ext);//穿透参数
			json.put("time", time);//请求时间
			json.put("amount", amount);
			json.put("sign", sign);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public String getShortName() {
		return null;
	}

	@Override
	public void parseJson(JSONObject object) {

	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setGameOrderNo(String gameOrderNo) {
		this.gameOrderNo = gameOrderNo;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleLevel(Integer roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setTime(Integer time) {
		this.time = time;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
	

}
