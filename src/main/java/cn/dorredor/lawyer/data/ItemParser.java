/*
 * Turns server JSON responses into flat lists of JSONObject rows, one row per array element, for
 * list display. Most methods walk one named array. Several also look up a related record by uid in
 * a sibling object map such as userList or lawyerList through findNestedInfo. They store it under
 * userinfo or lawyerinfo and sometimes tag the row with adapter_item_name and adapter_item_type.
 * Methods that catch JSONException return the rows built before the failure, so one bad element
 * shortens the list instead of failing the call.
 */
package cn.dorredor.lawyer.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemParser 
{
	
	/**
	 * These are values for adapter_item_type: getLawyerItems writes 4 and getPayAdviceItems writes
	 * 6, while getSchemeLawyerItems and getJudgementItems write the literals 2 and 6.
	 */
	public static final int ITEM_TYPE_1 = 1;
	
	public static final int ITEM_TYPE_2 = 2;
	
	public static final int ITEM_TYPE_3 = 3;
	
	public static final int ITEM_TYPE_4 = 4;
	
	public static final int ITEM_TYPE_5 = 5;
	
	public static final int ITEM_TYPE_6 = 6;
	
	/**
	 * Expects p.schemes to hold both schemesList and lawyerList, and each scheme's uid is looked
	 * up in lawyerList. A scheme with no matching lawyer still appears, just without a lawyerinfo
	 * key, because putOpt skips null values.
	 */
	public static List<JSONObject> getSchemeLawyerItems(JSONObject p) //schemesList lawyerList
	{
		List<JSONObject> items = new ArrayList<JSONObject>();	
		try
		{			
			JSONObject schemes = p.getJSONObject("schemes");			
			
			JSONArray schemeArray = schemes.getJSONArray("schemesList");	
			
			int N = schemeArray.length();
			
			for(int i = 0; i < N; ++i)
			{
				JSONObject scheme = (JSONObject)schemeArray.get(i);
				
				JSONObject lawyerinfo = findNestedInfo(schemes, "lawyerList", scheme.getString("uid"));
				
				scheme.putOpt("lawyerinfo", lawyerinfo);				
								
				scheme.put("adapter_item_type", 2);				
				
				items.add(scheme);
			}			
			
			
		}catch (JSONException e){  e.printStackTrace(); }	
		
		return items;
	}
	
	/**
	 * Usertype "1" reads userList and any other value reads lawyerList, yet both results go under
	 * the same userinfo key, so callers read one field whichever table supplied it. A scheme
	 * missing uid or usertype throws and ends the loop there.
	 */
	public static List<JSONObject> getSchemeUserItems(JSONObject p) 
	{
		List<JSONObject> items = new ArrayList<JSONObject>();	
		try
		{			
			JSONObject schemes = p.getJSONObject("schemes");			
			
			JSONArray schemeArray = schemes.getJSONArray("schemesList");	
			
			int N = schemeArray.length();
			
			for(int i = 0; i < N; ++i)
			{
				JSONObject scheme = (JSONObject)schemeArray.get(i);
				
				String uid = scheme.getString("uid");
				
				String usertype =scheme.getString("usertype");
				
				if(usertype.equals("1"))
				{
					JSONObject userinfo = findNestedInfo(schemes, "userList", uid);
				
					scheme.putOpt("userinfo", userinfo);
					
					items.add(scheme);
				}				
				else
				{
					JSONObject lawyerinfo = findNestedInfo(schemes, "lawyerList", uid);
					
					scheme.putOpt("userinfo", lawyerinfo);					
					
					items.add(scheme);
				}				
			}			
			
			
		}catch (JSONException e){ e.printStackTrace(); }	
		
		return items;
	}
	

	
	/**
	 * Returns the whole response p as row 0, followed by every scheme in order, so 3 schemes give
	 * 4 entries. A missing schemes or schemesList propagates as JSONException instead of being
	 * caught.
	 */
	public static List<JSONObject> getSchemeItemsWithHeader(JSONObject p) throws JSONException //schemesList
	{
		List<JSONObject> items = new ArrayList<JSONObject>();
		
		JSONObject schemes = p.getJSONObject("schemes");
		
		List<JSONObject> schemes0 = new ArrayList<JSONObject>();
		
		JSONArray schemesList = schemes.getJSONArray("schemesList");
		
		int N = schemesList.length();
		
		for(int i = 0; i < N; ++i)
		{
			JSONObject scheme = (JSONObject)schemesList.get(i);
			
			schemes0.add(scheme);	
		}
		
		items.add(p);
		items.addAll(schemes0);
		
		return items;
	}
	
	public static List<JSONObject> getSchemeItemsWithUserInfo(JSONObject p) throws JSONException //schemesList userList lawyerList
	{
		List<JSONObject> items = new ArrayList<JSONObject>();
		
		JSONObject schemes = p.getJSONObject("schemes");
		
		List<JSONObject> schemes0 = new ArrayList<JSONObject>();
		
		JSONArray schemesList = schemes.getJSONArray("schemesList");
		
		int N = schemesList.length();
		
		for(int i = 0; i < N; ++i)
		{
			JSONObject scheme = (JSONObject)schemesList.get(i);
			String usertype = scheme.getString("usertype");
			String uid = scheme.getString("uid");
			JSONObject userinfo = null;
			
			// Only usertype "1" and "2" trigger a lookup; any other value leaves userinfo null,
			// and putOpt then adds no key.
			if(usertype.equals("1"))
				userinfo = findNestedInfo(schemes, "userList", uid);
			else if(usertype.equals("2"))
				userinfo = findNestedInfo(schemes, "lawyerList", uid);			
		
			scheme.putOpt("userinfo", userinfo);
			
			schemes0.add(scheme);	
		}
		
		items.add(p);
		items.addAll(schemes0);
		
		return items;
	}
	
	/**
	 * Each judgement needs two lookups in the same response. Its advice_no keys into the
	 * adviceList object to copy that advice's requirement text, and its uid keys into userList. A
	 * missing advice throws and stops the loop, while a missing user only omits userinfo.
	 */
	public static List<JSONObject> getJudgementItems(JSONObject p)
	{
		List<JSONObject> items = new ArrayList<JSONObject>();	
		try
		{					
			JSONArray judgementList = p.getJSONArray("judgementList");
			
			int N = judgementList.length();
			
			for(int i = 0; i < N; ++i)
			{
				JSONObject judgement = (JSONObject)judgementList.get(i);	

				String advice_no = judgement.getString("advice_no");
				
				JSONObject advice = p.getJSONObject("adviceList").getJSONObject(advice_no);
				
				JSONObject userInfo = findNestedInfo(p, "userList", judgement.getString("uid"));
				
				judgement.putOpt("userinfo", userInfo);
				
				judgement.putOpt("requirement", advice.getString("requirement"));
				
				judgement.put("adapter_item_name", "用户评价");
				
				judgement.put("adapter_item_type", 6);
				
				items.add(judgement);
			}
		}catch (JSONException e){ e.printStackTrace(); }	
		
		return items;
	}
	
	/**
	 * Reads the array under the lowercase key focuslist and returns its elements unchanged.
	 */
	public static List<JSONObject> getFocusItems(JSONObject p)
	{
		List<JSONObject> items = new ArrayList<JSONObject>();	
		try
		{					
			JSONArray focusList = p.getJSONArray("focuslist");
			
			int N = focusList.length();
			
			for(int i = 0; i < N; ++i)
			{
				JSONObject focus = (JSONObject)focusList.get(i);								
				items.add(focus);
			}
			
		}catch (JSONException e){ e.printStackTrace(); }	
		
		return items;
	}	
	
	public static List<JSONObject> getLawyerItems(JSONObject p)
	{
		List<JSONObject> items = new ArrayList<JSONObject>();	
		try
		{					
			JSONArray focusList = p.getJSONArray("lawyerlist");
			
			int N = focusList.length();
			
			for(int i = 0; i < N; ++i)
			{
				JSONObject focus = (JSONObject)focusList.get(i);
				
				focus.put("adapter_item_name", "律师");
				
				focus.put("adapter_item_type", ITEM_TYPE_4);
								
				items.add(focus);
			}
			
		}catch (JSONException e){ e.printStackTrace(); }	
		
		return items;
	}	
	
	public static List<JSONObject> getDataItems(JSONObject p)
	{
		List<JSONObject> items = new ArrayList<JSONObject>();	
		try
		{					
			JSONArray focusList = p.getJSONArray("data");
			
			int N = focusList.length();
			
			for(int i = 0; i < N; ++i)
			{
				JSONObject focus = (JSONObject)focusList.get(i);							
				items.add(focus);
			}
			
		}catch (JSONException e){ e.printStackTrace(); }	
		
		return items;
	}
	
	/**
	 * This is the same copy loop for any array key; a missing key yields an empty list.
	 */
	public static List<JSONObject> getArrayItems(JSONObject p, String name)
	{
		List<JSONObject> items = new ArrayList<JSONObject>();	
		try
		{					
			JSONArray focusList = p.getJSONArray(name);
			
			int N = focusList.length();
			
			for(int i = 0; i < N; ++i)
			{
				JSONObject focus = (JSONObject)focusList.get(i);							
				items.add(focus);
			}
			
		}catch (JSONException e){ e.printStackTrace(); }	
		
		return items;
	}
	
	public static List<JSONObject> getOrderItems(JSONObject orderData)
	{
		List<JSONObject> rsItems = new ArrayList<JSONObject>();
		try
		{			
			JSONArray orderList = orderData.getJSONArray("orderList");
			
			int N = orderList.length();
						
			for(int i = 0; i < N; ++i)
			{
				JSONObject obj = (JSONObject) orderList.get(i);							
				
				// Stays "0" for any type outside 0 to 3, so the lookup then asks lawyerList for
				// key "0", and lawyerinfo is set only if such an entry exists.
				String uid = "0";
				
				// the lawyer's uid sits in a different field depending on the order type
				if(obj.getInt("type") == 1 || obj.getInt("type") == 2 || obj.getInt("type") == 0)
				{
					uid = obj.getString("bid_selectuid");					
				}			
				else if(obj.getInt("type") == 3)
				{
					uid = obj.getString("touid");					
				}	
				
				JSONObject lawyerinfo = findNestedInfo(orderData, "lawyerList", uid);				
				
				obj.putOpt("lawyerinfo", lawyerinfo);
										
				rsItems.add(obj);				
			}
			
		}catch (JSONException e){ e.printStackTrace(); }	
		
		return rsItems;
	}
	
	/**
	 * Each row gets two independent lookups, uid in userList and bid_selectuid in lawyerList;
	 * either may be missing without dropping the row.
	 */
	public static List<JSONObject> getPayAdviceItems(JSONObject p)
	{
		List<JSONObject> payAdviceItems = new ArrayList<JSONObject>();
		try
		{			
			JSONArray payAdviceList = p.getJSONArray("payAdviceList");
			
			int N = payAdviceList.length();
			
			for(int i = 0; i < N; ++i)
			{
				JSONObject payAdvice = (JSONObject)payAdviceList.get(i);
				
				JSONObject userinfo = ItemParser.findNestedInfo(p, "userList", payAdvice.getString("uid"));
				
				JSONObject lawyerinfo = ItemParser.findNestedInfo(p, "lawyerList", payAdvice.getString("bid_selectuid"));
				
				payAdvice.putOpt("userinfo", userinfo);
				
				payAdvice.putOpt("lawyerinfo", lawyerinfo);
				
				payAdvice.put("adapter_item_name", "咨询");					
										
				payAdvice.put("adapter_item_type", ITEM_TYPE_6);
								
				payAdviceItems.add(payAdvice);					
			}
			
		}catch (JSONException e){ e.printStackTrace(); }	
		
		return payAdviceItems;
	}
	
	/**
	 * The array comes from the caller's key, but the uid lookup always goes to p.userList, so the
	 * key must name an array whose uid values belong to that table.
	 */
	public static List<JSONObject> getUserItems(JSONObject p, String key) //key userList
	{
		List<JSONObject> items = new ArrayList<JSONObject>();	
		try
		{			
				JSONArray schemeArray = p.getJSONArray(key);	
				
				int N = schemeArray.length();
				
				for(int i = 0; i < N; ++i)
				{
					JSONObject userItem = (JSONObject)schemeArray.get(i);									
					
					JSONObject userinfo = findNestedInfo(p, "userList", userItem.getString("uid"));
					
					userItem.putOpt("userinfo", userinfo);
															
					items.add(userItem);
				}			
				
			
		}catch (JSONException e){ e.printStackTrace(); }	
		
		return items;
	}
	
	/**
	 * Catches every Exception, so a missing toplawyerlist still returns the rows collected so far,
	 * usually an empty list.
	 */
	public static List<JSONObject> getTopLawyerItems(JSONObject body) throws JSONException
	{
		List<JSONObject> items = new ArrayList<JSONObject>();	
		try
		{			
				JSONArray array = body.getJSONArray("toplawyerlist");	
				
				int N = array.length();
				
				for(int i = 0; i < N; ++i)
				{
					JSONObject scheme = (JSONObject)array.get(i);									
										
					items.add(scheme);
				}			
				
			
		}catch (Exception e)	{   e.printStackTrace();  }
		
		return items;
	}
	
	/**
	 * A total that is not numeric makes Integer.parseInt throw NumberFormatException, and a
	 * missing key throws JSONException; both reach the caller.
	 */
	public static int getTotalCount(JSONObject p) throws JSONException
	{		
		int totalCount = Integer.parseInt(p.getString("total"));		
		
		return totalCount;
	}
	
	/**
	 * Returns p[group][kvID]; for example, group "userList" and kvID "42" give p.userList["42"].
	 * Any failure, from a missing group or key to a value that is not an object, is printed and
	 * yields null. Every caller passes that null to putOpt, so the field is simply omitted.
	 */
	private static JSONObject findNestedInfo(JSONObject p, String group, String kvID)
	{
		JSONObject objGroup = null;
		JSONObject userinfo = null;
		try
		{
			objGroup = p.getJSONObject(group);
	    }catch (JSONException e){ e.printStackTrace(); }	
		
		// a missing group leaves objGroup null; that failure is caught here as well
		try
		{				
			userinfo = objGroup.getJSONObject(kvID);
			
		}catch (Exception e) { e.printStackTrace();	}			
		
		return userinfo;
	}
	
}
