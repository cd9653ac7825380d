/*
 * Converts between org.json values, plain Maps and Gson-mapped model classes through independent
 * static methods that share no state. Most model parsers turn a JSONObject or JSONArray back into
 * text and let a freshly built Gson map it onto a TypeToken type, so generic arguments such as the
 * item type of SaleFiguresModel survive. Keyed-object parsers iterate an object's keys and copy
 * each key into the model built from its value, and the margin parser also sums totals.
 * JSONException is usually caught and printed, leaving a partly filled or default result, while
 * Gson and other runtime errors reach the caller.
 */
package unnamed;

import com.qualerix.hrm.core.model.BaseResultModel;
import com.qualerix.hrm.core.model.BindModel;
import com.qualerix.hrm.core.model.BindPlantformModel;
import com.qualerix.hrm.core.model.BindStoreModel;
import com.qualerix.hrm.core.model.CategoryMain;
import com.qualerix.hrm.core.model.CommissionModel;
import com.qualerix.hrm.core.model.EmailMatericalModel;
import com.qualerix.hrm.core.model.FittingsModel;
import com.qualerix.hrm.core.model.HomeDataModel;
import com.qualerix.hrm.core.model.MarginFiguresItemModel;
import com.qualerix.hrm.core.model.MarginModel;
import com.qualerix.hrm.core.model.MaterialModel;
import com.qualerix.hrm.core.model.MessageMoel;
import com.qualerix.hrm.core.model.OrderStoreModel;
import com.qualerix.hrm.core.model.OrdersModel;
import com.qualerix.hrm.core.model.RefundModel;
import com.qualerix.hrm.core.model.RefundWareDetailModel;
import com.qualerix.hrm.core.model.RefundWareModel;
import com.qualerix.hrm.core.model.SaleDetailModel;
import com.qualerix.hrm.core.model.SaleFiguresItemModel;
import com.qualerix.hrm.core.model.SaleFiguresModel;
import com.qualerix.hrm.core.model.SendFiguresItemModel;
import com.qualerix.hrm.core.model.SendFiguresModel;
import com.qualerix.hrm.core.model.StoreDetailModel;
import com.qualerix.hrm.core.model.TransactionCostModel;
import com.qualerix.hrm.core.model.TransactionItemModel;
import com.qualerix.hrm.core.model.WaiteSendModel;
import com.qualerix.hrm.core.model.WareAnalyseDetailModel;
import com.qualerix.hrm.core.model.WareFiguresItemModel;
import com.qualerix.hrm.core.model.WareModel;
import com.qualerix.hrm.core.model.WareSaleDetailModel;
import com.qualerix.hrm.core.model.WareSkuModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.manage.datamanage.beans.Store;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * Copies every map entry into a new JSONObject through put, and a null map gives null. A
	 * JSONException from put, for example on a NaN or infinite number, ends the loop, and the
	 * object is returned with only the entries added before it.
	 */
	public static JSONObject createJson(Map<String, Object> map) {
		if (map == null)
			return null;
		JSONObject j = new JSONObject();
		try {
			for (Map.Entry<String, Object> e : map.entrySet()) {
				j.put(e.getKey(), e.getValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j;
	}

	/**
	 * Flattens one level. A value that is a JSON array becomes a Map through parseJsonArrayToMap.
	 * Every other value, including a nested object or a number, is stored as the string that
	 * optString yields. A null object gives null.
	 */
	public static Map<String, Object> parseJson(JSONObject json) {
		if (json == null)
			return null;

		Map<String, Object> jmaps = new HashMap<String, Object>();
		Iterator<String> it = json.keys();
		while (it.hasNext()) {
			String key = it.next();
			// optJSONArray returns null for anything that is not an array, which selects the
			// string branch.
			JSONArray ja = json.optJSONArray(key);
			if (ja != null)
				jmaps.put(key, parseJsonArrayToMap(ja));
			else
				jmaps.put(key, json.optString(key));

		}
		return jmaps;

	}

	/**
	 * Each element must be a JSON object, and only the first key its iterator yields is kept, with
	 * its value as a string. Later elements with the same key overwrite earlier ones, so
	 * [{"a":1},{"a":2,"b":3}] gives {a=2} when a comes first in iteration.
	 */
	private static Map<String, String> parseJsonArrayToMap(JSONArray json) {
		if (json == null)
			return null;

		Map<String, String> jmaps = new HashMap<String, String>();
		for (int i = 0; i < json.length(); i++) {
			JSONObject j = (JSONObject) json.opt(i);
			Iterator<String> it = j.keys();
			// An empty object contributes nothing to the map.
			if (it.hasNext()) {
				String key = it.next();
				jmaps.put(key, j.optString(key));
			}
		}
		return jmaps;

	}

	public static void parseJsonBase(String json) {

	}

	/**
	 * 解析用户信息
	 * 
	 * @param json
	 *            Json字符串
	 * @return User
	 */
	public static User parseJson2User(String json) {
		Gson gson = new Gson();
		Type type = new TypeToken<User>() {
		}.getType();
		// Gson returns null for a null input string instead of throwing.
		return gson.fromJson(json, type);
	}


	
	/***
	 * 解析首页Json字符串，data为空时只取message和state
	 * @param json
	 * @return
	 */
	public static BaseResultModel<HomeDataModel> parseJsonHomeContent(String json) {
		// Starts from an empty model and replaces it with the full Gson mapping only when data is
		// a JSON object. When data is missing, null or an array, as in
		// {"state":0,"message":"none","data":[]}, only message and state are copied by hand.
		BaseResultModel<HomeDataModel> result = new BaseResultModel<HomeDataModel>();;
		JSONObject jo = null;
		try {
			jo = new JSONObject(json);
			if (jo.optJSONObject("data") != null) {
				Gson gson = new Gson();
				// The TypeToken carries the generic argument, so data maps onto HomeDataModel and
				// not onto a generic map.
				Type type = new TypeToken<BaseResultModel<HomeDataModel>>() {
				}.getType();
				result = gson.fromJson(json, type);
			}else {
				result.setMessage(jo.getString("message"));
				result.setState(jo.getInt("state"));
			}
			
		} catch (JSONException e) {
			// Reached in two cases. If the text is not a JSON object, jo stays null and the empty
			// model is returned. If message or state could not be read, the same reads are
			// repeated and whichever one succeeds stays set.
			if (jo != null) {
				try {
					result.setMessage(jo.getString("message"));
					result.setState(jo.getInt("state"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			e.printStackTrace();
		}

		return result;
	}
	/**
	 * 解析用户，管家
	 * @param ja
	 * @return 返回用户list
	 */
	public static ArrayList<StoreDetailModel> parseJsonStoreManagers(JSONArray ja){
		// Maps each array element onto a StoreDetailModel and sets its state flag to false, where
		// parseJsonStores sets it to true. Elements must be JSON objects; a null or other value
		// throws out of the loop.
		ArrayList<StoreDetailModel> list = new ArrayList<>();
		for (int i=0;i<ja.length();i++) {
			JSONObject jo = (JSONObject) ja.opt(i);
         Gson gson = new Gson(); 
         Type type = new TypeToken<StoreDetailModel>() {}.getType(); 
         StoreDetailModel storeDetailModel = gson.fromJson(jo.toString(), type);
         storeDetailModel.setState(false);
         // Passes each special_id to AppLog2.e under the tag JSON.
         AppLog2.e("JSON",storeDetailModel.getSpecial_id());
         list.add(storeDetailModel);
         
		}
		return list;
		
	};
	   /**
     * 解析用户，店铺，基础店铺数据
     * @param ja
     * @return
     */
	public static ArrayList<Store> parseJsonStores(JSONArray ja){
		// Uses the same per-element mapping as parseJsonStoreManagers, but builds Store objects
		// with the state flag set to true.
		ArrayList<Store> list = new ArrayList<>();
		for (int i=0;i<ja.length();i++) {
			JSONObject jo = (JSONObject) ja.opt(i);
         Gson gson = new Gson(); 
         Type type = new TypeToken<Store>() {}.getType(); 
         Store store = gson.fromJson(jo.toString(), type);
         store.setState(true);
         AppLog2.e("JSON",store.getSpecial_id());
         list.add(store);
         
		}
		return list;
		
	};
	/***
	 * 解析品牌或型号数据
	 * @param ja
	 * @return
	 */
	public static  ArrayList<CategoryMain> parseJsonCategoryLists(JSONArray ja){
		// Maps each element onto a CategoryMain with no further changes, so the output keeps the
		// array's order.
		ArrayList<CategoryMain> list =  new ArrayList<>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = (JSONObject) ja.opt(i);
			Gson gson = new Gson();
			Type type = new TypeToken<CategoryMain>() {
			}.getType();
			CategoryMain categoryMain = gson.fromJson(jo.toString(), type);
			list.add(categoryMain);
		}
		return list;
	}
	/***
	 * 解析BindData数据
	 * @param jo
	 * @return
	 */
	public static BindModel parseJsonBinding(JSONObject jo){
		// Reads the required author_emnu object, turning each of its values into a platform model
		// whose num is reset to 0. It then reads the optional bind_static_ary array into store
		// models. Both lists are filled inside one try, so a missing author_emnu or a non-object
		// value stops parsing. The model then keeps only what was added before, and the store
		// array is never read.
		BindModel model = new BindModel();
		JSONArray jsonArray = jo.optJSONArray("bind_static_ary");
		JSONObject binObject = null;
		try {
			binObject = jo.getJSONObject("author_emnu");
			Iterator<String> it = binObject.keys();
			while (it.hasNext()) {
				String key = it.next();
				JSONObject jsonObject = binObject.getJSONObject(key);
				BindPlantformModel platformModel = parseJsonBindPlatform(jsonObject);
				platformModel.setNum(0);
				model.getAuthor_emnu().add(platformModel);
			}
			
			// The null check in the loop condition lets a missing bind_static_ary yield an empty
			// store list without an exception.
			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
				Gson gson = new Gson();
				Type type = new TypeToken<BindStoreModel>() {
				}.getType();
				BindStoreModel storeModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), type);
				model.getBind_static_ary().add(storeModel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		return model;
	}
	/***
	 * 解析平台内容
	 * @param binJo
	 * @return
	 */
	private static BindPlantformModel parseJsonBindPlatform(JSONObject binJo) {
		// Round-trips the object through its JSON text so Gson can map it.
		Gson gson = new Gson();
		Type type = new TypeToken<BindPlantformModel>() {
		}.getType();
		return gson.fromJson(binJo.toString(), type);
	}
	/**
	 * 解析佣金数据
	 */
	public static ArrayList<CommissionModel>  paresJsonCommissonList(JSONArray ja){
		// An element that is not a JSON object throws JSONException inside the loop and only that
		// element is skipped, so [{...}, 5, {...}] yields two models in array order.
		ArrayList<CommissionModel> list =new ArrayList<>();
		for (int i = 0; i < ja.length(); i++) {
			Gson gson = new Gson();
			Type type = new TypeToken<CommissionModel>() {
			}.getType();
			try {
				CommissionModel model = gson.fromJson(ja.getJSONObject(i).toString(), type);
				list.add(model);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	} ;
	
	/***
	 * 解析仓库数副
	 * @param ja
	 * @return
	 */
	public static ArrayList<WareModel> paresJsonWareList(JSONArray ja){
		// Follows the same per-element rule as the commission parser, producing WareModel entries.
		ArrayList<WareModel> list =new ArrayList<>();
		for (int i = 0; i < ja.length(); i++) {
			Gson gson = new Gson();
			Type type = new TypeToken<WareModel>() {
			}.getType();
			try {
				WareModel model = gson.fromJson(ja.getJSONObject(i).toString(), type);
				list.add(model);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/***
	 * 解析仓库数SKU副
	 * @param ja
	 * @return
	 */
	public static ArrayList<WareSkuModel> paresJsonWareSkuList(JSONArray ja){
		// Follows the same per-element skip rule, producing WareSkuModel entries.
		ArrayList<WareSkuModel> list =new ArrayList<>();
		for (int i = 0; i < ja.length(); i++) {
			Gson gson = new Gson();
			Type type = new TypeToken<WareSkuModel>() {
			}.getType();
			try {
				WareSkuModel model = gson.fromJson(ja.getJSONObject(i).toString(), type);
				list.add(model);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	/*
	 * 解析配件信息
	 */
	public static ArrayList<FittingsModel> paresJsonFittingsList(JSONArray ja){
		// Follows the same per-element skip rule, producing FittingsModel entries.
		ArrayList<FittingsModel> list =new ArrayList<>();
		for (int i = 0; i < ja.length(); i++) {
			Gson gson = new Gson();
			Type type = new TypeToken<FittingsModel>() {
			}.getType();
			try {
				FittingsModel model = gson.fromJson(ja.getJSONObject(i).toString(), type);
				list.add(model);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	/***
	 * 解析消息
	 * @param ja
	 * @return
	 */
	public static ArrayList<MessageMoel> paresJsonMessagesList(JSONArray ja){
		// Follows the same per-element skip rule, producing MessageMoel entries.
		ArrayList<MessageMoel> list =new ArrayList<>();
		for (int i = 0; i < ja.length(); i++) {
			Gson gson = new Gson();
			Type type = new TypeToken<MessageMoel>() {
			}.getType();
			try {
				MessageMoel model = gson.fromJson(ja.getJSONObject(i).toString(), type);
				list.add(model);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	/**
	 * 解析销售统计
	 * @param ja
	 * @return
	 */
	 public static SaleFiguresModel<SaleFiguresItemModel> paresJsonSaleFiguresList(JSONObject ja) {

		 // Maps the whole object in one step. The TypeToken keeps SaleFiguresItemModel as the item
		 // type, so list entries are model objects rather than Gson's generic maps. The instance
		 // created above is discarded.
		 SaleFiguresModel<SaleFiguresItemModel> model = new SaleFiguresModel<>();
		 Gson gson = new Gson();
		 Type type = new TypeToken<SaleFiguresModel<SaleFiguresItemModel>>() {
		 }.getType();
		 model = gson.fromJson(ja.toString(), type);
		 return model ;
	 }
	 /***
	  * 解析仓库计划
	  * @param ja
	  * @return
	  */
	 public static SaleFiguresModel<WareFiguresItemModel> paresJsonWareFiguresList(JSONObject ja){
		 // Uses the same one-step mapping as paresJsonSaleFiguresList, with WareFiguresItemModel
		 // as the item type.
		 SaleFiguresModel<WareFiguresItemModel> model = new SaleFiguresModel<>();
		 Gson gson = new Gson();
		 Type type = new TypeToken<SaleFiguresModel<WareFiguresItemModel>>() {
		 }.getType();
		 model = gson.fromJson(ja.toString(), type);
		 return model ;
		 
	 }
	 /***
	  * 解析 仓库管家购买量
	  * @param ja
	  * @return
	  */
	 public static SaleFiguresModel<WareFiguresItemModel> paresJsonWarePurchaseFiguresList(JSONArray ja){
		 // Builds the model from a bare array by appending each object element to its list. No
		 // other model field is set, and non-object elements are skipped.
		 SaleFiguresModel<WareFiguresItemModel> model = new SaleFiguresModel<>();
		 for (int i = 0; i < ja.length(); i++) {
			 Gson gson = new Gson();
			 Type type = new TypeToken<WareFiguresItemModel>() {
			 }.getType();
			 try {
				 WareFiguresItemModel itemModel = gson.fromJson(ja.getJSONObject(i).toString(), type);
				 model.getList().add(itemModel);
			 } catch (JSONException e) {
				 e.printStackTrace();
			 }
		 }
		 return model;
		 
	 }
	/****
	 * 解析利润统计
	 * @param ja
	 * @return
	 */
	 public static  SaleFiguresModel<MarginFiguresItemModel> paresJsonMarginFiguresList(JSONObject ja) {

		  // Expects a list object keyed by shop id. Each value becomes an item whose shop_id is
		  // set from its key, and the item's profit and sale are summed as doubles. With two shops
		  // of profit 10.5 and 4 and sale 100 and 50, all_margin becomes "14.5" and all_sale
		  // becomes "150.0", because String.valueOf prints doubles.
		  SaleFiguresModel<MarginFiguresItemModel> model = new SaleFiguresModel<>();
		  JSONObject jsonObject;
		  double margin = 0;
		  double sale = 0;
		try {
			jsonObject = ja.getJSONObject("list");
			Iterator<String> it = jsonObject.keys();
			while (it.hasNext()) {
				Gson gson = new Gson();
				Type type = new TypeToken<MarginFiguresItemModel>() {
				}.getType();
			
				String key = it.next().toString();
				JSONObject itemJsonObject = jsonObject.getJSONObject(key);
				MarginFiguresItemModel itemModel = gson.fromJson(itemJsonObject.toString(), type);
				itemModel.setShop_id(key);
				model.getList().add(itemModel);
				// Errors raised by Double.valueOf are not caught here, since the catch handles
				// only JSONException.
				margin = margin+Double.valueOf(itemModel.getProfit());
				sale = sale+Double.valueOf(itemModel.getSale());
				
			}
			// Times and totals are set after the loop in the same try. A failure on any item
			// therefore leaves them unset, while the list keeps the items added so far.
			model.setStart_time(ja.getString("start_time"));
			model.setEnd_time(ja.getString("end_time"));
			model.setAll_margin(String.valueOf(margin));
			model.setAll_sale(String.valueOf(sale));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		  return model ;
		  
	 }
	/**
	 *解析 待发货日统计
	 */
	public static  SendFiguresModel<SendFiguresItemModel>  paresJsonDaySendFiguresList(JSONObject ja){
		// Maps the whole object at once, with SendFiguresItemModel as the item type through the
		// TypeToken.
		SendFiguresModel<SendFiguresItemModel> model = new SendFiguresModel<>();
		Gson gson = new Gson();
		Type type = new TypeToken<SendFiguresModel<SendFiguresItemModel>>() {
		}.getType();
		model = gson.fromJson(ja.toString(), type);
		return model;
	}

	/**
	 * Reads list, all_sale and all_num in that order and takes the key iterator last. If any of
	 * them is missing, the iterator stays null and the item list is left empty, even when all_sale
	 * was already set. Unlike the margin parser, keys are not stored in the items and no totals
	 * are computed.
	 */
	public static SaleFiguresModel<SaleFiguresItemModel> paresJsonMonthSendFiguresList(JSONObject ja){
		SaleFiguresModel<SaleFiguresItemModel> model = new SaleFiguresModel<>();
		JSONObject jsonObject = null;
		Iterator<String> it = null;
		try {
			jsonObject = ja.getJSONObject("list");
			model.setAll_sale(ja.getString("all_sale"));
			model.setAll_num(ja.getString("all_num"));
			it = jsonObject.keys();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		while (it != null && it.hasNext()) {
			Gson gson = new Gson();
			Type type = new TypeToken<SaleFiguresItemModel>() {
			}.getType();
		
			String key = it.next().toString();
			// Each item is parsed in its own try, so a non-object value skips only that key.
			try {
				JSONObject itemJsonObject = jsonObject.getJSONObject(key);
				SaleFiguresItemModel itemModel = gson.fromJson(itemJsonObject.toString(), type);
				model.getList().add(itemModel);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return model ;
	}
	/**
	 * 待发货统计   按时间统计
	 * @param jo
	 * @return
	 */
	public static ArrayList<WaiteSendModel> paresJsonWaiteSendFiguresList(JSONObject jo){
		// Treats each key of the object as an identifier. Its value becomes a WaiteSendModel with
		// special_id set to the key, and values that are not objects are skipped.
		ArrayList<WaiteSendModel> list = new ArrayList<>();
		Iterator<String> it = jo.keys();
		while (it.hasNext()) {
			Gson gson = new Gson();
			Type type = new TypeToken<WaiteSendModel>() {}.getType();
			String key = it.next().toString();
			try {
				JSONObject itemJsonObject = jo.getJSONObject(key);
				WaiteSendModel itemModel = gson.fromJson(itemJsonObject.toString(), type);
				itemModel.setSpecial_id(key);
				list.add(itemModel);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return list;
		
	}
	
	/**
	 * 解析主页-销售分析数据
	 * @param jo
	 * @return
	 */
	public static SaleDetailModel parseJsonHomeSaleData(JSONObject jo){
		// Maps the whole object with Gson in one step; the instance created first is replaced by
		// the result. The home material, margin, ware analyse and mail parsers below work the same
		// way.
		SaleDetailModel model = new SaleDetailModel();
		Gson gson = new Gson();
		Type type = new TypeToken<SaleDetailModel>() {}.getType();
		model = gson.fromJson(jo.toString(), type);
		return model;
	}
	public static  List<WareSaleDetailModel> parsejsonHomeSaleDetailData(JSONArray ja){
		List<WareSaleDetailModel> list = new ArrayList<>();
		for (int i = 0; i < ja.length(); i++) {
			 WareSaleDetailModel model = new WareSaleDetailModel();
			 Gson gson = new Gson();
			 Type type = new TypeToken<WareSaleDetailModel>() {}.getType();
			 // Each element's toString gives the JSON text Gson maps, and a null element throws
			 // NullPointerException.
			 model = gson.fromJson(ja.opt(i).toString(), type);
			 list.add(model);
		}
		return list;
	}
	/**
	 * 解析主页-交易费用数据
	 * @param jo
	 * @return
	 */
	public static TransactionCostModel parseJsonHomeTransactionData(JSONObject jo){
		// Maps the whole object onto the summary cost model.
		TransactionCostModel model = new TransactionCostModel();
		Gson gson = new Gson();
		Type type = new TypeToken<TransactionCostModel>() {}.getType();
		model = gson.fromJson(jo.toString(), type);
		return model;
	}
	/**
	 * This overload is chosen by the argument's static type: an array gives the item list, while
	 * an object gives the summary model from the method above.
	 */
	public static  List<TransactionItemModel> parseJsonHomeTransactionData(JSONArray ja){
		List<TransactionItemModel> list = new ArrayList<>();
		for (int i = 0; i < ja.length(); i++) {
			 TransactionItemModel model = new TransactionItemModel();
			 Gson gson = new Gson();
			 Type type = new TypeToken<TransactionItemModel>() {}.getType();
			 model = gson.fromJson(ja.opt(i).toString(), type);
			 list.add(model);
		}
		return list;
	}
	
	/**
	 * 解析主页-利润数据
	 * @param jo
	 * @return
	 */
	public static MarginModel parseJsonHomeMarginData(JSONObject jo){
		MarginModel model = new MarginModel();
		Gson gson = new Gson();
		Type type = new TypeToken<MarginModel>() {}.getType();
		model = gson.fromJson(jo.toString(), type);
		return model;
	}
	
	/**
	 * 解析主页-货品发货率 
	 * @param ja
	 * @return
	 */
	public static List<OrdersModel> parseJsonHomeDeliveryGoodsData(JSONArray ja){
		// Maps each array element onto an OrdersModel, in array order.
		List<OrdersModel> list = new ArrayList<>();
		for (int i = 0; i < ja.length(); i++) {
			 OrdersModel model = new OrdersModel();
			 Gson gson = new Gson();
			 Type type = new TypeToken<OrdersModel>() {}.getType();
			 model = gson.fromJson(ja.opt(i).toString(), type);
			 list.add(model);
		}
		return list;
	}
	
	/**
	 * 解析主页-仓库分析数据
	 * @param jo
	 * @return
	 */
	public static WareAnalyseDetailModel parseJsonHomeWareAnalyseDetailData(JSONObject jo){
		WareAnalyseDetailModel model = new WareAnalyseDetailModel();
		Gson gson = new Gson();
		Type type = new TypeToken<WareAnalyseDetailModel>() {}.getType();
		model = gson.fromJson(jo.toString(), type);
		return model;
	}
	
	/**
	 * 解析主页-耗材使用
	 * @param jo
	 * @return
	 */
	public static MaterialModel parseJsonHomeMaterialData(JSONObject jo){
		MaterialModel model = new MaterialModel();
		Gson gson = new Gson();
		Type type = new TypeToken<MaterialModel>() {}.getType();
		model = gson.fromJson(jo.toString(), type);
		return model;
	}
	
	/**
	 * 解析邮寄材料
	 * @param jo
	 * @return
	 */
	public static EmailMatericalModel parseJsonEmailMatericalData(JSONObject jo){
		EmailMatericalModel model = new EmailMatericalModel();
		Gson gson = new Gson();
		Type type = new TypeToken<EmailMatericalModel>() {}.getType();
		model = gson.fromJson(jo.toString(), type);
		return model;
	}
	
	
	/**
	 * 解析一个orderStoreModel
	 * @param ja
	 * @return
	 */
	public static List<OrderStoreModel> parseJsonOrderForStoreData(JSONArray ja){
		// In the array form, elements are mapped as they are, so special_id comes only from the
		// JSON itself.
		List<OrderStoreModel> list = new ArrayList<>();
		for (int i = 0; i < ja.length(); i++) {
			 Gson gson = new Gson();
			 Type type = new TypeToken<OrderStoreModel>() {}.getType();
			 OrderStoreModel model = gson.fromJson(ja.opt(i).toString(), type);
			 list.add(model);
		}
		return list;
	}
	
	/**
	 * In the object form, each key becomes the special_id of the model built from its value, as in
	 * paresJsonWaiteSendFiguresList.
	 */
	public static List<OrderStoreModel> parseJsonOrderForStoreData(JSONObject jo) {
		ArrayList<OrderStoreModel> list = new ArrayList<>();
		Iterator<String> it = jo.keys();
		while (it.hasNext()) {
			Gson gson = new Gson();
			Type type = new TypeToken<OrderStoreModel>() {}.getType();
			String key = it.next().toString();
			try {
				JSONObject itemObject = jo.getJSONObject(key);
				OrderStoreModel model = gson.fromJson(itemObject.toString(), type);
				model.setSpecial_id(key);
				list.add(model);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return list;

	}

	/**
	 * 解析退款信息
	 * @param ja
	 * @return
	 */
	
	public static List<RefundModel> parseJsonRefundStoreChartData(JSONArray ja){
		List<RefundModel> list = new ArrayList<>();
		Gson gson = new Gson();
		Type type = new TypeToken<List<RefundModel>>() {}.getType();
		// Maps the entire array in one call through a List TypeToken. The list built above is
		// replaced by Gson's own list, and an empty array gives an empty list.
		list = gson.fromJson(ja.toString(), type);
		return list;
	}
	
	
	
	/**
	 * 解析仓库退货率
	 * @param ja
	 * @return
	 */
	public static List<RefundWareModel> parseJsonRefundWareData(JSONArray ja){
		List<RefundWareModel> list = new ArrayList<>();
		Gson gson = new Gson();
		Type type = new TypeToken<List<RefundWareModel>>() {}.getType();
		// Uses the same whole-array mapping as parseJsonRefundStoreChartData, for RefundWareModel.
		list = gson.fromJson(ja.toString(), type);
		return list;
	}
	
	/**
	 * 解析仓库单SKU退货率
	 * @param jo
	 * @return
	 */
	public static RefundWareDetailModel parseJsonRefundWareSkuData(JSONObject jo){
		RefundWareDetailModel model = new RefundWareDetailModel();
		Gson gson = new Gson();
		Type type = new TypeToken<RefundWareDetailModel>() {}.getType();
		// Maps the whole object onto RefundWareDetailModel in one step.
		model = gson.fromJson(jo.toString(), type);
		return model;
	}
	
	
	
			
	
	/**
	 * 解析图片上传返回的图片地址
	 * @param response
	 * @return
	 */
	public static String parseFaceUrl(Object response){
		// Casts the response to a JSONObject, so any other type throws ClassCastException, then
		// reads result.path. For example, {"result":{"path":"p"}} gives "p", and a missing level
		// gives null.
		String str = null;
		JSONObject json = (JSONObject) response;
		 try {
			json = json.getJSONObject("result");
			str = json.getString("path");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 return str;
		}
	/**
	 * 解析单个json字符串
	 * @param response
	 * @param key
	 * @return
	 */
	public static String parseSingleJsonString(Object response,String key){
		// Reparses the response's toString, so it accepts a JSONObject or JSON text alike.
		// getString converts non-string values, so {"id":5} with key id gives "5". Bad text or a
		// missing key gives null.
		String str = null;
		JSONObject json;
		try {
			json = new JSONObject(response.toString());
			str = json.getString(key).toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
			str = null;
		}
		
		return str;
		
	}
	public static int parseSingleJsonInt(Object response,String key){
		// The value -10000 is returned unchanged when the text cannot be parsed or the key is
		// missing or not numeric. getInt also accepts numeric strings, so {"n":"7"} with key n
		// gives 7.
		int value = -10000;
		JSONObject json;
		try {
			json = new JSONObject(response.toString());
			value = json.getInt(key);
			
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
		
		return value;
		
	}
}
