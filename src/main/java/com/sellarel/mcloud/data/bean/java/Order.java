/*
 * Builds a payment order as a fluent bean in which each setter returns the same Order so calls can
 * be chained. Fields carrying RestParam are marked as order parameters, and three of them are
 * required: type, price and payType. The typed overloads convert PayType and OrderType constants
 * to their int codes. The data field holds a JSON object as a string: each key setter parses it,
 * adds keys and writes it back, and the matching getters parse it again. Because setData replaces
 * the whole string, call it before any key setter, or it discards the keys those setters wrote.
 */
package com.sellarel.mcloud.data.bean.java;

import com.sellarel.mcloud.data.bean.AccessRequestAssembler;
import com.sellarel.mcloud.data.bean.RestParam;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class Order extends AccessRequestAssembler {

	@RestParam(required = true)
	private int type;
	@RestParam(field_name = "tradeid")
	private String tradeId;
	/**
	 * Stored as a float, so a value like 0.1 is a binary approximation; getDisplayPrice rounds it
	 * to two decimals for display.
	 */
	@RestParam(required = true)
	private float price;
	@RestParam(field_name = "sign_data")
	private String signData;
	@RestParam(required = true, field_name = "paytype")
	private int payType;
	private String desc;
	@RestParam
	private String data;

	/**
	 * Written only by setCustomServiceData, which also puts the same id under custom_serviceid in
	 * data.
	 */
	@RestParam
	private int customServiceId;

	private String assistantName;

	private String subType;

	/**
	 * Returns -1 when data has no serviceid key, has a value that is not an int, or is not valid
	 * JSON, because org.json throws JSONException in each case and the catch keeps the default.
	 * setServiceId and setMonthData both write this key.
	 */
	public int getServiceId() {
		int serviceId = -1;
		try {
			JSONObject jsonObj;
			if (getData() == null) {
				jsonObj = new JSONObject();
			} else {
				jsonObj = new JSONObject(getData());
			}
			serviceId = jsonObj.getInt("serviceid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return serviceId;
	}

	/**
	 * Cloud has code 0, which is also the default of the int payType field, so an order whose pay
	 * type was never set reads as Cloud.
	 */
	public enum PayType {
		Cloud(0),
		// 微信支付
		WeChatPay(1),
		// 支付宝支付
		AliPay(2);
		private int origin;

		private PayType(int origin) {
			this.origin = origin;
		}

		public int getOrigin() {
			return origin;
		}
	}

	/**
	 * The codes skip 4, 12 and 13, so use getOrigin rather than ordinal when sending or comparing
	 * them.
	 */
	public enum OrderType {
		/**
		 * 限时约
		 */
		TimeLimit(1),
		/**
		 * 套餐约
		 */
		Combo(2),
		/**
		 * 充值
		 */
		TopUp(3),
		/**
		 * 即时约
		 */
		Instant(5),
		/**
		 * 面诊约
		 */
		FaceService(6),
		/**
		 * 处方
		 */
		Recipe(7),
		/**
		 * 包月
		 */
		Monthly(8),
		/**
		 * 预约出诊
		 */
		Visit(9),
		/**
		 * 电话服务
		 */
		Tel(10),
		/**
		 * 鲜花
		 */
		Flower(11),
		/**
		 * 肾小助包月订单
		 */
		KidneyFollowMonthly(14),
		/**
		 * 预约住院
		 */
		BookBed(15),
		/**
		 * 预约入院检查
		 */
		BookCheck(16);
		private int origin;

		private OrderType(int origin) {
			this.origin = origin;
		}

		public int getOrigin() {
			return origin;
		}
	}

	/**
	 * Flower is code 1 here, while OrderType.Flower is 11; the two enums use separate code spaces.
	 */
	public enum GiftType {

		Flower(1);

		private int type;

		GiftType(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	public Order setDesc(String desc) {
		this.desc = desc;
		return this;
	}

	/**
	 * Always shows exactly two decimals, rounding half up, and uses the default locale's grouping.
	 * For example, 5 gives 5.00 and 1234.5 gives 1,234.50 in an English locale.
	 */
	public String getDisplayPrice() {
		DecimalFormat df = new DecimalFormat();
		// 保留2位小数
		df.setMinimumFractionDigits(2);
		df.setMaximumFractionDigits(2);
		// 四舍五入
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(price);
	}

	public String getDesc() {
		return desc;
	}

	public String getTradeId() {
		return tradeId;
	}

	public Order setTradeId(String tradeId) {
		this.tradeId = tradeId;
		return this;
	}

	public int getPayType() {
		return payType;
	}

	/**
	 * A null constant leaves the previous code in place instead of clearing it; the int overload
	 * below stores any value without checking it.
	 */
	public Order setPayType(PayType payType) {
		if (payType != null) {
			this.payType = payType.getOrigin();
		}
		return this;
	}

	public Order setPayType(int payType) {
		this.payType = payType;
		return this;
	}

	public Order setType(int type) {
		this.type = type;
		return this;
	}

	public int getType() {
		return type;
	}

	public Order setType(OrderType orderType) {
		if (orderType != null) {
			this.type = orderType.getOrigin();
		}
		return this;
	}

	public String getSubType() {
		return subType;
	}

	public Order setSubType(String subType) {
		this.subType = subType;
		return this;
	}

	public float getPrice() {
		return price;
	}

	/**
	 * Zero, negative prices and NaN all fail, since each of them compares false against > 0.
	 */
	public boolean isPriceValid() {
		return price > 0.0f;
	}

	public Order setPrice(float price) {
		this.price = price;
		return this;
	}

	public String getSignData() {
		return signData;
	}

	/**
	 * A null object is ignored, whereas passing null to the String overload clears the field.
	 */
	public Order setSignData(JSONObject signData) {
		if (signData != null) {
			this.signData = signData.toString();
		}
		return this;
	}

	public Order setSignData(String signData) {
		this.signData = signData;
		return this;
	}

	public String getData() {
		return data;
	}

	/**
	 * Replaces the whole JSON string without parsing it, which drops any keys added by the setters
	 * below.
	 */
	public Order setData(String data) {
		this.data = data;
		return this;
	}

	@Override
	public String toString() {
		// Includes desc, subType and assistantName in none of its output.
		return "out_trade_no:" + getTradeId() + ",pay_type:" + getPayType()
				+ ",order_type:" + getType() + ",price:" + getPrice()
				+ ",sign_data:" + getSignData() + ",data:" + getData()
				+ ",customServiceId=" + customServiceId;
	}

	/**
	 * Reads, modifies and writes back data: a null string starts from an empty object. If data is
	 * not valid JSON, the constructor throws, the trace is printed and data stays unchanged. Every
	 * key setter below repeats this pattern. Passing null removes the key, because org.json's put
	 * drops null values.
	 */
	public Order setDataId(String dataid) {
		try {
			JSONObject jsonObject;
			if (getData() == null) {
				jsonObject = new JSONObject();
			} else {
				jsonObject = new JSONObject(getData());
			}
			jsonObject.put("dataid", dataid);
			setData(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * msgtype is also written by the three-argument setOrderData and by setCustomServiceData, so
	 * whichever of them runs last wins.
	 */
	public Order setMessageType(int messagetype) {
		try {
			JSONObject jsonObject;
			if (getData() == null) {
				jsonObject = new JSONObject();
			} else {
				jsonObject = new JSONObject(getData());
			}
			jsonObject.put("msgtype", messagetype);
			setData(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public Order setSyncId(int syncId) {
		try {
			JSONObject jsonObject;
			if (getData() == null) {
				jsonObject = new JSONObject();
			} else {
				jsonObject = new JSONObject(getData());
			}
			jsonObject.put("syncid", syncId);
			setData(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * The serviceid key is shared with setMonthData, so the later call overwrites the earlier one.
	 */
	public Order setServiceId(int serviceid) {
		try {
			JSONObject jsonObject;
			if (getData() == null) {
				jsonObject = new JSONObject();
			} else {
				jsonObject = new JSONObject(getData());
			}
			jsonObject.put("serviceid", serviceid);
			setData(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public Order setAssistantName(String name) {
		this.assistantName = name;
		return this;
	}

	/**
	 * Returns null when the key is missing or data cannot be parsed, since getString throws and
	 * the catch keeps the initial null.
	 */
	public String getDataId() {
		String dataid = null;
		try {
			JSONObject jsonObject;
			if (getData() == null) {
				jsonObject = new JSONObject();
			} else {
				jsonObject = new JSONObject(getData());
			}
			dataid = jsonObject.getString("dataid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataid;
	}

	public Order setImgUrl(String imgUrl) {
		try {
			JSONObject jsonObject;
			if (getData() == null) {
				jsonObject = new JSONObject();
			} else {
				jsonObject = new JSONObject(getData());
			}
			jsonObject.put("img_url", imgUrl);
			setData(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Like getDataId, this yields null when img_url is absent or data is not valid JSON.
	 */
	public String getImgUrl() {
		String imgUrl = null;
		try {
			JSONObject jsonObject;
			if (getData() == null) {
				jsonObject = new JSONObject();
			} else {
				jsonObject = new JSONObject(getData());
			}
			imgUrl = jsonObject.getString("img_url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return imgUrl;
	}

	public Order setContent(String content) {
		try {
			JSONObject jsonObject;
			if (getData() == null) {
				jsonObject = new JSONObject();
			} else {
				jsonObject = new JSONObject(getData());
			}
			jsonObject.put("content", content);
			setData(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public Order setVoiceList(String voiceList) {
		try {
			JSONObject jsonObject;
			if (getData() == null) {
				jsonObject = new JSONObject();
			} else {
				jsonObject = new JSONObject(getData());
			}
			jsonObject.put("voice", voiceList);
			setData(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public Order setFaceDate(String date) {
		try {
			JSONObject jsonObject;
			if (getData() == null) {
				jsonObject = new JSONObject();
			} else {
				jsonObject = new JSONObject(getData());
			}
			jsonObject.put("face_date", date);
			setData(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * The object is nested as a JSON value under face_time rather than turned into a string,
	 * unlike setSignData.
	 */
	public Order setFaceTime(JSONObject jsonObject) {
		try {
			JSONObject DataJsonObject;
			if (getData() == null) {
				DataJsonObject = new JSONObject();
			} else {
				DataJsonObject = new JSONObject(getData());
			}
			DataJsonObject.put("face_time", jsonObject);
			setData(DataJsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Writes both keys in a single parse. For example, with data {"dataid":"a"}, calling ("hi",
	 * "x") yields an object holding dataid, content and attachment.
	 */
	public Order setOrderData(String content, String attachment) {
		try {
			JSONObject jsonObject;
			if (getData() == null) {
				jsonObject = new JSONObject();
			} else {
				jsonObject = new JSONObject(getData());
			}
			jsonObject.put("content", content);
			jsonObject.put("attachment", attachment);
			setData(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public Order setOrderData(String content, String attachment, int messageType) {
		try {
			JSONObject jsonObject;
			if (getData() == null) {
				jsonObject = new JSONObject();
			} else {
				jsonObject = new JSONObject(getData());
			}
			jsonObject.put("content", content);
			jsonObject.put("attachment", attachment);
			jsonObject.put("msgtype", messageType);
			setData(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public Order setMonthData(int month, int serviceId) {
		try {
			JSONObject jsonObject;
			if (getData() == null) {
				jsonObject = new JSONObject();
			} else {
				jsonObject = new JSONObject(getData());
			}
			jsonObject.put("month", month);
			jsonObject.put("serviceid", serviceId);
			setData(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public Order setFlowerData(int messageId, int giftType, int giftNum) {
		try {
			JSONObject jsonObject;
			if (getData() == null) {
				jsonObject = new JSONObject();
			} else {
				jsonObject = new JSONObject(getData());
			}
			jsonObject.put("messageid", messageId);
			jsonObject.put("gifttype", giftType);
			jsonObject.put("giftnum", giftNum);
			setData(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Stored as a JSON number exactly as given, with no unit conversion.
	 */
	public Order setCloseTime(long closeTime) {
		try {
			JSONObject jsonObject;
			if (getData() == null) {
				jsonObject = new JSONObject();
			} else {
				jsonObject = new JSONObject(getData());
			}
			jsonObject.put("closetime", closeTime);
			setData(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * 设置客服服务的数据字段
	 * @param serviceId 客服服务id
	 * @param msgType 客服服务类别（对应msgtype）
	 * @return 当前订单
	 */
	public Order setCustomServiceData(int serviceId, int msgType) {
		// The id goes into both the field and data; a later setData call can drop the copy in data
		// while the field keeps its value.
		this.customServiceId = serviceId;
		try {
			JSONObject jsonObject;
			if (getData() == null) {
				jsonObject = new JSONObject();
			} else {
				jsonObject = new JSONObject(getData());
			}

			// data字段值形如：{"custom_serviceid":1,"msgtype":2}
			jsonObject.put("custom_serviceid", serviceId);
			jsonObject.put("msgtype", msgType);

			setData(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

}
