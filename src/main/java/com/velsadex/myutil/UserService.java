/*
 * Wraps a singleton SQLite helper to run queries, inserts, updates and deletes, and hands query
 * results back as JSON text. Every method fetches a database from dbHelper on each call rather
 * than holding one, and most are synchronized on the instance. Most read methods turn each row
 * into a JSON object keyed by column name, reading columns whose name contains addtime or
 * timeStamp as longs and the rest as strings. Some also rewrite values for card numbers, chat
 * content, avatars and times. The write methods copy typed entries named in a column list out of a
 * User map into ContentValues.
 */
package com.velsadex.myutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserService {
	public DatabaseHelper dbHelper;
	/**
	 * Shared ContentValues used only by reupDate, which clears it after each update; register
	 * builds its own local instance instead.
	 */
	public ContentValues values = new ContentValues();
	/**
	 * Absolute external cache directory with a trailing separator, so the avatar code in selectMT
	 * and selectMT_T can append a bare file name to it.
	 */
	public String cachePath;
	public UserService(Context context) {
		cachePath = context.getExternalCacheDir().getAbsolutePath() + File.separator;
		dbHelper = DatabaseHelper.getInstance(context);
	}

	/**
	 * Returns the number of rows the query produces, as the cursor reports it; each argument goes
	 * straight to SQLiteDatabase.query, where null leaves that clause out.
	 */
	public int count(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit, String tableName) {
		int cnt = 0;
		SQLiteDatabase sdb = dbHelper.getReadableDatabase();
		Cursor cursor = sdb.query(tableName, columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);
		cnt = cursor.getCount();
		if (cursor != null)
			cursor.close();
		sdb.close();
		return cnt;
	}

	// 查询所有
	public synchronized String selectAll(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String orderBy,
			String tableName) {
		// Runs a DISTINCT query and returns JSON array text with one object per row, keyed by the
		// names in columns; each name is looked up with getColumnIndex, so columns must name
		// result columns. The one-row branch and the multi-row branch build identical objects; the
		// latter then keeps looping after the first row.
		SQLiteDatabase sdb = dbHelper.getReadableDatabase();
		Cursor cursor = sdb.query(true, tableName, columns, selection,
				selectionArgs, groupBy, null, orderBy, null);
		JSONArray jsonArray = new JSONArray();
		// 非JSON异常时返回的空数组
		String res = jsonArray.toString();
		// A JSONException ends the walk early but still returns the rows already added; any other
		// failure closes up and returns the empty array text kept in res.
		try {
			if (cursor.moveToFirst()) {
				cursor.moveToFirst();
				// At the first row isFirst is true, so this holds only when the result has exactly
				// one row.
				if (cursor.isFirst() && cursor.isLast()) {
					JSONObject json = new JSONObject();
					for (int i = 0; i < columns.length; i++) {

						if (columns[i].contains("addtime")||columns[i].contains("timeStamp")) { // 包含addtime字段,获取long的数据
							json.put(columns[i], cursor.getLong(cursor
									.getColumnIndex(columns[i])));
						} else {
							String data = cursor.getString(cursor.getColumnIndex(columns[i]));
							// Null and empty strings both become "", so the card formatting below
							// always has a string to work on.
							data = TextUtils.isEmpty(data)?"":data;
							if(columns[i].contains("card_num")){//卡号添加空格
								int length = data.length();
								StringBuffer stringBuilder = new StringBuffer(data);
								// Example: "123456" gives all = 2; the first pass inserts at 4
								// ("1234 56", length 7) and the second computes end = 9 > 7, so
								// nothing more is inserted. A length that is an exact multiple of
								// four, such as 8, passes the check on its last group too and ends
								// with a space: "1234 5678 ".
								int all = length/4;
								if(length%4!=0){//表示还有不足4位的数字单独占组
									all = all+1; //总共应该的空格数
								}
								int end = 0;
								for(int group  = 0;group<all;group++){
									if(group>0){
										// After the first group, each further cut sits five
										// characters on: four digits plus the space just inserted.
										end = end+5;
									}else{
										end = end+4;
									}
									if(end <= stringBuilder.length()){//末组不足4位时不再越界插入
										stringBuilder.insert(end," ");
									}
								}
								data = stringBuilder.toString();
							}
							json.put(columns[i], data);
						}
					}

					jsonArray.put(json);

				} else {

					JSONObject json = new JSONObject();
					for (int i = 0; i < columns.length; i++) {

						if (columns[i].contains("addtime")||columns[i].contains("timeStamp")) { // 包含addtime字段,获取long的数据
							json.put(columns[i], cursor.getLong(cursor
									.getColumnIndex(columns[i])));
						} else {

							String data = cursor.getString(cursor.getColumnIndex(columns[i]));
							data = TextUtils.isEmpty(data)?"":data;
							if(columns[i].contains("card_num")){//卡号添加空格
								int length = data.length();
								StringBuffer stringBuilder = new StringBuffer(data);
								int all = length/4;
								if(length%4!=0){//表示还有不足4位的数字单独占组
									all = all+1; //总共应该的空格数
								}
								int end = 0;
								for(int group  = 0;group<all;group++){
									if(group>0){
										end = end+5;
									}else{
										end = end+4;
									}
									if(end <= stringBuilder.length()){//末组不足4位时不再越界插入
										stringBuilder.insert(end," ");
									}
								}
								data = stringBuilder.toString();
							}
							json.put(columns[i], data);
						}
					}
					jsonArray.put(json);

					// The cursor already sits on the first row, which was added above, so
					// moveToNext starts from the second.
					while (cursor.moveToNext()) {
						JSONObject json1 = new JSONObject();
						for (int i = 0; i < columns.length; i++) {

							if (columns[i].contains("addtime")||columns[i].contains("timeStamp")) { // 包含addtime字段,获取long的数据
								json1.put(columns[i], cursor.getLong(cursor
										.getColumnIndex(columns[i])));
							} else {
								
								String data = cursor.getString(cursor.getColumnIndex(columns[i]));
								data = TextUtils.isEmpty(data)?"":data;
								if(columns[i].contains("card_num")){//卡号添加空格
									int length = data.length();
									StringBuffer stringBuilder = new StringBuffer(data);
									int all = length/4;
									if(length%4!=0){//表示还有不足4位的数字单独占组
										all = all+1; //总共应该的空格数
									}
									int end = 0;
									for(int group  = 0;group<all;group++){
										if(group>0){
											end = end+5;
										}else{
											end = end+4;
										}
										if(end <= stringBuilder.length()){//末组不足4位时不再越界插入
											stringBuilder.insert(end," ");
										}
									}
									data = stringBuilder.toString();
								}
								
								json1.put(columns[i], data);
							}
						}
						jsonArray.put(json1);
					}
				}
			}
		} catch (JSONException e) {
			
		}catch(Throwable t){
			if (cursor != null)
				cursor.close();
			sdb.close();
			return res;
		}

		if (cursor != null)
			cursor.close();
		sdb.close();
		return jsonArray.toString();
	}

	// 查询所有
	public synchronized String selectallJso(String[] columns, String selection,
			String[] selectionArgs, String orderBy, String tableName) {
		// Collects the values of the requested columns, across all rows and all listed columns, as
		// keys of one JSON object, each mapped to "1". The result is a lookup set rather than a
		// row list. Example: rows whose uid is a, b, a give {"a":"1","b":"1"}; duplicates collapse
		// into one key.
		SQLiteDatabase sdb = dbHelper.getReadableDatabase();
		Cursor cursor = sdb.query(tableName, columns, selection, selectionArgs,
				null, null, orderBy);
		JSONObject json = new JSONObject();
		// 出错时返回空对象
		String res = json.toString();
		try {
			if (cursor.moveToFirst()) {

				// At the first row isFirst is true, so the two agree only when there is a single
				// row; both branches add the first row the same way.
				if (cursor.isLast() == cursor.isFirst()) {
					for (int i = 0; i < columns.length; i++) {

						if (columns[i].contains("addtime")||columns[i].contains("timeStamp")) { // 包含addtime字段,获取long的数据
							// A long column contributes its decimal text as the key.
							json.put(cursor.getLong(cursor
									.getColumnIndex(columns[i]))
									+ "", "1");
						} else {
							// putOpt skips a null key, so NULL cells add nothing to the set.
							json.putOpt(
									cursor.getString(cursor
											.getColumnIndex(columns[i])), "1");
						}
					}

				} else {
					for (int i = 0; i < columns.length; i++) {

						if (columns[i].contains("addtime")||columns[i].contains("timeStamp")) { // 包含addtime字段,获取long的数据
							json.put(
									cursor.getLong(cursor
											.getColumnIndex(columns[i]))
											+ "", "1");
						} else {
							json.putOpt(
									cursor.getString(cursor
											.getColumnIndex(columns[i])), "1");
						}
					}
					while (cursor.moveToNext()) {
						for (int i = 0; i < columns.length; i++) {

							if (columns[i].contains("addtime")||columns[i].contains("timeStamp")) { // 包含addtime字段,获取long的数据
								json.put(
										cursor.getLong(cursor
												.getColumnIndex(columns[i]))
												+ "", "1");
							} else {
								json.putOpt(
										cursor.getString(cursor
												.getColumnIndex(columns[i])),
										"1");
							}
						}
					}
				}
				// Reached only when at least one row was read and no exception was thrown;
				// otherwise the method returns "{}".
				res = json.toString();
			}
		} catch (JSONException e) {

		} catch (Throwable t) {

		}

		if (cursor != null)
			cursor.close();
		sdb.close();
		return res;
	}

	// 查询所有
	public synchronized String selectLimit(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String orderBy,
			String limit, String tableName) {
		// The rows built before any error are still returned, at worst "[]". A null string value
		// leaves that key out of its object.
		SQLiteDatabase sdb = dbHelper.getReadableDatabase();
		// DISTINCT query; limit is passed as text, such as "10", or "20,10" for an offset of 20
		// and a count of 10.
		Cursor cursor = sdb.query(true, tableName, columns, selection, selectionArgs,
				groupBy, null, orderBy, limit);
		JSONArray jsonArray = new JSONArray();
		try {
			// Resetting to before the first row lets a single moveToNext loop cover every row, and
			// yields "[]" on an empty result.
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				JSONObject json1 = new JSONObject();
				for (int i = 0; i < columns.length; i++) {
					if (columns[i].contains("addtime")||columns[i].contains("timeStamp")) { // 包含addtime字段,获取long的数据
						json1.put(columns[i],
								cursor.getLong(cursor.getColumnIndex(columns[i])));
					} else {
						json1.put(columns[i],
								cursor.getString(cursor.getColumnIndex(columns[i])));
					}
				}
				jsonArray.put(json1);
			}
			
		} catch (JSONException e) {
		
			
		} catch(Throwable t){

		}

		if (cursor != null)
			cursor.close();
		sdb.close();

		return jsonArray.toString();
	}

	// 注册用户注册模块
	public synchronized void register(User user, String[] columnNamelist, String tableName) {
		// Inserts one row built from the user's map inside a transaction. Only keys in
		// columnNamelist whose values are Integer, String, Double, Float, Long or Boolean are
		// copied. Absent keys and other types are left out of the row, so those columns take the
		// table's default.
		SQLiteDatabase sdb = dbHelper.getWritableDatabase();
		sdb.beginTransaction();
		ContentValues values = new ContentValues();
		try {
			for (int i = 0; i < columnNamelist.length; i++) {
				String key = columnNamelist[i];
				Object obj = user.getMap().get(key);
				if (obj instanceof Integer) {
					values.put(key, (Integer) obj);
				} else if (obj instanceof String) {
					values.put(key, (String) obj);
				} else if (obj instanceof Double) {
					values.put(key, (Double) obj);
				} else if (obj instanceof Float) {
					values.put(key, (Float) obj);
				} else if (obj instanceof Long) {
					values.put(key, (Long) obj);
				} else if (obj instanceof Boolean) {
					values.put(key, (Boolean) obj);
				}
			}
			// SQLiteDatabase.insert reports a failed insert by returning -1 rather than throwing,
			// so that outcome still reaches setTransactionSuccessful.
			sdb.insert(tableName, null, values);
			sdb.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("e", e.getMessage());
		} finally {
			// endTransaction commits only if setTransactionSuccessful ran; an exception before it
			// rolls the insert back.
			values.clear();
			sdb.endTransaction();
			sdb.close();
		}

	}

	/**
	 * Deletes matching rows; a null whereClause deletes every row in the table. The deleted count
	 * is not returned.
	 */
	public synchronized void deleteData(String whereClause,
			String[] whereArgs, String tableName) {
		SQLiteDatabase sdb = dbHelper.getWritableDatabase();
		sdb.delete(tableName, whereClause, whereArgs);
		sdb.close();
	}

	// 判断记录是否存在:存在返回false,不存在返回true
	public boolean exists(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit, String tableName) {
		SQLiteDatabase sdb = dbHelper.getReadableDatabase();
		Cursor cursor = sdb.query(tableName, columns, selection, selectionArgs,
				groupBy, having, orderBy, limit);
		// moveToFirst fails only on an empty result, which is the case that returns true.
		if (cursor.moveToFirst()) {
			cursor.close();
			return false;
		} else {
			if (cursor != null)
				cursor.close();
			sdb.close();
			return true;
		}
	}

	/******************************************* 更新 *******************************************/
	public void reupDate(User user, String whereClause, String[] whereArgs,
			String[] columnNamelist, String tableName) {
		// Updates matching rows with the typed entries of the user's map named in columnNamelist;
		// absent keys and other types leave those columns as they are. Unlike register, it runs
		// without a transaction and fills the shared values field.
		SQLiteDatabase sdb = dbHelper.getWritableDatabase();
		for (int i = 0; i < columnNamelist.length; i++) {
			String key = columnNamelist[i];
			Object obj = user.getMap().get(key);
			if (obj instanceof Integer) {
				values.put(key, (Integer) obj);
			} else if (obj instanceof String) {
				values.put(key, (String) obj);
			} else if (obj instanceof Double) {
				values.put(key, (Double) obj);
			} else if (obj instanceof Float) {
				values.put(key, (Float) obj);
			} else if (obj instanceof Long) {
				values.put(key, (Long) obj);
			} else if (obj instanceof Boolean) {
				values.put(key, (Boolean) obj);
			}
		}
		sdb.update(tableName, values, whereClause, whereArgs);
		// Clearing the shared field keeps this call's columns out of the next update.
		values.clear();

		sdb.close();
	}

	
	
	
	// 查询所有
	public synchronized String selectMT(String[] columns, String selection,
		String[] selectionArgs, String groupBy, String having, String orderBy,String limit,
		String TableName1, String TableName2,String[] columnsName) {
		// Builds a two-table INNER JOIN by string concatenation and returns its rows as JSON array
		// text keyed by columnsName. columnsName must hold the names the result columns carry, not
		// the select expressions in columns. selectionArgs bind any ? placeholders in the join
		// condition and the later clauses. The read runs inside a transaction.
		SQLiteDatabase sdb = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		String res = new JSONArray().toString();
		sdb.beginTransaction();
		
		String img_name = "";
		String filepath = "";
		JSONArray img_array = new JSONArray();
		JSONObject img_res = null;
		// img_res is created only when TableName1 is "friends".
		if(TableName1.equals("friends")){
			img_res = new JSONObject();
			img_array = new JSONArray();
		}
		
		// 任何异常都不向外抛出,事务照常提交
		try {
		try {
			// Example: columns {"f.uid","u.name"}, tables friends and users, selection
			// "f.uid=u.uid" and orderBy "u.name" give SELECT f.uid,u.name FROM friends INNER JOIN
			// users ON f.uid=u.uid ORDER BY u.name.
			String sql = "SELECT ";
			for (int i = 0; i < columns.length - 1; i++) {
				sql += columns[i] + ",";
			}
			// columns must hold at least one entry; an empty array fails here, and the method
			// returns "[]".
			sql += columns[columns.length - 1];
			sql += " FROM " + TableName1 + " INNER JOIN " + TableName2;
			sql += " ON " + selection;
			// Each optional clause is appended only when non-empty, in the order SQL requires:
			// GROUP BY, HAVING, ORDER BY, LIMIT.
			if (!TextUtils.isEmpty(groupBy)) {
				sql += " Group BY " + groupBy;
			}
			if (!TextUtils.isEmpty(having)) {
				sql += " having " + having;
			}
			if(!TextUtils.isEmpty(orderBy)){
				sql += " ORDER BY " + orderBy;
			}
			if (!TextUtils.isEmpty(limit)) {
				sql += " limit " + limit;
			}
			
			// Table names and clauses are inserted verbatim; only selectionArgs are bound as
			// parameters.
			cursor = sdb.rawQuery(sql,selectionArgs);
			JSONArray jsonArray = new JSONArray();
		
			if (cursor.moveToFirst()) {

				cursor.moveToFirst();
				// True only for a one-row result; both branches build rows the same way.
				if (cursor.isFirst() && cursor.isLast()) {
					JSONObject json = new JSONObject();
					for (int i = 0; i < columnsName.length; i++) {
						if (columnsName[i].contains("addtime")||columnsName[i].contains("timeStamp")) { // 包含addtime字段,获取long的数据
							json.put(columnsName[i], cursor.getLong(cursor
									.getColumnIndex(columnsName[i])));
						} else {
							
							// Chat content holding JSON object text is embedded as a nested
							// object; anything that fails to parse, such as plain text, goes in as
							// the raw string.
							if(columnsName[i].contains("contentChat")){
								String data = cursor.getString(cursor.getColumnIndex(columnsName[i]));
								try{
									JSONObject jo = new JSONObject(data);
										json.put(columnsName[i], jo);
								}catch(Exception e){
									json.put(columnsName[i], data);
								}
							}else{
								String	 result = cursor.getString(cursor.getColumnIndex(columnsName[i]));
								result = TextUtils.isEmpty(result)?"":result;
								
								
								//头像:本地已缓存则用缓存路径,否则加入待下载列表
								if(columnsName[i].contains("head") && (!result.equals("") && result.contains("http"))){
									String[] splstr = result.split(Pattern.quote("/"));
									img_name = splstr[splstr.length-1];
									filepath = cachePath+img_name;
									if(!result.equals("null")){
										if(new File(filepath).exists()){
											result=filepath;
										}else{
											img_array.put(new ListData(result, filepath));
										}
									}
								}
								// Only a column named exactly time is passed through
								// TimeUtil.time_gap_s, and its output replaces the stored text.
								if(columnsName[i].equals("time")){
									result = TimeUtil.time_gap_s(result);
								}
								json.put(columnsName[i], result);
							}
							
						}
					}
					jsonArray.put(json);

				} else {
					JSONObject json = new JSONObject();
					for (int i = 0; i < columnsName.length; i++) {
						if (columnsName[i].contains("addtime")||columnsName[i].contains("timeStamp")) { // 包含addtime字段,获取long的数据
							json.put(columnsName[i], cursor.getLong(cursor
									.getColumnIndex(columnsName[i])));
						} else {
							
	

							if(columnsName[i].contains("contentChat")){
								String data = cursor.getString(cursor.getColumnIndex(columnsName[i]));
								try{
									JSONObject jo = new JSONObject(data);
										json.put(columnsName[i], jo);
								}catch(Exception e){
									json.put(columnsName[i], data);
								}
							}else{
								String	 result = cursor.getString(cursor.getColumnIndex(columnsName[i]));
								result = TextUtils.isEmpty(result)?"":result;
								
								//头像:本地已缓存则用缓存路径,否则加入待下载列表
								if(columnsName[i].contains("head") && (!result.equals("") && result.contains("http"))){
									String[] splstr = result.split(Pattern.quote("/"));
									img_name = splstr[splstr.length-1];
									filepath = cachePath+img_name;
									if(!result.equals("null")){
										if(new File(filepath).exists()){
											result=filepath;
										}else{
											img_array.put(new ListData(result, filepath));
										}
									}
								}
								if(columnsName[i].equals("time")){
									result = TimeUtil.time_gap_s(result);
								}
								json.put(columnsName[i],result);
							}
							}
					}
					jsonArray.put(json);

					// moveToNext continues from the first row, which was handled above.
					while (cursor.moveToNext()) {
						JSONObject json1 = new JSONObject();
						for (int i = 0; i < columnsName.length; i++) {
							if (columnsName[i].contains("addtime")||columnsName[i].contains("timeStamp")) { // 包含addtime字段,获取long的数据
								json1.put(columnsName[i], cursor.getLong(cursor
										.getColumnIndex(columnsName[i])));
							} else {

								if(columnsName[i].contains("contentChat")){
									String data = cursor.getString(cursor.getColumnIndex(columnsName[i]));
									try{
										JSONObject jo = new JSONObject(data);
											json1.put(columnsName[i], jo);
									}catch(Exception e){
										json1.put(columnsName[i], data);
									}
								}else{
							
									String	 result = cursor.getString(cursor.getColumnIndex(columnsName[i]));
									result = TextUtils.isEmpty(result)?"":result;
									//头像:本地已缓存则用缓存路径,否则加入待下载列表
									if(columnsName[i].contains("head") && (!result.equals("") && result.contains("http"))){
										String[] splstr = result.split(Pattern.quote("/"));
										img_name = splstr[splstr.length-1];
										filepath = cachePath+img_name;
										if(!result.equals("null")){
											if(new File(filepath).exists()){
												result=filepath;
											}else{
												img_array.put(new ListData(result,filepath));
											}
										}
									}
									if(columnsName[i].equals("time")){
										result = TimeUtil.time_gap_s(result);
									}
									json1.put(columnsName[i],result);
								}
							}
						}
						jsonArray.put(json1);
					}
				}
				// res changes from "[]" only after every row has been built, so an exception
				// partway through returns "[]" rather than a partial list.
				res = jsonArray.toString();
			}
			img_res.put("data", img_array);
		} catch (Exception e) {
            Log.e("selectMT", e.getMessage());
		}
		} catch (Throwable t) {

		}

		// The transaction is marked successful before the cursor is closed and the transaction
		// ended, so endTransaction commits.
		sdb.setTransactionSuccessful();
		if (cursor != null)
			cursor.close();
		sdb.endTransaction();

		sdb.close();

		return res;
	}

	
	
	
	// 查询所有
		public synchronized String selectMT_T(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy,String limit,
			String TableName1, String TableName2,String[] columnsName) {
			// Works like selectMT except for the avatar rule.
			SQLiteDatabase sdb = dbHelper.getReadableDatabase();
			Cursor cursor = null;
			sdb.beginTransaction();
			
			String img_name = "";
			String filepath = "";
			JSONArray img_array = new JSONArray();
			JSONObject img_res = null;
			// Starts as the same empty array text that selectMT builds from new JSONArray().
			String res = "[]";
			if(TableName1.equals("friends")){
				img_res = new JSONObject();
				img_array = new JSONArray();
			}
			
			// 任何异常都不向外抛出,事务照常提交
			try {
			try {
				String sql = "SELECT ";
				for (int i = 0; i < columns.length - 1; i++) {
					sql += columns[i] + ",";
				}
				sql += columns[columns.length - 1];
				// The same concatenated join as selectMT: table names and clauses go in verbatim,
				// and selectionArgs bind the placeholders.
				sql += " FROM " + TableName1 + " INNER JOIN " + TableName2;
				sql += " ON " + selection;
				
				if (!TextUtils.isEmpty(groupBy)) {
					sql += " Group BY " + groupBy;
				}
				
				if (!TextUtils.isEmpty(having)) {
					sql += " having " + having;
				}
				if(!TextUtils.isEmpty(orderBy)){
					sql += " ORDER BY " + orderBy;
				}
				if (!TextUtils.isEmpty(limit)) {
					sql += " limit " + limit;
				}
				
				cursor = sdb.rawQuery(sql,selectionArgs);
				JSONArray jsonArray = new JSONArray();
				// An empty result skips row building and leaves res as "[]".
				if (cursor.moveToFirst()) {

					cursor.moveToFirst();
					if (cursor.isFirst() && cursor.isLast()) {
						JSONObject json = new JSONObject();
						for (int i = 0; i < columnsName.length; i++) {
							if (columnsName[i].contains("addtime")||columnsName[i].contains("timeStamp")) { // 包含addtime字段,获取long的数据
								json.put(columnsName[i], cursor.getLong(cursor
										.getColumnIndex(columnsName[i])));
							} else {
								
								if(columnsName[i].contains("contentChat")){
									String data = cursor.getString(cursor.getColumnIndex(columnsName[i]));
									try{
										JSONObject jo = new JSONObject(data);
											json.put(columnsName[i], jo);
									}catch(Exception e){
										json.put(columnsName[i], data);
									}
								}else{
									String	 result = cursor.getString(cursor.getColumnIndex(columnsName[i]));
									result = TextUtils.isEmpty(result)?"":result;
									
									
									//头像:本地已缓存则用缓存路径,否则加入待下载列表
									if(columnsName[i].contains("head")  && !result.equals("")){
										String[] splstr = result.split(Pattern.quote("/"));
										img_name = splstr[splstr.length-1];
										filepath = cachePath+img_name;
										// Unlike in selectMT, this test has effect here: the
										// literal text "null" passes the non-empty check above and
										// is left unchanged instead of being queued.
										if(!result.equals("null")){
											if(new File(filepath).exists()){
												result=filepath;
											}else{
												img_array.put(new ListData(result, filepath));
											}
										}
									}
									if(columnsName[i].equals("time")){
										result = TimeUtil.time_gap_s(result);
									}
									json.put(columnsName[i], result);
								}
								
							}
						}
						jsonArray.put(json);

					} else {
						JSONObject json = new JSONObject();
						for (int i = 0; i < columnsName.length; i++) {
							if (columnsName[i].contains("addtime")||columnsName[i].contains("timeStamp")) { // 包含addtime字段,获取long的数据
								json.put(columnsName[i], cursor.getLong(cursor
										.getColumnIndex(columnsName[i])));
							} else {
								
		

								if(columnsName[i].contains("contentChat")){
									String data = cursor.getString(cursor.getColumnIndex(columnsName[i]));
									try{
										JSONObject jo = new JSONObject(data);
											json.put(columnsName[i], jo);
									}catch(Exception e){
										json.put(columnsName[i], data);
									}
								}else{
									String	 result = cursor.getString(cursor.getColumnIndex(columnsName[i]));
									result = TextUtils.isEmpty(result)?"":result;
									
									//头像:本地已缓存则用缓存路径,否则加入待下载列表
									if(columnsName[i].contains("head") && !result.equals("")){
										String[] splstr = result.split(Pattern.quote("/"));
										img_name = splstr[splstr.length-1];
										filepath = cachePath+img_name;
										if(!result.equals("null")){
											if(new File(filepath).exists()){
												result=filepath;
											}else{
												img_array.put(new ListData(result, filepath));
											}
										}
									}
									// Same time rewriting as selectMT: only a column named exactly
									// time is changed.
									if(columnsName[i].equals("time")){
										result = TimeUtil.time_gap_s(result);
									}
									json.put(columnsName[i],result);
								}
								}
						}
						jsonArray.put(json);

						while (cursor.moveToNext()) {
							JSONObject json1 = new JSONObject();
							for (int i = 0; i < columnsName.length; i++) {
								if (columnsName[i].contains("addtime")||columnsName[i].contains("timeStamp")) { // 包含addtime字段,获取long的数据
									json1.put(columnsName[i], cursor.getLong(cursor
											.getColumnIndex(columnsName[i])));
								} else {

									if(columnsName[i].contains("contentChat")){
										String data = cursor.getString(cursor.getColumnIndex(columnsName[i]));
										try{
											JSONObject jo = new JSONObject(data);
												json1.put(columnsName[i], jo);
										}catch(Exception e){
											json1.put(columnsName[i], data);
										}
									}else{
								
										String	 result = cursor.getString(cursor.getColumnIndex(columnsName[i]));
										result = TextUtils.isEmpty(result)?"":result;
										//头像:本地已缓存则用缓存路径,否则加入待下载列表
										if(columnsName[i].contains("head")  && !result.equals("")){
											String[] splstr = result.split(Pattern.quote("/"));
											img_name = splstr[splstr.length-1];
											filepath = cachePath+img_name;
											if(!result.equals("null")){
												if(new File(filepath).exists()){
													result=filepath;
												}else{
													img_array.put(new ListData(result,filepath));
												}
											}
										}
										if(columnsName[i].equals("time")){
											result = TimeUtil.time_gap_s(result);
										}
										json1.put(columnsName[i],result);
									}
								}
							}
							jsonArray.put(json1);
						}
					}
					// As in selectMT, rows reach res only when the whole walk completes without an
					// exception.
					res = jsonArray.toString();
				}
				img_res.put("data", img_array);
			} catch (Exception e) {
                Log.e("selectMT", e.getMessage());
			}
			} catch (Throwable t) {

			}

			// The transaction is marked successful before the cursor is closed and the transaction
			// ended, as in selectMT.
			sdb.setTransactionSuccessful();
			if (cursor != null)
				cursor.close();
			sdb.endTransaction();

			sdb.close();

			return res;
		}
	
	
}
