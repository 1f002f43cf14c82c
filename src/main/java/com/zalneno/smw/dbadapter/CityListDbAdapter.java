/*
 * Stores and reads city rows through the content resolver, mapping each CityListModel to the
 * citylist columns and back. getInstance must run first so mContext and mResolver are set.
 * iUCityList reads the current rows with getCityList, UpdateOperations turns the incoming list
 * into one update or insert per city, and the batch goes to applyBatch under the shared authority.
 * The search methods and getCityList build a path under the table URI, query it with the base
 * adapter's defaultQuery and convert rows with convertToCity.
 */
package com.zalneno.smw.dbadapter;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.zalneno.smw.db.dbtable.DBTableCityList;
import com.zalneno.smw.db.dbtable.GlobalDatabaseURI;
import com.zalneno.smw.dbadapter.BaseDbAdapter.DataAdapter.DataType;
import com.zalneno.smw.model.CityListModel;

import java.util.ArrayList;
import java.util.List;

public class CityListDbAdapter extends BaseDbAdapter{
    private static final String TAG = "CityListDbAdapter";
    private static CityListDbAdapter sInstance;
    public interface SendReceiveType{
        int SEND = 0;
        int RECEIVE = 1;
    }

    /**
     * Creates the single instance lazily; every call also replaces mContext with the argument's
     * application context and takes its resolver, so the latest caller's context is the one used.
     * Synchronized so two threads cannot create two instances.
     */
    public static synchronized CityListDbAdapter getInstance(Context context){
        if(sInstance == null){
            sInstance = new CityListDbAdapter();
        }
        sInstance.mContext = context.getApplicationContext();
        sInstance.mResolver = sInstance.mContext.getContentResolver();
        return sInstance;
    }
    /**
     * Passes no selection or arguments, so the delete is scoped only by the table URI.
     */
    public void DeleteAllCity(){
    	this.mResolver.delete(DBTableCityList.URI_TABLE_CITYS, null, null);
    }
    /**
     * Builds one operation per incoming city, in input order, and returns null when citylist is
     * null. Example: existing codes [A, B], incoming [B, C] gives an update on the table URI plus
     * /B and an insert of C; afterwards existCityCode holds [A], and A is neither updated nor
     * deleted.
     */
    private List<ContentProviderOperation> UpdateOperations(List<String> existCityCode,List<CityListModel> citylist){
    	if(citylist == null){
    		return null;
    	}
    	ArrayList<ContentProviderOperation> operationCitys = new ArrayList<ContentProviderOperation>();
    	Uri parentUri = DBTableCityList.URI_TABLE_CITYS;
    	for(CityListModel entity:citylist){
    		ContentValues values;
    		ContentProviderOperation operation ;
    		Uri updateUri;
    		if(existCityCode!=null&&existCityCode.contains(entity.getCityCode())){
    			values = this.convertToValues(entity);
    			updateUri = Uri.withAppendedPath(DBTableCityList.URI_TABLE_CITYS, entity.getCityCode());
    			operation = ContentProviderOperation.newUpdate(updateUri).withValues(values).build();
    			// Removing the matched code changes the caller's list, so a second incoming city
    			// with the same code in one batch is treated as new and inserted.
    			existCityCode.remove(entity.getCityCode());
    		}else{
    			values = this.convertToValues(entity);
    			operation = ContentProviderOperation.newInsert(parentUri).withValues(values).build();
    		}
    		operationCitys.add(operation);
    	}
    	return operationCitys;
    }
    /**
     * Null or empty input only logs. Otherwise existing codes are gathered first so
     * UpdateOperations can split updates from inserts; batch failures are logged, not rethrown.
     */
    public void iUCityList(List<CityListModel> citylist){
        if(citylist == null || citylist.size() == 0){
            Log.d(TAG, "No question's information need to be saved.");
        }else{
        	List<CityListModel> existcitylist = this.getCityList();
        	List<String> existcode = new ArrayList<String>();
        	// getCityList returns null when the table has no rows, so existcode then stays empty
        	// and every city becomes an insert.
        	if(existcitylist!=null){
        		for(CityListModel entity:existcitylist){
        			existcode.add(entity.getCityCode());
        		}
        	}
        	// The cast holds because UpdateOperations builds an ArrayList, which is the type
        	// applyBatch takes.
        	ArrayList<ContentProviderOperation> operations = 
        		(ArrayList<ContentProviderOperation>)this.UpdateOperations(existcode, citylist);
        	try{
        		mResolver.applyBatch(GlobalDatabaseURI.AUTHORITY, operations);
        	}catch (RemoteException e) {
			    Log.w(TAG, "Refresh friend's information failed: " + e);
			} catch (OperationApplicationException e) {
			    Log.w(TAG, "Refresh friend's information failed: " + e);
			}
        }
    }
    public CityListModel searchSingleCity(String cityname){
    	 // The name itself is the last path segment; only the first row is converted, null comes
    	 // back when there is none, and the cursor is closed either way.
    	 Uri uri = Uri.withAppendedPath(DBTableCityList.URI_TABLE_CITYS,cityname);
    	 Cursor cr = this.defaultQuery(uri);
    	 CityListModel city = null;
    	 if(cr!=null&&cr.moveToFirst()){
    		 city = this.convertToCity(cr);
    	 }
    	 if(cr!=null){
    		 cr.close();
    	 }
    	 return city;
    }
    public CityListModel searchSingleCityByCode(String citycode){
    	CityListModel city = null;
        // Adds two segments: for code X1 the path is the table URI followed by /code/X1.
        Uri uri = Uri.withAppendedPath(DBTableCityList.URI_TABLE_CITYS,"code"+"/"+citycode);
        Cursor cr = this.defaultQuery(uri);
        if(cr!=null&&cr.moveToFirst()){
       	 city = this.convertToCity(cr);
        }
        if(cr!=null){
       	 cr.close();
        }
        return city;
    }
    /**
     * Returns null, not an empty list, when the cursor is null or has no rows; moveToFirst must
     * succeed first because convertToCityList reads the current row before advancing.
     */
    public List<CityListModel> getCityList(){
    	List<CityListModel> citylist = null;
    	Uri uri = Uri.withAppendedPath(DBTableCityList.URI_TABLE_CITYS,"list");
    	Cursor cur = this.defaultQuery(uri);
    	if(cur!=null){
    		if(cur.moveToFirst()){
    			citylist = this.convertToCityList(cur);
    		}
    		cur.close();
    	}
        return citylist;
    }
    /**
     * String columns go through the data adapter's putStringToValues; the level is put directly as
     * an int.
     */
    private ContentValues convertToValues(CityListModel citymodel){
    	ContentValues values = new ContentValues();
    	this.mDataAdapter.putStringToValues(values, DBTableCityList.CITY_CODE, citymodel.getCityCode());
    	this.mDataAdapter.putStringToValues(values, DBTableCityList.CITY_NAME, citymodel.getCityName());
    	this.mDataAdapter.putStringToValues(values, DBTableCityList.APP_ID, citymodel.getAppID());
    	this.mDataAdapter.putStringToValues(values, DBTableCityList.APP_KEY, citymodel.getAppKey());
    	this.mDataAdapter.putStringToValues(values, DBTableCityList.CITY_NAME_KEY, citymodel.getCityNameKey());
    	this.mDataAdapter.putStringToValues(values, DBTableCityList.SERVICE_TEL, citymodel.getServiceTel());
    	values.put(DBTableCityList.LEVEL, citymodel.getLevel());
    	return values;
    } 
    /**
     * Reads each column by name through the data adapter; the level arrives as Integer and is
     * unboxed by setLevel. Returns null only for a null cursor.
     */
    private CityListModel convertToCity(Cursor cursor){
    	CityListModel entity = null;
    	if (cursor == null){
            Log.e(TAG,"cursor is null in convertToCityList");
        }else{
        	entity = new CityListModel();
        	entity.setCityCode((String)this.mDataAdapter.getValueFromCursor
        			(cursor, DBTableCityList.CITY_CODE, DataType.DT_STRING));
        	entity.setCityName((String)this.mDataAdapter.getValueFromCursor
        			(cursor, DBTableCityList.CITY_NAME, DataType.DT_STRING));
        	entity.setAppID((String)this.mDataAdapter.getValueFromCursor
        			(cursor, DBTableCityList.APP_ID, DataType.DT_STRING));
        	entity.setAppKey((String)this.mDataAdapter.getValueFromCursor
        			(cursor, DBTableCityList.APP_KEY, DataType.DT_STRING));
        	entity.setCityNameKey((String)this.mDataAdapter.getValueFromCursor
        			(cursor, DBTableCityList.CITY_NAME_KEY, DataType.DT_STRING));
        	entity.setLevel((Integer)this.mDataAdapter.getValueFromCursor
        			(cursor, DBTableCityList.LEVEL, DataType.DT_INT));
        	entity.setServiceTel((String)this.mDataAdapter.getValueFromCursor
        			(cursor, DBTableCityList.SERVICE_TEL, DataType.DT_STRING));
    	}
    	return entity;
    }
    /**
     * The cursor must already sit on a row: the do-while converts the current row before calling
     * moveToNext.
     */
    private List<CityListModel> convertToCityList(Cursor cursor){
    	List<CityListModel> citylist = new ArrayList<CityListModel>();
    	if(cursor!=null){
    		do{
    			CityListModel entity = this.convertToCity(cursor);
    			if(entity!=null){
    				citylist.add(entity);
    			}
    		}while(cursor.moveToNext());
    	}
    	return citylist;
    }
    
}
