/*
 * Builds ordered region lists from a flat table in which each id string maps to a region object
 * whose __childs object uses child ids as keys. parseResultLists or getLists extracts that table.
 * getTopLevelRegions and getSortedRootChildren list the children of root "0", and
 * getRegionChildren and getRegionChildrenNoRoot descend from a given id. Each of them sorts child
 * ids numerically and then fetches each child again from the table. getChildrenArray and
 * getChildrenWithOther read a different shape, where __childs is an array of full child objects.
 */
package cn.dorredor.lawyer.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionParser
{	
	/**
	 * Synthetic first row for parseLists. Unlike table entries, its __childs is an array holding
	 * one child with id 0, which is the shape getChildrenArray reads.
	 */
	private static String ALL_PROVINCE_JSON = "{\n" +
    "\"id\": \"100\",\n" +
    "\"pid\": \"0\",\n" +
    "\"__childs\": [\n" +
    "{\n" +
    "\"id\": \"0\",\n" +
    "\"pid\": \"100\",\n" +
    "\"name\": \"全部\"\n" +
    "}\n" +
    "],\n" +
    "\"name\": \"全部\"\n" +
    "}";
		
	/**
	 * Synthetic first row of getTopLevelRegions. Its id 100000 is the value getRegionChildren
	 * checks in order to return DEFAULT_COUNTRY_JSON as the only child instead of reading the
	 * table.
	 */
	private static String ALL_COUNTRY_JSON = "{\n" + 
	"    \"id\": \"100000\",\n" + 
	"    \"pid\": \"0\",\n" + 
	"    \"sort\": \"0\",\n" + 
	"    \"status\": \"1\",\n" + 
	"    \"__sk\": \"全国\",\n" + 
	"    \"__childs\": {\n" + 
	"        \"100000\": 0\n" + 
	"    },\n" + 
	"    \"name\": \"全国\"\n" + 
	"}";
	
	private static String DEFAULT_COUNTRY_JSON = "{\n" + 
	"    \"id\": \"0\",\n" + 
	"    \"pid\": \"0\",\n" + 
	"    \"sort\": \"0\",\n" + 
	"    \"status\": \"1\",\n" +
	"    \"__sk\": \"全国\",\n" + 
	"    \"__childs\": {\n" + 
	"        \"0\": 0\n" +
	"    },\n" + 
	"    \"name\": \"全国\"\n" + 
	"}";
		
	/**
	 * Prepends ALL_PROVINCE_JSON when asked, then copies every object of result.lists in order; a
	 * missing lists key leaves only the prepended row, if any.
	 */
	public static List<JSONObject> parseLists(JSONObject result, boolean addDefaultCountry)
	{
		List<JSONObject> rsList = new ArrayList<JSONObject>();
		try
		{
			if (addDefaultCountry)
			{
				JSONObject defaultCity = new JSONObject(ALL_PROVINCE_JSON);
				rsList.add(defaultCity);
			}
		
			JSONArray provinceLists = result.getJSONArray("lists");
		
			int N = provinceLists.length();
			for(int i = 0; i < N; ++i)
			{
				JSONObject provinceInfo = (JSONObject) provinceLists.get(i);
				rsList.add(provinceInfo);
			}		
			
			
		}catch ( JSONException e  ){ e.printStackTrace(); }	
				
		return rsList;
	}
	
	/**
	 * Returns region pid as row 0 followed by its sorted children. In two cases it flattens one
	 * level, so a lone intermediate level is skipped.
	 */
	public static List<JSONObject> getRegionChildren(JSONObject lists, String pid)
	{
		
		List<JSONObject> rsList = new ArrayList<JSONObject>();	
		
		JSONObject provinces = null;
		try 
		{
			// the whole country has a single placeholder child
			if (pid.equals("100000"))
			{
				JSONObject children = new JSONObject(DEFAULT_COUNTRY_JSON);
				rsList.add(children);
				return rsList;
			}
			provinces = (JSONObject) lists.get(pid);				
			
			JSONObject childs = provinces.getJSONObject("__childs");
			
			Iterator<String> iterator = childs.keys();
			
			List<Integer> rsIDList = new ArrayList<Integer>();
						
			while(iterator.hasNext())
			{
				String key = iterator.next();
				// Child ids must parse as int; a non-numeric key throws NumberFormatException,
				// which the JSONException handler does not catch. Sorting as integers puts 110000
				// before 120000 whatever order the keys come in.
				int pp = Integer.parseInt(key);
				rsIDList.add(pp);
			}		
			
			Collections.sort(rsIDList);			
			
			for(int k : rsIDList)	
				rsList.add( (JSONObject)lists.get(k + ""));	
			
			// a single child: list its children instead
			if(rsList.size() == 1)
			{
				// For example, a pid whose only child is X gives [pid, X's sorted children],
				// leaving X itself out.
				rsList = getSortedChildren(lists, rsList.get(0).getString("id"));
				
				rsList.add(0, lists.getJSONObject(pid));
			}
			// two children 500100 and 500200: merge their children
			else if(rsList.size() == 2 && "500100".equals(rsList.get(0).optString("id")) && "500200".equals(rsList.get(1).optString("id")))
			{
				// The result is [pid, the children of 500100 in order, then the children of
				// 500200], so the two sub-levels read as one list.
				rsList = getSortedChildren(lists, "500100");
				
				rsList.addAll(getSortedChildren(lists, "500200"));
				
				rsList.add(0, lists.getJSONObject(pid));
			}
			else
				rsList.add(0, lists.getJSONObject(pid)); 
			
		} catch (JSONException e) 
		{
			e.printStackTrace();
			// For pid 710000 a failure, such as an entry without __childs, adds provinces twice.
			// If the pid lookup itself failed, provinces is still null and two nulls are added.
			// Other pids keep whatever rows were built.
			if(pid.equals("710000"))
			{
				rsList.add(provinces);
				rsList.add(provinces);
			}
		}		
		
		return rsList;
	}
	
	/**
	 * Works like getRegionChildren but leaves out the region itself as row 0 and skips the 100000
	 * case; the 710000 fallback adds the entry once.
	 */
	public static List<JSONObject> getRegionChildrenNoRoot(JSONObject lists, String pid)
	{
		
		List<JSONObject> rsList = new ArrayList<JSONObject>();	
		
		JSONObject provinces = null;
		try 
		{
			provinces = (JSONObject) lists.get(pid);				
			
			JSONObject childs = provinces.getJSONObject("__childs");
			
			Iterator<String> iterator = childs.keys();
			
			List<Integer> rsIDList = new ArrayList<Integer>();
						
			while(iterator.hasNext())
			{
				String key = iterator.next();
				int pp = Integer.parseInt(key);
				rsIDList.add(pp);
			}		
			
			Collections.sort(rsIDList);			
			
			for(int k : rsIDList)	
				rsList.add((JSONObject)lists.get(k + ""));	
			
			// a single child: list its children instead
			if(rsList.size() == 1)
			{
				rsList = getSortedChildren(lists, rsList.get(0).getString("id"));				
			}
			// two children 500100 and 500200: merge their children
			else if(rsList.size() == 2 && "500100".equals(rsList.get(0).optString("id")) && "500200".equals(rsList.get(1).optString("id")))
			{
				rsList = getSortedChildren(lists, "500100");
				
				rsList.addAll(getSortedChildren(lists, "500200"));				
			}	
		} catch (JSONException e) 
		{
			e.printStackTrace();
			if(pid.equals("710000"))
			{
				rsList.add(provinces);
			}
		}		
		
		return rsList;
	}
	
	/**
	 * One-level lookup used by the flattening branches: the children of pid sorted by numeric id,
	 * or the rows gathered so far if a JSONException occurs.
	 */
	private static List<JSONObject> getSortedChildren(JSONObject lists, String pid)
	{
		
		List<JSONObject> rsList = new ArrayList<JSONObject>();	
		
		JSONObject provinces = null;
		try 
		{
			provinces = (JSONObject) lists.get(pid);				
			
			JSONObject childs = provinces.getJSONObject("__childs");
			
			Iterator<String> iterator = childs.keys();
			
			List<Integer> rsIDList = new ArrayList<Integer>();
						
			while(iterator.hasNext())
			{
				String key = iterator.next();
				int pp = Integer.parseInt(key);
				rsIDList.add(pp);
			}		
			
			Collections.sort(rsIDList);			
			
			for(int k : rsIDList)	
				rsList.add((JSONObject)lists.get(k + ""));	
			
			
		} catch (JSONException e) 
		{
			e.printStackTrace();	
		}		
		
		return rsList;
	}
	
	public static List<JSONObject> parseDataList(JSONObject result)
	{
		List<JSONObject> rsList = new ArrayList<JSONObject>();			
		
		try
		{	
			JSONArray provinceLists = (JSONArray) result.getJSONArray("data");
		
			int N = provinceLists.length();
			for(int i = 0; i < N; ++i)
			{
				JSONObject provinceInfo = (JSONObject) provinceLists.get(i);
				rsList.add(provinceInfo);
			}			
			
		}catch ( JSONException e  ){ e.printStackTrace(); }	
				
		return rsList;
	}
	
	/**
	 * Accepts only a response whose result is 1 and which carries msg, data.version and
	 * data.lists, and returns that lists table. Any other result value, a missing field or
	 * unparsable text returns null.
	 */
	public static JSONObject parseResultLists(String s)
	{	
		try
		{			
			JSONObject result = new JSONObject(s);
			int ret = result.getInt ("result");			
			// required field, fails the parse when absent
			result.getString("msg");	
			if(ret == 1)	
			{				
				JSONObject data = result.getJSONObject("data");				
				// required field, fails the parse when absent
				data.getString("version");	
				
				JSONObject lists = data.getJSONObject("lists");
				
				return lists;
			}
			
		}
		catch (JSONException e) {	e.printStackTrace();		}		
		
		return null;		
	}
	
	public static JSONObject getLists(JSONObject i)
	{
		try
		{			
			JSONObject lists = i.getJSONObject("lists");
			
			return lists;
		}
		catch (JSONException e) {	e.printStackTrace();		}		
		
		return null;		
	}
	
	
	/**
	 * Root children come from lists["0"], sorted numerically, with the ALL_COUNTRY_JSON row first
	 * so the whole-country choice leads the list.
	 */
	public static List<JSONObject> getTopLevelRegions(JSONObject lists)
	{		
		List<JSONObject> rsList = new ArrayList<JSONObject>();	
		
		
		JSONObject countryObj = null;
		try 
		{
			countryObj = (JSONObject) lists.get("0");				
			
			JSONObject childs = countryObj.getJSONObject("__childs");
			
			Iterator<String> iterator = childs.keys();
			
			List<Integer> rsIDList = new ArrayList<Integer>();
						
			while(iterator.hasNext())
			{
				String key = iterator.next();
				int pp = Integer.parseInt(key);
				rsIDList.add(pp);
			}					
			
			Collections.sort(rsIDList);	
			rsList.add(new JSONObject(ALL_COUNTRY_JSON));
			for(int k : rsIDList)	
				rsList.add(lists.getJSONObject(k + ""));				
			
			
		} catch (JSONException e) 
		{
			e.printStackTrace();
			
		}		
		
		return rsList;			
	}
	
	/**
	 * Same as getTopLevelRegions but without the synthetic whole-country row.
	 */
	public static List<JSONObject> getSortedRootChildren(JSONObject lists)
	{		
		List<JSONObject> rsList = new ArrayList<JSONObject>();	
		
		
		JSONObject countryObj = null;
		try 
		{
			countryObj = (JSONObject) lists.get("0");				
			
			JSONObject childs = countryObj.getJSONObject("__childs");
			
			Iterator<String> iterator = childs.keys();
			
			List<Integer> rsIDList = new ArrayList<Integer>();
						
			while(iterator.hasNext())
			{
				String key = iterator.next();
				int pp = Integer.parseInt(key);
				rsIDList.add(pp);
			}
			
			Collections.sort(rsIDList);	
			
			for(int k : rsIDList)	
				rsList.add(lists.getJSONObject(k + ""));	
			
			
		} catch (JSONException e) 
		{
			e.printStackTrace();
			
		}		
		
		return rsList;			
	}	
	
	/**
	 * Reads __childs as an array. A region with an empty array is returned as its own only child,
	 * so the list is not empty, while a missing __childs yields an empty list.
	 */
	public static List<JSONObject> getChildrenArray(JSONObject p)
	{
		List<JSONObject> rsList = new ArrayList<JSONObject>();	
		try 
		{
			JSONArray childs = p.getJSONArray("__childs");	
			
			int N = childs.length();
			
			if( N == 0)
				rsList.add(p);
			else
			for(int i = 0; i < N; ++i)
			{
				rsList.add((JSONObject)childs.get(i));
			}
			
		} catch (JSONException e) 
		{
			e.printStackTrace();			
		}
		
		return rsList;
	}
	
	public static List<JSONObject> getChildrenWithOther(JSONObject p)
	{
		List<JSONObject> rsList = new ArrayList<JSONObject>();	
		try 
		{
			JSONArray childs = p.getJSONArray("__childs");	
			
			int N = childs.length();
			
			if( N == 0)
				rsList.add(p);
			else
			{
				for(int i = 0; i < N; ++i)
				{
					rsList.add((JSONObject)childs.get(i));
				}	
				
				// For every parent except id 22, appends an extra entry with the fixed label and
				// the parent's own id, so choosing it gives the parent region's id.
				if(p.getInt("id") != 22)
				{
				    JSONObject s = new JSONObject();
				    s.put("name", "其它");
				    s.put("id", p.getString("id"));
				    rsList.add(s);
				}
		    }
			
		} catch (JSONException e) 
		{
			e.printStackTrace();			
		}
		
		return rsList;
	}
}
