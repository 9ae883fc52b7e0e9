/*
 * Wraps Android SharedPreferences behind one shared instance that caches each opened preferences
 * file by name, so later writes, lookups and clears reuse the same object. Writes pass through
 * createSharedPreferences, which accepts only the private, append and multi-process modes. They
 * then copy String, Boolean, Integer, Float or Long values into an editor and commit
 * synchronously. getObject and both clear methods walk only the cache, so they see a file only
 * after it has been opened through createSharedPreferences. readSharedPreferences opens files
 * without touching the cache.
 */
package com.lorvora.xizhi_wrongquestion.util.localdata.spma;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorvora.xizhi_wrongquestion.util.localdata.constancema.StaticConstanceUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SharedPreferencesUtil {
    /**
     * Keyed by file name. The first mode used for a name sticks, because later calls with a
     * different mode get the cached object back.
     */
    private HashMap<String,SharedPreferences>mapCache=new HashMap<>();
    private static SharedPreferencesUtil sharedPreferencesUtil;
    /**
     * Creates the instance on first use; later calls return the same object, so every caller
     * shares one cache.
     */
    public static SharedPreferencesUtil getInstance(){
        if (sharedPreferencesUtil==null){
            synchronized (SharedPreferencesUtil.class){
                sharedPreferencesUtil=new SharedPreferencesUtil();
            }
        }
        return sharedPreferencesUtil;
    }
    /**
     * Returns null for any other mode (for example MODE_WORLD_READABLE), which each putObject
     * overload turns into false. The Application is fetched from StaticConstanceUtil on every
     * call, even on a cache hit.
     */
    public SharedPreferences createSharedPreferences(String sharefileName, int mode){
        if (mode!=Context.MODE_PRIVATE&&mode!=Context.MODE_APPEND&&mode!=Context.MODE_MULTI_PROCESS)
            return null;
        Application application=StaticConstanceUtil.getInstance().getApplication();
        SharedPreferences sharedPreferences=mapCache.get(sharefileName);
        if (sharedPreferences==null){
            sharedPreferences=application.getSharedPreferences(sharefileName,mode);
            mapCache.put(sharefileName,sharedPreferences);
        }
        return sharedPreferences;
    }
    /**
     * Checks the five supported types one after another. A null or a value of any other type
     * matches no branch, yet the editor is still committed with no change for that key.
     */
    private boolean saveData(SharedPreferences.Editor editor, String keyName, Object keyVlaue){

        if (keyVlaue instanceof String){
            editor.putString(keyName,keyVlaue.toString());
        }
        if (keyVlaue instanceof Boolean){
            editor.putBoolean(keyName, (Boolean) keyVlaue);
        }
        if (keyVlaue instanceof Integer){
            editor.putInt(keyName, (Integer) keyVlaue);
        }
        if (keyVlaue instanceof Float){
            editor.putFloat(keyName, (Float) keyVlaue);
        }
        if (keyVlaue instanceof Long){
            editor.putLong(keyName, (Long) keyVlaue);
        }
        // commit writes synchronously and reports success, unlike apply, so the boolean reaches
        // putObject's caller.
        return editor.commit();
    }
    /**
     * Stores into the fixed default file "localdata_common_sharedpreferences_name" in private
     * mode.
     */
    public boolean putObject(String keyName, Object keyVlaue){
        SharedPreferences sharedPreferences=createSharedPreferences("localdata_common_sharedpreferences_name",Context.MODE_PRIVATE);
        if (sharedPreferences!=null){
            SharedPreferences.Editor editor=sharedPreferences.edit();
            return saveData(editor,keyName,keyVlaue);
        }
        return false;
    }
    /**
     * Same as above but with a caller-chosen file. That file joins the cache, so getObject can
     * find it afterwards.
     */
    public boolean putObject(String shareFileName,String keyName, Object keyVlaue){
        SharedPreferences sharedPreferences=createSharedPreferences(shareFileName,Context.MODE_PRIVATE);
        if (sharedPreferences!=null){
            SharedPreferences.Editor editor=sharedPreferences.edit();
            return saveData(editor,keyName,keyVlaue);
        }
        return false;
    }
    /**
     * Default file with a caller-chosen mode. If the default file is already cached, the mode
     * passed here has no effect.
     */
    public boolean putObject(String keyName, Object keyVlaue,int mode){
        SharedPreferences sharedPreferences=createSharedPreferences("localdata_common_sharedpreferences_name",mode);
        if (sharedPreferences!=null){
            SharedPreferences.Editor editor=sharedPreferences.edit();
            return saveData(editor,keyName,keyVlaue);
        }
        return false;
    }
    public boolean putObject(String shareFileName,String keyName, Object keyVlaue,int mode){
        SharedPreferences sharedPreferences=createSharedPreferences(shareFileName,mode);
        if (sharedPreferences!=null){
            SharedPreferences.Editor editor=sharedPreferences.edit();
            return saveData(editor,keyName,keyVlaue);
        }
        return false;
    }
    /**
     * 遍历所有的SharedPreference获取key对应的value值
     * */
    public Object getObject(String keyName){
        // Looks through every cached file in HashMap iteration order, which is unspecified. If two
        // files hold the same key, which value is returned is not fixed. Files never opened
        // through createSharedPreferences are not searched.
        Iterator iterator=mapCache.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String,SharedPreferences> stringSharedPreferencesEntry= (Map.Entry<String, SharedPreferences>) iterator.next();
            SharedPreferences sharedPreferences=stringSharedPreferencesEntry.getValue();
            Object object=sharedPreferences.getAll().get(keyName);
            if (object!=null){
                return object;
            }
        }
        return null;
    }
    /**
     * shareperferences文件不存在的话，会新建
     * */
    public Map<String, ?> readSharedPreferences(String shareName, int modePSort){
        if (modePSort!=Context.MODE_PRIVATE&&modePSort!=Context.MODE_APPEND&&modePSort!=Context.MODE_MULTI_PROCESS)
            return null;
        Context context= StaticConstanceUtil.getInstance().getApplication();
        // Not added to mapCache, so a file read only here stays invisible to getObject and the
        // clear methods.
        SharedPreferences sharedPreferences=context.getSharedPreferences(shareName,modePSort);
        return sharedPreferences.getAll();
    }
    /**
     * 写入数据
     * */
    public boolean saveSharedPreferences(String shareName, int modeType,Map<String, ?> data){
        // Uses the same five-type dispatch as saveData, but every entry goes into one editor and
        // is written by a single commit.
        SharedPreferences sharedPreferences=createSharedPreferences(shareName,modeType);
        if (sharedPreferences!=null){
            SharedPreferences.Editor editor=sharedPreferences.edit();
            Iterator iterator=data.entrySet().iterator();
            while (iterator.hasNext()){
                // Unchecked cast. Keys come from the map's own keys and are used as preference
                // keys unchanged.
                Map.Entry<String,Object> stringObjectEntry= (Map.Entry<String, Object>) iterator.next();
                Object keyValue=stringObjectEntry.getValue();
                if (keyValue instanceof String){
                    editor.putString(stringObjectEntry.getKey(),keyValue.toString());
                }
                if (keyValue instanceof Boolean){
                    editor.putBoolean(stringObjectEntry.getKey(), (Boolean) keyValue);
                }
                if (keyValue instanceof Integer){
                    editor.putInt(stringObjectEntry.getKey(), (Integer) keyValue);
                }
                if (keyValue instanceof Float){
                    editor.putFloat(stringObjectEntry.getKey(), (Float) keyValue);
                }
                if (keyValue instanceof Long){
                    editor.putLong(stringObjectEntry.getKey(), (Long) keyValue);
                }
            }
            return editor.commit();
        }
        return false;
    }
    /**
     * Each cached file is cleared with apply, which writes in the background. The cache is then
     * emptied, so getObject returns null until files are opened again.
     */
    public void clearAllSharedpreferences(){
        if (mapCache.size()>0){
            Iterator iterator=mapCache.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String,SharedPreferences> entry= (Map.Entry<String, SharedPreferences>) iterator.next();
                // Looks up the same object as entry.getValue().
                SharedPreferences sharedPreferences=mapCache.get(entry.getKey());
                SharedPreferences.Editor editor= sharedPreferences.edit();
                editor.clear();
                editor.apply();
            }
            mapCache.clear();
        }
    }
    /**
     * Only a file currently in the cache is cleared. A name that was never opened through
     * createSharedPreferences leaves its file on disk untouched.
     */
    public void clearSharedPreferencesByName(String shareName){
        if (mapCache.size()>0){
            Iterator iterator=mapCache.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String,SharedPreferences> entry= (Map.Entry<String, SharedPreferences>) iterator.next();
                if (entry.getKey().equals(shareName)){
                    SharedPreferences sharedPreferences=mapCache.get(entry.getKey());
                    SharedPreferences.Editor editor= sharedPreferences.edit();
                    editor.clear();
                    editor.apply();
                    // Removing through the map while its iterator is live would make the next
                    // iterator call fail, so the loop breaks straight after the removal.
                    mapCache.remove(entry.getKey());
                    break;
                }
            }
        }
    }
}
